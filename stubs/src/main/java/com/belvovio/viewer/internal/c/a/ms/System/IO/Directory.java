// Stand-in for an absent class of the bundled engine: the runtime's Directory helpers, on
// java.nio.
package com.belvovio.viewer.internal.c.a.ms.System.IO;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Static directory operations. Search option 0 looks in the directory only, 1 in all its
 * subdirectories too. Patterns use '*' and '?'.
 */
public final class Directory {
    private Directory() {
    }

    /**
     * The paths of the files whose names match the pattern.
     */
    public static String[] getFiles(final String path, final String searchPattern, final int searchOption) {
        return list(path, searchPattern, searchOption, false);
    }

    /**
     * The paths of the subdirectories whose names match the pattern.
     */
    public static String[] getDirectories(final String path, final String searchPattern, final int searchOption) {
        return list(path, searchPattern, searchOption, true);
    }

    private static String[] list(final String path, final String searchPattern, final int searchOption,
                                 final boolean directories) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        if (searchPattern == null) {
            throw new ArgumentNullException("searchPattern");
        }
        java.nio.file.Path root = Paths.get(path);
        if (!Files.isDirectory(root)) {
            throw new UncheckedIOException(new java.io.FileNotFoundException("Could not find a part of the path '" + path + "'."));
        }
        String glob = "*".equals(searchPattern) || "*.*".equals(searchPattern) ? "*" : searchPattern;
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + glob);
        List<String> result = new ArrayList<>();
        try (Stream<java.nio.file.Path> walk = searchOption == 1 ? Files.walk(root) : Files.list(root)) {
            walk.filter(p -> !p.equals(root))
                .filter(p -> directories ? Files.isDirectory(p) : Files.isRegularFile(p))
                .filter(p -> matcher.matches(p.getFileName()))
                .sorted()
                .forEach(p -> result.add(p.toString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result.toArray(new String[0]);
    }
}
