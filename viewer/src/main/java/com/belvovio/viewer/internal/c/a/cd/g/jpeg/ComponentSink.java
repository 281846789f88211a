package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

/**
 * Sink for decoded Jpeg scan data for specific component.
 */
public interface ComponentSink {
    /**
     * Invoked when a scan line is decoded for the component.
     * @param buffer - Byte buffer
     * @param offset - Offset in buffer
     * @param count - Count of bytes
     * @param stride - Stride
     */
    void writeRows(byte[] buffer, int offset, int count, int stride);

    /**
     * Invoked when a scan block is decoded for the component.
     * @param buffer - Byte buffer
     * @param offset - Offset in buffer
     * @param count - Count of bytes
     * @param stride - Stride between block lines
     */
    void writeBlocks(byte[] buffer, int offset, int count, int stride);
}
