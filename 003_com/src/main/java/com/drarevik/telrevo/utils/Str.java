package com.drarevik.telrevo.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Str {
    private Str() {}

    /**
     * String.format with a fixed locale. Without arguments the string is returned as it is, so
     * pre-built messages may contain '%'.
     */
    public static String fmt(String fmt, Object... args) {
        return args == null || args.length == 0 ? fmt : String.format(Locale.US, fmt, args);
    }

    public static char last(String s) {
        return s.charAt(s.length() - 1);
    }

    /** Last index of c at or before 'from' (-1 if none; a negative 'from' finds nothing). */
    public static int rfind(int from, char c, String s) {
        return s.lastIndexOf(c, from);
    }

    /** Number of c in s from index 'from' on. */
    public static int count(int from, char c, String s) {
        int n = 0;
        for (int i = Math.max(from, 0); i < s.length(); i++) if (s.charAt(i) == c) n++;
        return n;
    }

    public static StringBuilder repeat(StringBuilder buf, String s, int n) {
        for (int i = 0; i < n; i++) buf.append(s);
        return buf;
    }

    public static String capitalize(String s) {
        return s == null || s.isEmpty() ? s : s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
    }

    /** Consecutive chunks of n characters; the last one may be shorter. */
    public static List<String> groupsOf(String s, int n) {
        List<String> result = new ArrayList<>((s.length() + n - 1) / n);
        for (int i = 0; i < s.length(); i += n) result.add(s.substring(i, Math.min(s.length(), i + n)));
        return result;
    }

    /** The part after the last sep, or the whole string when sep does not occur. */
    public static String substringLast(String s, String sep) {
        int i = s.lastIndexOf(sep);
        return i < 0 ? s : s.substring(i + sep.length());
    }
}
