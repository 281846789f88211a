/*
 * Feeds pixel rectangles to a TiffCompressor with no predictor while counting pixels; once width
 * times height pixels have arrived, the encoded image is saved to memory, passed to the PixelSink,
 * and the sink is told it is complete.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.callbacks.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.TiffConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.PredictorNone;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.TiffCompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;

public class TiffStripWriter {
    private final PixelSink sink;
    private final TiffCompressor encoder;
    private final int height;
    private final int width;
    /**
     * Pixels still expected; starts at width * height and drops by each rectangle's area.
     */
    private int remainingPixels;

    public TiffStripWriter(int width, int height, PixelSink sink, TiffOptions3 options) {
        this.width = width;
        this.height = height;
        this.sink = sink;
        this.remainingPixels = this.height * this.width;

        TiffOptions2 tiffOptions = new TiffOptions2();
        // Only the converted pixel format is carried from the source options to the encoder
        // settings.
        tiffOptions.setPixelFormat(TiffConverter.convert(options.getPixelFormat()));

        encoder = new TiffCompressor(tiffOptions, width, height);
        encoder.setPredictor(new PredictorNone());
    }

    public void writeRows(int[] pixels, Rectangle2 rect) {
        encoder.writePixels(rect.getBounds(), pixels);
        remainingPixels -= rect.getWidth() * rect.getHeight();
        // Saving happens only when the count reaches exactly zero, so rectangles must cover the
        // image once with no overlap; a 100 x 50 image sent as five 100 x 10 bands saves after the
        // fifth.
        if (remainingPixels == 0) {
            MemoryStream2 memoryStream = new MemoryStream2();

            try {
                encoder.save(memoryStream);
                byte[] buf = memoryStream.getBuffer();
                // The sink gets the buffer along with the stream length as the number of bytes to
                // use.
                sink.write(buf, (int) memoryStream.getLength());
                sink.complete(this.height);
            } finally {
                // Disposed even when saving or writing throws.
                memoryStream.dispose();
            }
        }
    }
}
