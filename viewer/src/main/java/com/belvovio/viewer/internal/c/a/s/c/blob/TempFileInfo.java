/*
 * Supplies the root directory, file name prefix and instance directory for temp files.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

public interface TempFileInfo {
    public String getRootPath();
    public String getFilePrefix();
    public String getDirectoryPath();
}
