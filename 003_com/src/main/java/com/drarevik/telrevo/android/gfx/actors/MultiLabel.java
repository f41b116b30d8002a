/*
 * Lays out coloured pieces of text, possibly in mixed fonts, as rows of Labels inside a Table. The
 * Builder collects Segments, with null entries as line breaks, and keeps the last colour and font
 * size as defaults; build passes the list to the segment constructor, which gives each line its
 * own inner Table. The other constructor puts ready-made Labels straight into cells. In both cases
 * the labels array keeps the input order, with null at each break, so get(i) indexes by position
 * in the input.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.drarevik.telrevo.android.gfx.assets.FontLoader;

import java.util.Collection;
import java.util.LinkedList;

public class MultiLabel extends Table {
    private Label[] labels;

    /**
     * One run of text with its own colour and font; a null Segment in the collection stands for a
     * line break.
     */
    public static class Segment {
        public String text;
        public Color color;
        public BitmapFont font;
    }

    public MultiLabel(Collection<Segment> segments, int rowAlign, int valign) {
        // The array is sized to every segment, breaks included, and each break leaves a null slot.
        labels = new Label[segments.size()];

        int labelIndex = 0;
        row();
        Table row = new Table();
        for (Segment segment : segments) {
            // Closes the current row with rowAlign applied and starts a new inner table;
            // labelIndex still advances so that slots match segment positions.
            if (segment == null) {  // line break
                UI.applyAlign(rowAlign, add(row));
                row();
                row = new Table();
                ++labelIndex;
            } else {
                Label label = new Label(segment.text,
                        new Label.LabelStyle(segment.font, segment.color));
                Cell<?> cell = row.add(label);

                // Only the very first and very last segments are pinned right and left; e.g. for
                // [A, B, null, C], A aligns right, C aligns left and B only gets valign.
                if (labelIndex == 0) {
                    label.setAlignment(valign, Align.right);
                    cell.right();
                } else if (labelIndex == segments.size()-1) {
                    label.setAlignment(valign, Align.left);
                    cell.left();
                }

                UI.applyVAlign(valign, cell);
                labels[labelIndex] = label;

                ++labelIndex;
            }
        }
        add(row);

       pack();
    }

    public MultiLabel(Label... labels) {
        // Align.center is passed as the valign.
        this(Align.center, labels);
    }

    /**
     * Labels go straight into this table's cells; a null starts a new row, and the first and last
     * labels are pinned right and left as above.
     */
    public MultiLabel(int valign, Label... labels) {
        this.labels = labels;

        row();
        for (int i = 0 ; i < labels.length ; i++) {
            if (labels[i] == null) row();
            else {
                Cell<?> cell = add(labels[i]);
                if (i == 0) {
                    labels[i].setAlignment(valign, Align.right);
                    cell.right();
                } else if (i == labels.length-1) {
                    labels[i].setAlignment(valign, Align.left);
                    cell.left();
                }
            }
        }
    }

    public Label get(int i) {
        return labels[i];
    }


    /**
     * Works in two modes: with a FontLoader, each segment's font is loaded by size; with a
     * BitmapFont, every segment uses that one font and sizes are refused.
     */
    public static class Builder {
        private FontLoader loader;
        private BitmapFont font;
        /**
         * Stays null until set; segment calls that depend on it throw until then.
         */
        private Color color = null;
        private Integer fontSize = null;
        private int valign = Align.center;
        private LinkedList<Segment> segments;

        public Builder(FontLoader loader) {
            this(loader, null, null);
        }

        public Builder(FontLoader loader, Color color) {
            this(loader, null, color);
        }

        public Builder(FontLoader loader, Integer fontSize) {
            this(loader, fontSize, null);
        }

        public Builder(FontLoader loader, Integer fontSize, Color color) {
            this.segments = new LinkedList<Segment>();
            this.loader = loader;
            this.fontSize = fontSize;
            this.color = color;
        }

        public Builder(BitmapFont font) {
            this(font, null);
        }

        public Builder(BitmapFont font, Color color) {
            this.segments = new LinkedList<Segment>();
            this.font = font;
            this.color = color;
        }

        public Builder lineBreak() {
            segments.add(null);
            return this;
        }

        public Builder color(Color color) {
            this.color = color;
            return this;
        }

        public Builder size(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder segment(String text) {
            if (color == null)
                throw new IllegalArgumentException("Must specify font color at least once");

            return segment(text, color);
        }

        /**
         * In font mode, -1 marks "no size" so that the three-argument call accepts it.
         */
        public Builder segment(String text, Color color) {
            if (font != null)
                return segment(text, color, -1);


            if (fontSize == null)
                throw new IllegalArgumentException("Must specify font size at least once");

            return segment(text, color, fontSize);
        }

        public Builder segment(String text, int fontSize) {
            if (color == null)
                throw new IllegalArgumentException("Must specify font color at least once");

            return segment(text, color, fontSize);
        }

        /**
         * A size of 0 or more is rejected in font mode; otherwise the font is loader.get(size) or
         * the fixed font.
         */
        public Builder segment(String text, Color color, int size) {
            if (size >= 0 && font != null)
                throw new IllegalArgumentException("Builder is BitmapFont-constructed");

            Segment s = new Segment();
            s.text  = text;
            s.color = color;
            s.font  = font == null ? loader.get(size) : font;

            segments.add(s);
            return this;
        }

        /**
         * Puts a line break between lines, e.g. ("a", "b") adds [a, null, b]; each line uses the
         * current colour and size.
         */
        public Builder lines(String... lines) {
            if (lines.length > 0)
                segment(lines[0]);

            for (int i = 1 ; i < lines.length ; i++)
                lineBreak().segment(lines[i]);

            return this;
        }

        /**
         * Clears the bottom bit and sets the top bit, leaving Align.center's bit set; bottom()
         * does the opposite.
         */
        public Builder top() {
            valign &= ~Align.bottom;
            valign |= Align.top;
            return this;
        }

        public Builder bottom() {
            valign &= ~Align.top;
            valign |= Align.bottom;
            return this;
        }

        public MultiLabel build() {
            return build(Align.center);
        }

        /**
         * The segment list is never cleared, so a second build also contains the segments of the
         * first.
         */
        public MultiLabel build(int rowAlign) {
            return new MultiLabel(segments, rowAlign, valign);
        }
    }
}
