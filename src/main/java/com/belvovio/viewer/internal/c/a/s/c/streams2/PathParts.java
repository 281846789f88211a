package com.belvovio.viewer.internal.c.a.s.c.streams2;

import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

/**
 * Splits a path into its file name and its directory name.
 */
@ReflectedAttribute
public final class PathParts extends PathBase {

	private String directoryName;
	private String fileName;
	
    /**
     * Create the instance. Pass a directory path (or file name) to the constructor.
     */
    public PathParts(String path) {
        this(path, false);
    }

    /**
     * Creates the instance of PathParts class
     * @param path
     * @param fileNameOnly whether only the file name part of the path is kept as the original path
     */
    PathParts(String path, boolean fileNameOnly) {
        this.validatePath(path);
        this.fullPath = PathUtils.getFullPath(path);
        if (fileNameOnly) {
            // Only toString sees the shortened path; the split below always works on fullPath.
            this.path = PathUtils.getFileName(path);
        } else {
            this.path = path;
        }
        this.splitPath();
    }

    /**
     * Private method. Getting directory and file names
     */
    private void splitPath() {
        // With separator "/", "/a/b/" drops its trailing separator and splits into file "b" and
        // directory "/a". index > 1 keeps a bare root whole.
        int index = fullPath.length() - 1;
        // a trailing separator is not part of the name
        if ((index > 1) && fullPath.charAt(index) == PathUtils.SEPARATOR_CHAR) {
            index--;
        }
        int separator = StringUtil.lastIndexOf(fullPath, PathUtils.SEPARATOR_CHAR, index);

        // A path that is only a separator, or has none, becomes the whole file name with a null
        // directory.
        if ((separator != -1) && (separator != 0 || index != 0)) {
            fileName = StringUtil.substring(fullPath, separator + 1, index - separator);
            // Outside Windows a name directly under the root, as in "/b", gets "/" as its
            // directory.
            if (separator == 0 && !SystemFolders.isWindows) {
                directoryName = StringUtil.fromChar(PathUtils.SEPARATOR_CHAR);
            } else {
                directoryName = StringUtil.substring(fullPath, 0, separator);
            }

            // a bare drive such as "C:" gets its root separator
            if (SystemFolders.isWindows &&
                    (directoryName.length() == 2) &&
                    (directoryName.charAt(1) == ':') &&
                    (Character.isLetter(directoryName.charAt(0)))) {

                directoryName = StringUtil.appendChar(directoryName, PathUtils.SEPARATOR_CHAR);
            }
        } else {
            fileName = fullPath;
            directoryName = null;
        }
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String toString() {
        return this.path;
    }
}
