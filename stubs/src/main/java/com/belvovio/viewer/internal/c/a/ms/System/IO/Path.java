// Stand-in for an absent class of the bundled engine: the runtime's Path, the parts of a path
// string, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System.IO;

/**
 * Splits path strings into directory, file name and extension. Both '/' and '\' separate
 * directories.
 */
public final class Path {
    private Path() {
    }

    private static boolean isSeparator(final char c) {
        return c == '/' || c == '\\';
    }

    private static int lastSeparator(final String path) {
        for (int i = path.length() - 1; i >= 0; i--) {
            char c = path.charAt(i);
            if (isSeparator(c) || (c == ':' && i == 1)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The extension with its dot (".txt"), or the empty string when the file name has none; null
     * for null.
     */
    public static String getExtension(final String path) {
        if (path == null) {
            return null;
        }
        int sep = lastSeparator(path);
        int dot = path.lastIndexOf('.');
        if (dot <= sep || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot);
    }

    /**
     * The part after the last directory separator; null for null.
     */
    public static String getFileName(final String path) {
        if (path == null) {
            return null;
        }
        return path.substring(lastSeparator(path) + 1);
    }

    /**
     * The file name without its extension; null for null.
     */
    public static String getFileNameWithoutExtension(final String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * The directory part, without the trailing separator; the empty string when the path names no
     * directory, null for null or a root.
     */
    public static String getDirectoryName(final String path) {
        if (path == null) {
            return null;
        }
        int sep = lastSeparator(path);
        if (sep < 0) {
            return "";
        }
        if (sep == 0 || (sep == 2 && path.charAt(1) == ':') || (sep == 1 && path.charAt(1) == ':')) {
            return sep == path.length() - 1 ? null : path.substring(0, sep + 1);
        }
        int end = sep;
        while (end > 0 && isSeparator(path.charAt(end - 1))) {
            end--;
        }
        return path.substring(0, end);
    }
}
