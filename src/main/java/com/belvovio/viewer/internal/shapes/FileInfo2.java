/*
 * Plain holder of file detection results: a format type code (255 until set), encryption and
 * password flags, and crypto data. getLoadFormat converts the format type through
 * FileExtensions.toLoadFormat.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ColorInfo;

public class FileInfo2 {
    int fileFormatType = 255;
    boolean encrypted;
    boolean passwordProtected;
    ColorInfo cryptoInfo;
    boolean reserved;
    boolean reserved2;

    public boolean isPasswordProtected() {
        return this.passwordProtected;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public int getFileFormatType() {
        return this.fileFormatType;
    }

    public int getLoadFormat() {
        return FileExtensions.toLoadFormat(this.fileFormatType);
    }
}
