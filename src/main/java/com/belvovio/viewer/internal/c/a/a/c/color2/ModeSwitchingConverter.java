/*
 * Lets a subclass supply two row converters and picks one per instance. The alternate one is used
 * when the destination format is equivalent to 16-bit RGB 565, and the direct one otherwise.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.imaging.color.PixelFormat2;

public abstract class ModeSwitchingConverter extends PixelConverter {
    /**
     * Stays false until setUp runs, so any rows written before setUp take the direct path.
     */
    private boolean useAlternate = false;

    @Override
    protected void writeRows(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount, int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom)
    {
        // Every argument is passed through unchanged; the mode only decides which implementation
        // receives them.
        if (!useAlternate) {
            convertDirect(sourceBuffer, bufferedRowOffset, pixelFrom, rowCount, bytesWidth, destinationBuffer, destinationRowTo, destinationRowFrom);
        } else {
            convertAlternate(sourceBuffer, bufferedRowOffset, pixelFrom, rowCount, bytesWidth, destinationBuffer, destinationRowTo, destinationRowFrom);
        }
    }

    protected abstract void convertDirect(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount, int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom);

    protected abstract void convertAlternate(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount, int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom);

    @Override
    protected void setUp() {
        useAlternate = PixelFormat2.areEquivalent(destinationSampleModel, PixelFormat2.getRgb16Bpp565());
    }

}
