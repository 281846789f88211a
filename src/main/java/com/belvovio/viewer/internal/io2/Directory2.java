/*
 * Static helpers for creating, deleting, testing and listing directories with java.io.File, plus
 * lookup of the working directory and of a parent path. The listing methods build a PatternFilter
 * from a wildcard pattern and join each accepted name onto the given path with
 * PathUtils2.combinePath. getFiles uses a filter that accepts only directories, and getDirectories
 * one that accepts only regular files; DirectoryInfo relies on that pairing when it builds its
 * LocalFilePath and DirectoryInfo arrays.
 */
package com.belvovio.viewer.internal.io2;

import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.PathNotOnDiskException;
import com.belvovio.viewer.internal.core.common.runtime.system.lang.StringHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * 提供用于创建、删除和枚举目录和子目录的静态方法
 */
public class Directory2 {
    /**
     * 检查文件夹是否存在，不存在创建
     *
     * @param path
     * 路径
     */
    public static DirectoryInfo createDirectory(String path) {
        // Null, empty and whitespace-only paths are rejected before the file system is touched.
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        if (path.length() == 0) {
            throw new ArgumentException("Path is empty");
        }

        if (StringHelper.trim(path).length() == 0) {
            throw new ArgumentException("Only blank characters in path");
        }

        File file = new File(path);

        // mkdirs returns false when the directory already exists, and that case is not an error.
        // Only a path that is still not a directory afterwards, for example a regular file,
        // throws.
        if (!file.mkdirs() && (!file.isDirectory() || !file.exists())) {
            throw new IoException("DirectoryInfo was not created");
        }

        // The true flag makes DirectoryInfo keep PathUtils2.normalizePath(path) as the text
        // returned by its toString.
        return new DirectoryInfo(path, true);
    }

    /**
     * 删除文件夹
     *
     * @param path
     * 路径
     */
    public static void deleteDirectory(String path) {
        if (path == null || StringHelper.trim(path).equals(StringHelper.EMPTY)) {
            throw new ArgumentNullException("path");
        }

        File file = new File(path);
        if (!file.exists()) {
            throw new PathNotOnDiskException("Directory was not found");
        }
        if (!file.isDirectory()) {
            throw new IoException("Target path is not directory");
        }
        // File.delete removes only an empty directory, so a directory with contents makes this
        // throw; delete(path, true) handles that case.
        if (!file.delete()) {
            throw new IoException("Directory was not deleted");
        }
    }

    /**
     * 删除指定的目录和它的所有内容
     *
     * @param path
     * 路径
     * @param recursive
     * 是否递归
     */
    public static void delete(String path, boolean recursive) {
        // The recursive branch reports no failures. The non-recursive branch throws on a missing
        // path, a path that is not a directory, or a directory that cannot be deleted.
        File file = new File(path);
        if (recursive) {
            deleteRecursive(file);
        } else {
            deleteDirectory(path);
        }
    }

    /**
     * Depth first: children are removed before their parent, because a directory must be empty to
     * be deleted. A null listFiles result is treated as no children, and failed deletes are
     * ignored.
     */
    static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children != null ? children : new File[0]) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                } else {
                    child.delete();
                }
            }
        }
        file.delete();
    }

    /**
     * 检查指定的文件夹是否存在
     *
     * @param path
     * 路径
     * @return 如果文件夹存在，则为 true；否则为 false
     */
    public static boolean exists(String path) {
        // A null or empty path, or a SecurityException from the check, gives false instead of an
        // exception; a regular file also gives false.
        if (path == null || path.length() == 0) {
            return false;
        }

        try {
            return new File(path).isDirectory();
        } catch (SecurityException ex) {
            return false;
        }
    }

    /**
     * 获取应用程序的当前工作目录
     *
     * @return 应用程序的当前工作目录
     */
    public static String getCurrentDirectory() {
        File file = new File(".");
        // getAbsolutePath of "." ends in a "." component, which getParent strips; for example, a
        // working directory /work gives /work/. and then /work.
        return new File(file.getAbsolutePath()).getParent();
    }

    /**
     * 获取子目录数组
     *
     * @param path
     * 路径
     * @return 包含所有子目录名
     */
    public static String[] getFiles(String path) {
        // "*" becomes the regex ^.*$, which matches every name.
        return getFiles(path, "*");
    }

    /**
     * 获取与搜索模式匹配的子目录的名称（包括它们的路径）
     *
     * @param path
     * 路径
     * @param pattern
     * 搜索模式
     * @return 子目录名字数组
     */
    public static String[] getFiles(String path, String pattern) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        File file = new File(path);
        // filesOnly is false, so the filter accepts only directory entries.
        FilenameFilter filter = new PatternFilter(pattern, false);
        String[] fileNames = new String[0];

        // File.list returns null when path is not a readable directory, and an empty array is
        // returned in that case.
        String[] files = file.list(filter);
        if (files != null) {
            fileNames = new String[files.length];
            for (int i = 0; i < fileNames.length; i++) {
                fileNames[i] = PathUtils2.combinePath(path, files[i]);
            }
        }
        return fileNames;
    }

    /**
     * 获取文件数组
     *
     * @param path
     * 路径
     * @return 文件名字数组
     */
    public static String[] getDirectories(String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // PatternFilter special-cases "*.*" to match every name, including names without a dot.
        return getDirectories(path, "*.*");
    }

    /**
     * 获取与搜索模式匹配的文件的名称（包括它们的路径）
     *
     * @param path
     * 路径
     * @param pattern
     * 搜索模式
     * @return 文件名字数组
     */
    public static String[] getDirectories(String path, String pattern) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        File file = new File(path);
        // filesOnly is true, so only regular files are accepted.
        FilenameFilter filter = new PatternFilter(pattern, true);
        String[] fileNames = new String[0];

        String[] files = file.list(filter);
        if (files != null) {
            fileNames = new String[files.length];
            for (int i = 0; i < fileNames.length; i++) {
                fileNames[i] = PathUtils2.combinePath(path, files[i]);
            }
        }

        return fileNames;
    }

    /**
     * Recognizes "/" and any three-char path ending in ":\" as roots; a null path is not checked
     * here.
     */
    static boolean isRoot(String path) {
        // Unix
        if ("/".equals(path)) {
            return true;
        }
        // Windows
        if (path.length() == 3) {
            return StringHelper.endsWith(path, ":\\");
        }
        return false;
    }

    /**
     * 获取指定路径的父目录，包括绝对路径和相对路径
     *
     * @param path
     * 路径
     * @return 父目录信息
     */
    public static DirectoryInfo getParent2(String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // A root has no parent, so null is returned.
        if (isRoot(path)) {
            return null;
        }

        // In case of files and directories of current folder
        String parentPath = PathUtils2.getParentPath(path);
        // A bare name has no parent component, so the working directory is used instead.
        if (parentPath == null || parentPath.length() == 0) {
            parentPath = getCurrentDirectory();
        }
        return new DirectoryInfo(parentPath);
    }

    /**
     * Turns a wildcard pattern into an anchored, case-insensitive regex and accepts either only
     * regular files or only directories, depending on filesOnly.
     */
    private static class PatternFilter implements FilenameFilter {

        private Pattern pattern;

        private boolean filesOnly;

        public PatternFilter(String searchPattern, boolean filesOnly1) {
            // "*.*" maps straight to ^.*$, so names without a dot still match.
            if ("*.*".equals(searchPattern)) {
                pattern = Pattern.compile("^.*$");
            } else {
                // Backslashes, brackets, parentheses, braces, +, ^, $, | and dots are escaped
                // first; then * becomes .* and ? matches one char. For example, *.txt becomes
                // ^.*\.txt$.
                String tmp = searchPattern.replaceAll("([\\\\\\[\\](){}+^$|])", "\\\\$1").replace(".", "\\.");
                pattern = Pattern.compile("^" + tmp.replace("*", ".*").replace("?", ".") + "$", Pattern.CASE_INSENSITIVE);
            }
            filesOnly = filesOnly1;
        }

        @Override
        public boolean accept(File dir, String name) {
            String absolutePath = PathUtils2.combinePath(dir.getAbsolutePath(), name);
            File file = new File(absolutePath);
            // With filesOnly true only regular files pass, and with false only directories; every
            // other entry is rejected.
            if ((filesOnly && file.isFile()) || (!filesOnly && file.isDirectory())) {
                // 文件名不含点时，放宽模式中对扩展名的要求
                if (file.isFile() && !StringHelper.contains(name, ".")) {
                    String filePattern = pattern.pattern();
                    if (filePattern.endsWith("\\..*$")) {
                        filePattern = StringHelper.replace(filePattern, "\\..*$", ".*$");
                    }
                    if (filePattern.endsWith("\\.$")) {
                        filePattern = StringHelper.replace(filePattern, "\\.$", "$");
                    }
                    return Pattern.compile(filePattern).matcher(name).find();
                } else {
                    return pattern.matcher(file.getName()).find();
                }
            }
            return false;
        }
    }
}
