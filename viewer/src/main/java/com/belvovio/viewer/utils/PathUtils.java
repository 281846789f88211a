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
     */
    public static void ensureDirectoryExists(String directory) {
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
     * Normalizes a path: makes it absolute and removes its "." and ".." parts. Returns the
     * normalized path; the input when it is null or empty.
     */
    public static String normalizePath(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        Path normalized = Paths.get(path).toAbsolutePath().normalize();
        return normalized.toString();
    }

    /**
     * Replaces both kinds of separator ('/' and '\') with the given one. Returns the path with one
     * kind of separator; null for null.
     */
    public static String replaceSeparators(String path, char separator) {
        if (path == null) {
            return null;
        }
        return path.replace('\\', separator).replace('/', separator);
    }

    /**
     * Removes the separators ('/' and '\') at the end of a path. Returns the path without trailing
     * separators; null for null.
     */
    public static String trimTrailingSeparators(String path) {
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
