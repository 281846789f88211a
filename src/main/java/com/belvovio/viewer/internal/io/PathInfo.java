/*
 * Holds one path in two forms, a normalized path used for splitting and a display path returned by
 * toString, plus the file name and directory name split from it. The constructor must set
 * normalizedPath before splitPath runs, because splitting reads only that field.
 */
package com.belvovio.viewer.internal.io;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

@ArrayMarker
public final class PathInfo extends AntiDiagonalPaintContext {

    private String fileName;
    private String directoryName;

    /**
     * checkPath runs first so an invalid path fails before any normalization; absolute chooses
     * whether the display form is resolved to a full path or kept as given.
     */
    PathInfo(String path, boolean absolute) {

        checkPath(path);
        normalizedPath = Bounds.normalize(path);

        if (absolute) {
            displayPath = Bounds.getFullPath(path);
        } else {
            displayPath = path;
        }

        splitPath();
    }

    private void splitPath() {
        int len = normalizedPath.length() - 1;
        // Exclude a trailing separator
        if (len > 1 && normalizedPath.charAt(len) == Bounds.separatorChar) {
            len--;
        }
        int index = StringUtils.lastIndexOf(normalizedPath, Bounds.separatorChar, len);

        // Special case when pathname is just "/" or path is window root ("C:\")
        if (index == -1 || (index == 0 && len == 0)) {
            fileName = normalizedPath;
            directoryName = null;
        } else {
            fileName = StringUtils.substring(normalizedPath, index + 1, len - index);
            // A separator at index 0, as in "/a", gives a directory of just the separator unless
            // isNet4 is set.
            if (index == 0 && !EnvironmentInfo.isNet4) {
                directoryName = StringUtils.valueOf(Character.valueOf(Bounds.separatorChar));
            } else {
                directoryName = StringUtils.substring(normalizedPath, 0, index);
            }

            // With isNet4 set, a bare drive like "C:" gets a separator appended, so the directory
            // becomes a drive root.
            if (EnvironmentInfo.isNet4 && directoryName.length() == 2
                    && directoryName.charAt(1) == ':' && Character.isLetter(directoryName.charAt(0))) {
                directoryName = StringUtils.concat(directoryName, Bounds.separatorChar);
            }
        }
    }

    @Override
    public String toString() {
        return displayPath;
    }
}
