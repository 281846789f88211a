/*
 * Feeds pixel rectangles for one strip into a JPEG encoder sized stripWidth by rowsPerStrip, whose
 * colour type comes from the TIFF photometric value. Once the counted pixels reach zero, it
 * encodes the strip into a memory stream and hands the bytes and the row count to the StripOutput.
 */
package com.belvovio.viewer.internal.c.a.i.internal.encoders;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.common.ColorTypeConverter;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.interfaces.StripOutput;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JfifHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegImage2;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.EncoderOptions;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class StripWriter2 {
    private final StripOutput output;
    private final JpegImage2 encoder;
    private final int rowsPerStrip;
    private final int width;
    private int remainingBytes;

    public StripWriter2(int stripWidth, int rowsPerStrip, StripOutput output, TiffOptions2 options) {
        this.width = stripWidth;
        this.rowsPerStrip = rowsPerStrip;
        this.output = output;
        this.remainingBytes = this.rowsPerStrip * stripWidth;
        EncoderOptions o = new EncoderOptions();
        o.setColorType(ColorTypeConverter.fromPhotometric(options.getPhotometric()));
        this.encoder = new JpegImage2(o, stripWidth, rowsPerStrip);
        this.encoder.setJfif(new JfifHeader());
    }

    public void writeLines(int[] data, Rectangle2 rect) {
        this.encoder.writePixels(rect.getLocation(), data);
        // Counts pixels, not bytes. Example: a strip 100 wide with 8 rows starts at 800; two 100x4
        // rectangles take it to 400 and then 0, and only the second call flushes.
        this.remainingBytes -= rect.getWidth() * rect.getHeight();
        // the strip is encoded and flushed once all of its pixels have been received
        if (remainingBytes == 0) {
            MemoryStream2 jpegStream = new MemoryStream2();
            try {
                encoder.writeToStream(jpegStream);
                byte[] compressed = jpegStream.getBuffer();
                // The stream's length, not the size of the array from getBuffer, sets how many
                // bytes go out; finishStrip then reports the full rowsPerStrip.
                output.writeData(compressed, (int) jpegStream.getLength());
                output.finishStrip(rowsPerStrip);
            } finally {
                // Runs even when encoding or writing throws, so the stream is released either way.
                jpegStream.dispose();
            }
        }

    }
}
