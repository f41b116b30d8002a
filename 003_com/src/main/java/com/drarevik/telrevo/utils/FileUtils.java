/*
 * Helpers for streams and zip archives: copy one stream into another through a buffer, list the
 * entry names under a prefix up to a depth, and extract an archive into a folder, optionally only
 * the entries a predicate or a name prefix accepts. Every unzip overload ends in the predicate
 * version. That version reads the archive sequentially and passes each file entry to copy with one
 * shared buffer.
 */
package com.drarevik.telrevo.utils;

import com.drarevik.telrevo.utils.functional.Pred1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils {

    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        copy(inputStream, outputStream, 4096);
    }

    public static void copy(InputStream inputStream, OutputStream outputStream, int bufSize) throws IOException {
        copy(inputStream, outputStream, new byte[bufSize]);
    }

    /**
     * Loops until read returns a count of 0 or less; neither stream is closed here, so the caller
     * keeps ownership of both.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream, byte[] buffer) throws IOException {

        int len;
        while ((len = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, len);
        }
    }

    /**
     * An entry's depth is one more than the slash count Str.count reports past the prefix, and a
     * name ending in a slash counts one less, so a directory sits at the same depth as a file
     * beside it.
     */
    public static List<String> zipPaths(File file, String startPath, int maxDepth) throws IOException {

        ZipFile zf = new ZipFile(file);

        List<String> matched = new ArrayList<String>(zf.size());

        // A non-empty prefix gets a trailing slash, so "a" becomes "a/"; an empty prefix stays
        // empty and matches every entry.
        if (startPath.length() > 0 && Str.last(startPath) != '/') {
            startPath += "/";
        }

        try {
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();

                if (name.startsWith(startPath)) {
                    int depth = Str.count(startPath.length(), '/', name) + 1;

                    if (name.length() > 1 && Str.last(name) == '/') {
                        --depth;
                    }

                    if (depth <= maxDepth) {
                        matched.add(name);
                    }
                }
            }
        } finally {
            // Closes the archive even when reading its entries throws.
            zf.close();
        }

        return matched;
    }

    public static void unzip(File input, String outputpath) throws IOException {
        unzip(input, outputpath, new Pred1.True());
    }

    /**
     * Matches the raw entry-name prefix, with no slash added, so "docs" also matches entries under
     * "docs2/".
     */
    public static void unzip(File input, String outputpath, final String startNode) throws IOException {
        unzip(input, outputpath, new Pred1<ZipEntry>() {
            @Override public Boolean apply(ZipEntry elem) {
                return elem.getName().startsWith(startNode);
            }
        });
    }

    public static void unzip(File input, String outputpath, Pred1<ZipEntry> matchEntry) throws IOException {

        ZipInputStream zis = new ZipInputStream(new FileInputStream(input));
        try {

        ZipEntry zipEntry = null;
        // mkdir creates only the last folder level and its result is not checked.
        File outsFolder = new File(outputpath);

        if (!outsFolder.exists()) {
            outsFolder.mkdir();
        }

        // The root ends in the separator so that a sibling folder such as "out2" doesn't count as
        // being inside "out".
        String outsRoot = outsFolder.getCanonicalPath() + File.separator;

        byte[] buffer = new byte[4096];

        while ((zipEntry = zis.getNextEntry()) != null) {

            if (!matchEntry.apply(zipEntry)) {
                continue;
            }

            // Appending the separator to the entry's canonical path as well lets an entry that
            // resolves to the root folder itself pass the check below.
            File newFile = new File(outputpath + File.separator + zipEntry.getName());

            // Skip entries that would end up outside the output folder
            if (!(newFile.getCanonicalPath() + File.separator).startsWith(outsRoot)) {
                continue;
            }

            System.out.println("extract " + newFile.getAbsolutePath());

            if (zipEntry.isDirectory()) {
                newFile.mkdir();
            } else {

                // Aseguramos que existan los directorios
                new File(newFile.getParent()).mkdirs();

                // Mandamos la informacion
                FileOutputStream fos = new FileOutputStream(newFile);
                // ZipInputStream reports end of stream at the end of each entry, so copy stops
                // there; fos is closed in finally while zis stays open for the next entry.
                try {
                    copy(zis, fos, buffer);
                } finally {
                    fos.close();
                }
            }
        }

        zis.closeEntry();
        } finally {
            zis.close();
        }
    }
}
