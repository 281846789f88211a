/*
 * Static helpers over java.io.File for creating a directory, testing whether a path is a
 * directory, finding the current directory and listing a directory's subdirectories or files.
 * Listing builds a WildcardFilter that turns a wildcard into an anchored regular expression and
 * also checks the entry's kind, then prefixes each accepted name with the path exactly as the
 * caller gave it. Invalid paths raise the package's argument exceptions, and a directory that
 * cannot be made raises IoException.
 */
package com.belvovio.viewer.internal.io;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.IoException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class Directory2 {

    /**
     * Rejects a null path, an empty path and a path of only blanks, in that order, before touching
     * the file system, and returns a PathInfo built with absolute=true.
     */
    public static PathInfo createDirectory(String path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        if (path.length() == 0) {
            //dizin uzunluğu 0 olmamalı
            throw new ArgumentException2("Path is empty");
        }
        if (StringUtils.trim(path).length() == 0) {
            //sadece boşluk içeremez
            throw new ArgumentException2("Only blank characters in path");
        }
        File file = new File(path);
        // mkdirs returns false when the directory already exists, so the second test treats an
        // existing directory as success and throws only when no directory is there afterwards.
        if (!file.mkdirs() && (!file.isDirectory() || !file.exists())) {
            //dizin oluşturulmamışsa veya dizine erişilmiyorsa
            throw new IoException("DirectoryInfo was not created");
        }
        return new PathInfo(path, true);
    }

    public static boolean isDirectory2(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        try {
            // A SecurityException while probing is reported as false, the same as a null or empty
            // path.
            return new File(path).isDirectory();
        } catch (SecurityException se) {
        }
        return false;
    }

    public static String getCurrentDirectory() {
        File file = new File(".");
        // The parent of the absolute form of "." is the directory itself; for example "/home/u/."
        // gives "/home/u".
        return new File(file.getAbsolutePath()).getParent();
    }

    public static String[] getDirectories(String path) {
        return getDirectories(path, "*");
    }

    public static String[] getDirectories(String path, String searchPattern) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        File directory = new File(path);
        WildcardFilter filter = new WildcardFilter(searchPattern, false);
        String[] directories = new String[0];

        // File.list returns null when the path is not a readable directory, in which case the
        // empty array above is returned instead of throwing.
        String[] list = directory.list(filter);

        if (list != null) {
            directories = new String[list.length];
            for (int i = 0; i < directories.length; i++) {
                // Results are combined with the path as passed, so a relative path yields relative
                // entries.
                directories[i] = Bounds.combine(path, list[i]);
            }
        }
        return directories;
    }

    public static String[] getFiles(String path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        return getFiles(path, "*.*");
    }

    public static String[] getFiles(String path, String searchPattern) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        File file = new File(path);
        WildcardFilter filter = new WildcardFilter(searchPattern, true);
        String[] files = new String[0];
        String[] list = file.list(filter);
        if (list != null) {
            files = new String[(list).length];
            for (int i = 0; i < files.length; i++) {
                files[i] = Bounds.combine(path, list[i]);
            }
        }
        return files;
    }

    private static class WildcardFilter implements FilenameFilter {

        private Pattern pattern;
        private boolean filesOnly;

        public WildcardFilter(String wildcard, boolean filesOnly) {
            // The "*.*" literal passed by the one-argument getFiles takes this branch and compiles
            // a pattern that accepts every name.
            if (wildcard == "*.*") {
                pattern = Pattern.compile("^.*$");
            } else {
                // Escapes backslash, brackets, parentheses, braces, plus, caret, dollar and pipe
                // so they match literally; '*', '?' and '.' are handled by the next two steps.
                wildcard = wildcard.replaceAll("([\\\\\\[\\](){}+^$|])", "\\\\$1");
                wildcard = wildcard.replace(".", "\\.");
                // For example "*.txt" becomes "^.*\.txt$", compiled case-insensitively, and "a?c"
                // becomes "^a.c$".
                String patternValue2 = "^" + wildcard.replace("*", ".*").replace("?", ".") + "$";
                pattern = Pattern.compile(patternValue2, Pattern.CASE_INSENSITIVE);
            }
            this.filesOnly = filesOnly;
        }

        @Override
        public boolean accept(File dir, String name) {
            String fullPath = Bounds.combine(dir.getAbsolutePath(), name);
            File file = new File(fullPath);
            // filesOnly decides the kind: true accepts only regular files, false accepts only
            // directories.
            if ((filesOnly && file.isFile()) || (!filesOnly && file.isDirectory())) {
                // A file whose name has no dot could never match a pattern that requires "\."; the
                // pattern is loosened so "^a.*\..*$" becomes "^a.*.*$" and a trailing "\.$"
                // becomes "$", letting "abc" match "a*.*".
                if (file.isFile() && !StringUtils.contains(name, ".")) {
                    String patternValue = pattern.pattern();
                    if (patternValue.endsWith("\\..*$")) {
                        patternValue = StringUtils.replace(patternValue, "\\..*$", ".*$");
                    }
                    if (patternValue.endsWith("\\.$")) {
                        patternValue = StringUtils.replace(patternValue, "\\.$", "$");
                    }
                    Pattern extPattern = Pattern.compile(patternValue);
                    return extPattern.matcher(name).find();
                } else {
                    // The pattern is anchored with ^ and $, so find() here requires the whole name
                    // to match.
                    return pattern.matcher(file.getName()).find();
                }
            }
            return false;
        }
    }
}
