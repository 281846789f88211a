/*
 * Save options that report the fixed format code 80 and a compression level starting at 0.
 */
package com.belvovio.viewer.internal.layout7;

public class ArchiveSaveOptions extends SaveOptions {
    private int compressionLevel = 0;

    @Override
    public int getSaveFormat() {
        return 80;
    }

    public int getCompressionLevel() {
        return compressionLevel;
    }
}
