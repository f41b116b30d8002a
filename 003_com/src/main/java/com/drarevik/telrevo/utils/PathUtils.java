/*
 * Path string helpers that split on '/'; a negative result from Str.rfind means no separator was
 * found.
 */
package com.drarevik.telrevo.utils;

public class PathUtils {
    public static String basename(String path) {
        int end = path.length();
        // One trailing '/' is dropped, so the last named part is returned.
        if (path.length() > 0 && Str.last(path) == '/') --end;
        int start = Str.rfind(end - 1, '/', path);
        return path.substring((start < 0? 0 : start + 1), end);
    }

    public static String dirname(String path) {
        // An empty path is returned unchanged.
        if (!"".equals(path)) {
            int end = path.length();
            if (Str.last(path) == '/') end -= 1;
            end = Str.rfind(end - 1, '/', path);
            path = path.substring(0, end < 0? 0 : end);
        }
        return path;
    }

    public static String extension(String path) {
        if (!"".equals(path)) {
            // Only the base name is searched, so dots in directory names are ignored; without a
            // dot the result is "".
            path = basename(path);
            int end = path.length();
            end = Str.rfind(end - 1, '.', path);
            path = path.substring(end < 0? path.length() : end + 1, path.length());
        }

        return path;
    }

    public static String removeExtension(String path) {
        if (!"".equals(path)) {
            // The directory part is dropped as well: only the base name without its extension is
            // returned.
            path = basename(path);
            int end = path.length();
            end = Str.rfind(end - 1, '.', path);
            path = path.substring(0, end < 0? path.length() : end);
        }

        return path;
    }
}
