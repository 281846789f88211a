// Stand-in for an absent class of the bundled engine: the runtime's Path, the parts of a path
// string, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System.IO;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;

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

    /**
     * The path with its extension replaced (or removed when extension is null).
     */
    public static String changeExtension(final String path, final String extension) {
        if (path == null) {
            return null;
        }
        String current = getExtension(path);
        String stem = current.isEmpty() ? path : path.substring(0, path.length() - current.length());
        if (extension == null) {
            return stem;
        }
        return stem + (extension.startsWith(".") || extension.isEmpty() ? extension : "." + extension);
    }

    /**
     * The two paths joined with the platform separator; an absolute second path wins.
     */
    public static String combine(final String path1, final String path2) {
        if (path1 == null) {
            throw new ArgumentNullException("path1");
        }
        if (path2 == null) {
            throw new ArgumentNullException("path2");
        }
        if (path1.isEmpty() || new java.io.File(path2).isAbsolute() || (!path2.isEmpty() && isSeparator(path2.charAt(0)))) {
            return path2.isEmpty() ? path1 : path2;
        }
        if (path2.isEmpty()) {
            return path1;
        }
        return isSeparator(path1.charAt(path1.length() - 1)) ? path1 + path2 : path1 + java.io.File.separator + path2;
    }

    /**
     * The absolute form of the path.
     */
    public static String getFullPath(final String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        return new java.io.File(path).getAbsolutePath();
    }

    /**
     * The folder for temporary files, ending with a separator.
     */
    public static String getTempPath() {
        String tmp = System.getProperty("java.io.tmpdir");
        return tmp.endsWith(java.io.File.separator) ? tmp : tmp + java.io.File.separator;
    }
}
