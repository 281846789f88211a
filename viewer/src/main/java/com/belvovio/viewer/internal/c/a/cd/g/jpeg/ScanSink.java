package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

/**
 * Sink for decoded Jpeg scan data
 */
public interface ScanSink {
    /**
     * Invoked when all components are ready to write to sink.
     */
    void setComponents(ComponentSink[] components);

    /**
     * Invoked when a scan line is decoded for a specific component.
     * @param componentIndex - Jpeg component index
     * @param buffer - Byte buffer
     * @param offset - Offset in buffer
     * @param count - Count of bytes
     * @param stride - Stride
     */
    void writeRows(int componentIndex, byte[] buffer, int offset, int count, int stride);

    /**
     * Invoked when a scan block is decoded for a specific component.
     * @param componentIndex - Jpeg component index
     * @param buffer - Byte buffer
     * @param offset - Offset in buffer
     * @param count - Count of bytes
     * @param stride - Stride between block lines
     */
    void writeBlocks(int componentIndex, byte[] buffer, int offset, int count, int stride);

    /**
     * Invoked at the end of jpeg scan.
     */
    void finish();
}
