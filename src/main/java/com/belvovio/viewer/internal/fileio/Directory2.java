/*
 * Static helpers over java.io.File for directories: creating one, testing existence, finding the
 * working directory and listing entries. Both listing methods ask java.io.File for the names under
 * the path and filter them through WildcardFilter. WildcardFilter turns a '*' and '?' pattern into
 * an anchored regex and keeps only files or only directories. Each kept name is then joined back
 * onto the given path with CultureNames.combine.
 */
package com.belvovio.viewer.internal.fileio;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ImageWriteException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Directory2 {
    public static DirectoryInfo create(String path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        if (path.length() == 0) {
            throw new ArgumentException2("Path is empty");
        }

        if (StringHelper.trim(path).length() == 0) {
            throw new ArgumentException2("Only blank characters in path");
        }
        File newDir = new File(path);

        // mkdirs returns false when the directory already exists, so the extra isDirectory check
        // lets an existing directory through; a path that names an existing regular file, or one
        // that could not be made, throws.
        if ((!newDir.mkdirs()) && ((!newDir.isDirectory()) || (!newDir.exists()))) {
            throw new ImageWriteException("DirectoryInfo was not created");
        }
        return new DirectoryInfo(path, true);
    }

    public static boolean exists(String path) {
        if ((path == null) || (path.length() == 0)) {
            return false;
        }
        // A SecurityException while probing the path is treated as the directory not existing.
        try {
            File dir = new File(path);
            return dir.isDirectory();
        } catch (SecurityException se) {
        }
        return false;
    }

    /*
     * The absolute path of "." ends in the "." entry, so its parent is the working directory.
     */
    public static String currentDirectory() {
        File dir = new File(".");
        String path = dir.getAbsolutePath();
        File absDir = new File(path);
        String abspath = absDir.getParent();

        return abspath;
    }

    public static String[] listDirectories(String path) {
        // The pattern "*" becomes the regex ^.*$, so every subdirectory name matches.
        return listDirectoriesMatching(path, "*");
    }

    public static String[] listDirectoriesMatching(String path, String pattern) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        File dir = new File(path);
        FilenameFilter wildcardFilter = new WildcardFilter(pattern, false);
        String[] _files = new String[0];
        // File.list returns null when the path is not a directory or cannot be read, which leaves
        // the empty array as the result.
        String[] _conames = dir.list(wildcardFilter);
        if (_conames != null) {
            _files = new String[_conames.length];
            for (int i = 0; i < _files.length; i++)
                _files[i] = CultureNames.combine(path, _conames[i]);
        }
        return _files;
    }

    public static String[] listFiles(String path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        // WildcardFilter special-cases "*.*" as ^.*$, so every file matches, including names
        // without a dot.
        return listFilesMatching(path, "*.*");
    }

    public static String[] listFilesMatching(String path, String pattern) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        File dir = new File(path);
        FilenameFilter wildcardFilter = new WildcardFilter(pattern, true);
        String[] _files = new String[0];
        String[] _conames = dir.list(wildcardFilter);
        if (_conames != null) {
            _files = new String[_conames.length];
            for (int i = 0; i < _files.length; i++)
                _files[i] = CultureNames.combine(path, _conames[i]);
        }
        return _files;
    }

    // Accepts files or directories whose names match a '*' / '?' wildcard pattern.
    private static class WildcardFilter
            implements FilenameFilter {
        private Pattern pattern;
        private boolean matchFiles;

        public WildcardFilter(String pattern, boolean matchFiles) {
            String tmpPattern = null;
            if ("*.*".equals(pattern))
                this.pattern = java.util.regex.Pattern.compile("^.*$");
            else {
                // Backslash, brackets, parentheses, braces, plus, caret, dollar and bar are
                // escaped first so they match literally.
                tmpPattern = pattern.replaceAll("([\\\\\\[\\](){}+^$|])", "\\\\$1");
                // Dots must be escaped before '*' becomes ".*", or the dot added for '*' would be
                // escaped too; for example "*.txt" becomes ^.*\.txt$ and "a?.log" becomes
                // ^a.\.log$.
                tmpPattern = tmpPattern.replace(".", "\\.");
                String s = "^" + tmpPattern.replace("*", ".*").replace("?", ".")
                        + "$";
                this.pattern = Pattern.compile(s, Pattern.CASE_INSENSITIVE);
            }
            this.matchFiles = matchFiles;
        }

        @Override
        public boolean accept(File dir, String name) {
            String concatName = CultureNames.combine(dir.getAbsolutePath(), name);
            File subFile = new File(concatName);
            // Only regular files pass when matchFiles is true and only directories when it is
            // false; any other entry is rejected.
            if ((((this.matchFiles) && (subFile.isFile())) || ((!this.matchFiles) && (subFile
                    .isDirectory())))) {
                if ((subFile.isFile()) && (!StringHelper.contains(name, "."))) {
                    // A name without an extension should still match a pattern ending in ".*" or "."
                    String pat = this.pattern.pattern();
                    // Example: "readme.*" compiles to ^readme\..*$ and is rewritten here to
                    // ^readme.*$, so a file named "readme" matches; a pattern ending in "." such
                    // as "data." becomes ^data$.
                    if (pat.endsWith("\\..*$")) {
                        pat = StringHelper.replace(pat, "\\..*$", ".*$");
                    }
                    if (pat.endsWith("\\.$")) {
                        pat = StringHelper.replace(pat, "\\.$", "$");
                    }

                    // The rewritten pattern is compiled without CASE_INSENSITIVE, so for files
                    // without an extension the letter case must match exactly.
                    Pattern tmpPatt = java.util.regex.Pattern.compile(pat);

                    Matcher mat = tmpPatt.matcher(name);

                    boolean r = mat.find();
                    return r;
                }
                Matcher matchResult = this.pattern.matcher(subFile.getName());

                return matchResult.find();
            }

            return false;
        }
    }
}
