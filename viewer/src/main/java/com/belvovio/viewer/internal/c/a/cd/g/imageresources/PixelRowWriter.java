package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

/**
 * Writer of the each row to the pixel array.
 */
public interface PixelRowWriter {
    /**
     * Write row from raw data.
     * 
     * @param channel
     *            Current color plane.
     * @param colors
     *            Color buffer.
     * @param left
     *            Line start position in the color buffer.
     * @param count
     *            Length of the line in pixels.
     * @param line
     *            Raw data line.
     * @param lineStart
     *            Start position in the line.
     * @param bitOffset
     *            Bit offset to align partial bytes.
     */
    void writeRow(int channel, int[] colors, int left, int count, byte[] line,
                  int lineStart, int bitOffset);
}
