/*
 * Small numeric helpers: maximum, bisection root search, and random integers.
 */
package com.drarevik.telrevo.utils;

public class MathUtils {
    public static float max(float x, float... xs) {
        for (float xi : xs) if (xi > x) x = xi;
        return x;
    }

    public static interface Expression {
        float f(float x);
    }

    public static Float biject(Expression expr, float min, float max, float e, float m) {
        float v = (min + max) / 2;
        float y = expr.f(v);

        Float result;
        // Example: f(x)=x-1 on [0,4]: v=2, y=1, f(0)*y<0, recurse on [0,2], v=1, y=0, returns 1.
        // Null means the interval shrank below m.
        if (Math.abs(y) < e) result = v;
        else if (Math.abs(min - max) < m) result = null;
        else if (expr.f(min) * y < 0) result = biject(expr, min, v, e, m);
        else if (expr.f(max) * y < 0) result = biject(expr, v, max, e, m);
        else {
            result = biject(expr, min, v, e, m);
            if (result == null) result = biject(expr, v, max, e, m);
        }
        return result;
    }

    public static int rand(int min, int max) {
        // Both ends are included: min 1, max 6 gives 1 to 6.
        return (int) Math.floor(Math.random() * (max - min + 1)) + min;
    }
}
