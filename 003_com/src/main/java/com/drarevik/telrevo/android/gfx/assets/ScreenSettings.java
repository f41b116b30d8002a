/*
 * Describes a screen by pixel width, height and a density index into DPIs, and picks the candidate
 * closest to this screen. parse reads strings such as "1920x1080.hdpi", bestOf folds a list
 * through choose, and the scale methods map coordinates from a reference resolution onto this
 * width and height.
 */
package com.drarevik.telrevo.android.gfx.assets;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.drarevik.telrevo.utils.ArrayUtils;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Str;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScreenSettings {
    public static final String DPIs[] = {"ldpi", "mdpi", "hdpi", "xdpi", "Xdpi"};
    public static final Pattern parser = Pattern.compile("(\\d+)x(\\d+)\\.([lmhxX]dpi)");
    private final Logs.Log log = Logs.get(this);

    public final int width;
    public final int height;
    public final float ratio;
    /// Actually, a dpi level index (DPIs[ldpi])
    public final int ldpi;

    /**
     * Converts density to dpi by multiplying by 160 and buckets with inclusive upper bounds:
     * density 1.5 gives 240, so index 2 (hdpi), and anything above 320 lands at index 4.
     */
    public static int densityToDpiLevel(float density) {
        // Map the density to an index into DPIs
        final float dpi = density * 160;
        return
                (dpi <= 120) ? 0 :
                (dpi <= 160) ? 1 :
                (dpi <= 240) ? 2 :
                (dpi <= 320) ? 3 :
                4;
    }

    public static ScreenSettings parse(String input) {
        final Matcher m = parser.matcher(input);
        if (m.matches()) {
            final String dpiStr = m.group(3);
            int dpi = ArrayUtils.findEquals(DPIs, dpiStr);
            // Only a non-negative index from findEquals builds a result; otherwise parse falls
            // through to null, as for a string that does not match.
            if (dpi >= 0) {
                return new ScreenSettings(
                        Integer.parseInt(m.group(1)),
                        Integer.parseInt(m.group(2)),
                        dpi);
            }
        }
        return null;
    }

    public ScreenSettings(int width, int height, int ldpi) {
        this.width = width;
        this.height = height;
        this.ratio = (float) width / (float) height;
        this.ldpi = ldpi;
    }

    /**
     * Returns the weight of a with respect to b.
     */
    public static float weight(float a, float b) {
        // Returns a/b, but when |b| is below Float.MIN_NORMAL it returns 1 if a is also 0 and 2
        // otherwise, so for the non-negative distances choose passes, a result below 1 means a is
        // the smaller.
        return (Math.abs(b) < 1.175494351e-38f) ? (a == 0.0f ? 1.0f : 2.0f) : (a / b);
    }

    /**
     * Defines the choose operation.
     * Given two ScreenSettings, returns the optimal one for this ScreenSettings.
     */
    public ScreenSettings choose(ScreenSettings x, ScreenSettings y) {
        // Relative ratio differencies
        final float dRatio = weight(Math.abs(ratio - x.ratio), Math.abs(ratio - y.ratio));

        final float dLd = weight(Math.abs(ldpi - x.ldpi), Math.abs(ldpi - y.ldpi));
        final float dSize = weight((Math.abs(width - x.width) + Math.abs(height - x.height)),
                (Math.abs(width - y.width) + Math.abs(height - y.height)));

        // Only the size difference counts; ratio and dpi have zero weight
        final float mean = 0 * dRatio + 2 * dSize + 0 * dLd;
        // mean / 2 equals dSize, so x wins only when its size distance is strictly smaller: for
        // this 1920x1080, candidates 1280x720 and 2560x1440 both differ by 1000 pixels, dSize is 1
        // and y is chosen.
        final ScreenSettings res = (mean / 2 < 1) ? x : y;
        log.log(Logs.Level.VERBOSE, "%s vs %s -> %s (real: %s)", x, y, res, this);
        return res;
    }

    /**
     * Returns null for an empty list and the sole element of a one-item list; since choose(best,
     * x) returns x on a tie, the later of equally close entries wins.
     */
    public ScreenSettings bestOf(List<ScreenSettings> xs) {
        ScreenSettings best = null;
        for (ScreenSettings x : xs) {
            if (best == null) best = x;
            else best = choose(best, x);
        }
        return best;
    }

    /**
     * Integer arithmetic truncates: with width 1280, scaleXFrom(1920, 960) gives 960 * 1280 / 1920
     * = 640.
     */
    public int scaleXFrom(int scale, int x) {
        return (x * width) / scale;
    }

    public int scaleYFrom(int scale, int y) {
        return (y * height) / scale;
    }

    public float scaleXFrom(float scale, float x) {
        return (x * width) / scale;
    }

    public float scaleYFrom(float scale, float y) {
        return (y * height) / scale;
    }

    public float scaleX(float x) {
        return scaleXFrom(1920, x);
    }

    public float scaleY(float y) {
        return scaleYFrom(1280, y);
    }

    public Vector2 scaleFrom(int scale, int scaleY, Vector2 vect) {
        return new Vector2(scaleXFrom(scale, vect.x), scaleYFrom(scaleY, vect.y));
    }

    public Rectangle scaleFrom(int scaleX, int scaleY, Rectangle rect) {
        return new Rectangle(scaleXFrom(scaleX, rect.getX()),
                scaleYFrom(scaleY, rect.getY()),
                scaleXFrom(scaleX, rect.getWidth()),
                scaleYFrom(scaleY, rect.getHeight()));
    }

    @Override
    public String toString() {
        return Str.fmt("%dx%d.%s", width, height, DPIs[ldpi]);
    }
}
