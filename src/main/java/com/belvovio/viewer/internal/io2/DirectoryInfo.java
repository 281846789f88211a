/*
 * Wraps one directory path. The constructor resolves the full path, and splitPath then derives the
 * directory's own name and its parent path from it. exists, create, listing and delete all work on
 * fullPath and delegate to Directory2 or java.io.File. getFiles takes its names from
 * Directory2.getDirectories, which accepts only regular files, and getDirectories takes them from
 * Directory2.getFiles, which accepts only directories.
 */
package com.belvovio.viewer.internal.io2;

import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.PathNotOnDiskException;
import com.belvovio.viewer.internal.core.common.runtime.system.lang.EnvironmentInfo;
import com.belvovio.viewer.internal.core.common.runtime.system.lang.ManagedType;
import com.belvovio.viewer.internal.core.common.runtime.system.lang.StringHelper;

import java.io.File;

/**
 * 提供用于创建、删除和枚举目录和子目录的实例方法
 */
@ManagedType
public final class DirectoryInfo extends AbstractFilePath {
    /**
     * Last path component of fullPath, or the whole of fullPath when it has no usable separator.
     */
    private String name;

    /**
     * Parent path set by splitPath; null when fullPath has no separator or is a single separator.
     */
    private String parent;

    /**
     * 初始化 DirectoryInfo 类的新实例，该类对指定路径上的某个目录进行包装
     *
     * @param path The path of the directory to wrap.
     */
    public DirectoryInfo(String path) {
        this(path, false);
    }

    DirectoryInfo(String path, boolean normalized) {
        // validatePath runs before any path resolution.
        validatePath(path);

        fullPath = PathUtils2.getFullPath(path);

        // fileName, which toString returns, keeps the caller's form unless normalization was
        // requested.
        if (normalized) {
            fileName = PathUtils2.normalizePath(path);
        } else {
            fileName = path;
        }

        splitPath();
    }

    private void splitPath() {
        int lastCharIndex = fullPath.length() - 1;
        // One trailing separator is skipped when the path has more than two chars, so a trailing
        // separator does not produce an empty name.
        if (lastCharIndex > 1 && fullPath.charAt(lastCharIndex) == PathUtils2.separatorChar) {
            lastCharIndex--;
        }

        int index = StringHelper.lastIndexOf(fullPath, PathUtils2.separatorChar, lastCharIndex);
        // With no separator, or a path that is just one separator, name is the whole full path and
        // parent is null.
        if (index == -1 || (index == 0 && lastCharIndex == 0)) {
            name = fullPath;
            parent = null;
            return;
        }

        // With / as the separator, /a/bc/ has lastCharIndex 5, moved to 4. The last separator at
        // or before 4 is at index 2, so name is bc (chars 3 to 4) and parent is /a.
        name = StringHelper.substring(fullPath, index + 1, lastCharIndex - index);

        // Ensures root directory always contains a slash
        if (index == 0 && !EnvironmentInfo.useRegistry) {
            parent = StringHelper.concat(PathUtils2.separatorChar);
        } else {
            parent = StringHelper.substring(fullPath, 0, index);
        }

        // Ensures root directory for Windows operating system always ends with a slash
        if (EnvironmentInfo.useRegistry && parent.length() == 2 && parent.charAt(1) == ':' && Character.isLetter(parent.charAt(0))) {
            parent = StringHelper.append(parent, PathUtils2.separatorChar);
        }
    }

    /**
     * 确定目录是否存在
     *
     * @return boolean 值
     */
    public boolean exists() {
        // File.exists is also true when a regular file sits at this path.
        File file = new File(fullPath);
        return file.exists();
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * 创建目录
     */
    public void create() {
        // Delegates to Directory2.createDirectory, which does not fail if the directory already
        // exists.
        Directory2.createDirectory(fullPath);
    }

    /**
     * 返回当前目录中的文件列表
     *
     * @return 实例数组
     */
    public LocalFilePath[] getFiles() {
        return getFiles("*");
    }

    /**
     * 返回与指定搜索模式匹配的文件列表
     *
     * @param searchPattern 搜索模式
     * @return 实例数组
     */
    public LocalFilePath[] getFiles(String searchPattern) {
        if (searchPattern == null) {
            throw new ArgumentNullException("searchPattern");
        }
        // A missing directory throws PathNotOnDiskException with the full path rather than
        // yielding an empty array.
        if (!exists()) {
            throw new PathNotOnDiskException(fullPath);
        }

        // Directory2.getDirectories accepts only regular files, so each resulting path is wrapped
        // as a LocalFilePath.
        String[] fileNames = Directory2.getDirectories(fullPath, searchPattern);
        LocalFilePath[] filePaths = new LocalFilePath[fileNames.length];
        int index = 0;
        for (String fileName : fileNames) {
            filePaths[index++] = new LocalFilePath(fileName);
        }
        return filePaths;
    }

    /**
     * 返回当前文件夹下的文件夹列表
     *
     * @return 实例数组
     */
    public DirectoryInfo[] getDirectories() {
        return getDirectories("*");
    }

    /**
     * 返回与搜索模式匹配的当前目录下的文件夹列表
     *
     * @param searchPattern 搜索模式
     * @return 实例数组
     */
    public DirectoryInfo[] getDirectories(String searchPattern) {
        if (searchPattern == null) {
            throw new ArgumentNullException("searchPattern");
        }
        if (!exists()) {
            throw new PathNotOnDiskException(fullPath);
        }

        // Directory2.getFiles accepts only directories, so each resulting path is wrapped as a
        // DirectoryInfo.
        String[] fileNames = Directory2.getFiles(fullPath, searchPattern);
        DirectoryInfo[] dirs = new DirectoryInfo[fileNames.length];
        int index = 0;
        for (String dir : fileNames) {
            dirs[index++] = new DirectoryInfo(dir);
        }
        return dirs;
    }

    /**
     * 删除文件夹
     *
     * @param recursive The field is true if you want to delete all files, sub-files and subdirectories.
     */
    public void delete(boolean recursive) {
        Directory2.delete(fullPath, recursive);
    }

    @Override
    public String toString() {
        return this.fileName;
    }
}
