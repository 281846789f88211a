package com.belvovio.viewer.utils;

import com.belvovio.viewer.exception.BelvoVioViewerException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Path helpers.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /**
     * Creates a directory and its parents when they do not exist.
     *
     * @param directory the directory.
     */
    public static void ensureDirectoryExists(final String directory) {
        if (directory == null || directory.isEmpty()) {
            return;
        }
        try {
            Files.createDirectories(Paths.get(directory));
        } catch (IOException ex) {
            throw new BelvoVioViewerException("Can't create dir '" + directory + "'", ex);
        }
    }

    /**
     * Normalizes a path: makes it absolute and removes its "." and ".." parts.
     *
     * @param path the path.
     * @return the normalized path; the input when it is null or empty.
     */
    public static String normalizePath(final String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        final Path normalized = Paths.get(path).toAbsolutePath().normalize();
        return normalized.toString();
    }

    /**
     * Replaces both kinds of separator ('/' and '\') with the given one.
     *
     * @param path      the path.
     * @param separator the separator to use.
     * @return the path with one kind of separator; null for null.
     */
    public static String replaceSeparators(final String path, final char separator) {
        if (path == null) {
            return null;
        }
        return path.replace('\\', separator).replace('/', separator);
    }

    /**
     * Removes the separators ('/' and '\') at the end of a path.
     *
     * @param path the path.
     * @return the path without trailing separators; null for null.
     */
    public static String trimTrailingSeparators(final String path) {
        if (path == null) {
            return null;
        }
        int end = path.length();
        while (end > 0 && (path.charAt(end - 1) == '/' || path.charAt(end - 1) == '\\')) {
            end--;
        }
        return path.substring(0, end);
    }
}
