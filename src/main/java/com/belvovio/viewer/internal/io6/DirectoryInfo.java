/*
 * Describes a directory by its given path, its resolved full path, and a name and parent path
 * split from the full path. The constructor validates the path, resolves fullPath, optionally
 * trims a trailing separator from the stored path, and then splitPath derives name and parentPath
 * from fullPath.
 */
package com.belvovio.viewer.internal.io6;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.PlatformInfo;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public final class DirectoryInfo extends FileSystemInfo
{

    private String name;
    private String parentPath;
    
    DirectoryInfo(String path, boolean trimEnding) {

        validatePath(path);
        this.fullPath = ConditionalOperand.getFullPath(path);

        if (trimEnding) {
            this.path = ConditionalOperand.trimTrailingSeparator(path);
        } else {
            this.path = path;
        }

        splitPath();
    }

    private void splitPath() {

        // Skip one trailing separator first
        int end = this.fullPath.length() - 1;
        // A one-character path such as a lone separator keeps its last character, since end must
        // exceed 1 before a trailing separator is skipped.
        if (end > 1 && this.fullPath.charAt(end) == ConditionalOperand.separatorChar)
            end--;

        int i = StringUtils.lastIndexOf(this.fullPath, ConditionalOperand.separatorChar, end);

        // A separator must be found, and the path must not be just that single separator, for the
        // path to be split.
        if ((i != -1) && ((i != 0) || (end != 0))) {
            // The name is the text after the last separator, stopping before a trailing separator
            // that was skipped above.
            name = StringUtils.substring(this.fullPath, i + 1, end - i);

            // A separator at index 0 means the parent is the root, given as the bare separator,
            // unless PlatformInfo.debugFlag is set.
            if ((i == 0) && (!PlatformInfo.debugFlag)) {
                parentPath = StringUtils.valueOf(Character.valueOf(ConditionalOperand.separatorChar));
            } else {
                parentPath = StringUtils.substring(fullPath, 0, i);
            }

            if (PlatformInfo.debugFlag) {
                // With debugFlag set, a drive-only parent such as "C:" gets a separator appended
                // so it names the drive root.
                if ((parentPath.length() == 2) && parentPath.charAt(1) == ':'
                        && Character.isLetter(parentPath.charAt(0))) {
                    parentPath = StringUtils.appendSeparator(parentPath, ConditionalOperand.separatorChar);
                }                
            }
        } else {
            // With no usable separator, the whole full path becomes the name and there is no
            // parent.
            name = this.fullPath;
            parentPath = null;
        }
    }    

    @Override
    public String toString() {
        return this.path;
    }

}
