/*
 * Declares a character sink that reports closure and takes bytes or char-array slices.
 */
package com.belvovio.viewer.internal.mime;

interface CharWriter {
    boolean isClosed();

    void writeByte(int i);

    void writeChars(char[] cArr, int i, int i2);
}
