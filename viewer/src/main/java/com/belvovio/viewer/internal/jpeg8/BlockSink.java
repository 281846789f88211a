package com.belvovio.viewer.internal.jpeg8;

/**
 Sink for loading/saving one scan line into a list of line sinks.
 */
public interface BlockSink {
    /**
     Sets block sinks for writing.

     @param gList List of block sinks.
     */
    void setBlocks(LineSink gList[]);

    /**
     Writes one scan line.

     @param i Block index to write to.
     @param srcBuf Source buffer.
     @param idx Index in the buffer.
     @param width Width of the line to write.
     @param pitch Line pitch (stride).
     */
    void writeBlock(int i, byte srcBuf[], int idx, int width, int pitch);

    /**
     Discard one scan line.

     @param i Block index to discard.
     @param srcBuf Source buffer.
     @param idx Index in the buffer.
     @param width Width of the line to discard.
     @param pitch Line pitch (stride).
     */
    void discardBlock(int i, byte srcBuf[], int idx, int width, int pitch);

    /**
     Flush consumed bits into the output stream.
     */
    void flushBits();
}
