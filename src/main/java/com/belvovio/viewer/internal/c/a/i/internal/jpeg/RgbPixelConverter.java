/*
 * Converts raw pixels of three bytes each into packed 32-bit ARGB integers and forwards them to a
 * PixelProcessor with the same rectangle and points. Input bytes are taken in blue, green, red
 * order and alpha is always 0xFF. When invert is set, every color channel is replaced by 255 minus
 * its value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.shaded.suite.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.suite.imaging.internal.Exceptions.NotImplementedException;

public class RgbPixelConverter implements RawDataProcessor {

    private final PixelProcessor processor;
    private final boolean invert;

    public RgbPixelConverter(PixelProcessor processor, boolean invert) {
        this.processor = processor;
        this.invert = invert;
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 originPoint, Point2 scaleVector) {
        // A length that is not a multiple of three is rejected before any conversion. Empty data
        // passes through as an empty array.
        if (data.length % 3 != 0)
            throw new ArgumentException("Data must contain 3 bytes for each pixel.");
        int[] newData = new int[data.length / 3];
        int index = 0;

        if (this.invert) {
            for (int i = 0; i < data.length; i += 3) {
                // Example: the bytes 0x10, 0x20, 0x30 give red 0x30, green 0x20 and blue 0x10, so
                // the pixel is 0xFF302010; with inversion it is 0xFFCFDFEF.
                int r = 255 - (((int) data[i + 2]) & 0xFF);
                int g = 255 - (((int) data[i + 1]) & 0xFF);
                int b = 255 - (((int) data[i]) & 0xFF);
                int blue = (b & 0xFF);
                int green = ((g & 0xFF) << 8);
                int red = ((r & 0xFF) << 16);
                int alpha = 0xFF000000;
                int pixel = red | green | blue | alpha;
                newData[index++] = pixel;
            }
        } else {
            // Same packing as the branch above, without the inversion.
            for (int i = 0; i < data.length; i += 3) {
                int r = (((int) data[i + 2]) & 0xFF);
                int g = (((int) data[i + 1]) & 0xFF);
                int b = (((int) data[i]) & 0xFF);
                int blue = (b & 0xFF);
                int green = ((g & 0xFF) << 8);
                int red = ((r & 0xFF) << 16);
                int alpha = 0xFF000000;
                int pixel = red | green | blue | alpha;
                newData[index++] = pixel;
            }
        }
        processor.process(rectangle, newData, originPoint, scaleVector);
    }

    /**
     * The overload that takes LoadOptions2 always throws NotImplementedException.
     */
    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 originPoint, Point2 scaleVector,
                        LoadOptions2 options) {
        throw new NotImplementedException();
    }
}
