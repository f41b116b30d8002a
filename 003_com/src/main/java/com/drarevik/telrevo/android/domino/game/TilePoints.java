package com.drarevik.telrevo.android.domino.game;

import com.drarevik.telrevo.android.gfx.assets.PSAssets;

/**
 * Maps pip index i and quadrant q to an offset by turning a base table entry q quarter turns
 * anticlockwise: q0 gives (x, y), q1 (-y, x), q2 (-x, -y) and q3 (y, -x). Any other q gives NaN.
 * The board tables are built through PSAssets on construction, so assets must be ready by then.
 */
public class TilePoints {
    public final float xBoard(int i, int q) { return x(X_BOARD, Y_BOARD, i, q); }

    public final float yBoard(int i, int q) { return y(X_BOARD, Y_BOARD, i, q); }

    public final float xFactor(int i, int q) {
        return x(X_FACTOR, Y_FACTOR, i, q);
    }

    public final float yFactor(int i, int q) {
        return y(X_FACTOR, Y_FACTOR, i, q);
    }

    private final float x(float[] xa, float[] ya, int i, int q) {
        switch (q) {
            case 0: return xa[i];
            case 1: return -ya[i];
            case 2: return -xa[i];
            case 3: return ya[i];
            default:
                return Float.NaN;
        }
    }

    private final float y(float[] xa, float[] ya, int i, int q) {
        switch (q) {
            case 0: return ya[i];
            case 1: return xa[i];
            case 2: return -ya[i];
            case 3: return -xa[i];
            default:
                return Float.NaN;
        }
    }

    public final float[] X_BOARD = new float[] { PSAssets.assets().scaleX(0f),
            -PSAssets.assets().scaleX(19f),
            PSAssets.assets().scaleX(19f),
            -PSAssets.assets().scaleX(19f),
            PSAssets.assets().scaleX(19f),
            -PSAssets.assets().scaleX(19f),
            PSAssets.assets().scaleX(19f) };
    public final float[] Y_BOARD = new float[] { PSAssets.assets().scaleY(56f),
            PSAssets.assets().scaleY(28f),
            PSAssets.assets().scaleY(84f),
            PSAssets.assets().scaleY(84f),
            PSAssets.assets().scaleY(28f),
            PSAssets.assets().scaleY(56f),
            PSAssets.assets().scaleY(56f) };
    /**
     * These are fractions of the half-tile size. Entry 0 is the centre pip, and pairs 1-2, 3-4 and
     * 5-6 form the two diagonals and the middle row. For example, entry 1 in quadrant 1 gives x
     * -0.22 and y -0.25.
     */
    public final float[] X_FACTOR = new float[] { 0f, -0.25f, 0.25f, -0.25f, 0.25f, -0.25f, 0.25f };
    public final float[] Y_FACTOR = new float[] { 0.47f, 0.22f, 0.72f, 0.72f, 0.22f, 0.47f, 0.47f };
}
