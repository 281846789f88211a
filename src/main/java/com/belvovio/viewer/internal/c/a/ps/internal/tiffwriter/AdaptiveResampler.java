/*
 * Gathers pixel tiles for one whole image in a JPEG encoder and writes nothing until the areas of
 * all received rectangles add up to width times height. At that point it encodes the image into a
 * memory stream. It then hands the bytes to the row sink in a single write, followed by one
 * completeRows call for every row. Callers supply tiles only through encode.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.PhotometricMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.RowSink;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.EncodeSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

/**
 * Collects pixel tiles into a JPEG image and writes the encoded image
 * to the output once every pixel has been received.
 */
public class AdaptiveResampler {
    private final RowSink output;
    private final JpegImage2 encoder;
    private final int height;
    private final int width;
    /**
     * Pixels still expected; starts at height * width and drops by each tile's area.
     */
    private int remaining;

    public AdaptiveResampler(int width, int height, RowSink output, TiffOptions2 options) {
        this.width = width;
        this.height = height;
        this.output = output;
        this.remaining = this.height * this.width;

        JpegOptions2 jpegOptions = new JpegOptions2();
        jpegOptions.setSubsampling(PhotometricMapper.mapPhotometric(options.getPhotometric()));

        this.encoder = new JpegImage2(jpegOptions, width, height);
        this.encoder.setSettings(new EncodeSettings());
    }

    public void encode(int[] pixels, Rectangle2 rectangle) {
        // A copy of the rectangle is what the encoder receives.
        this.encoder.savePixels(rectangle.copy(), pixels);
        this.remaining -= (rectangle.getWidth() * rectangle.getHeight());
        // Output happens only when the count reaches exactly zero. For example, a 4x2 image sent
        // as two 2x2 tiles is encoded and written after the second call.
        if (this.remaining == 0) {
            ByteArrayStream stream = new ByteArrayStream();
            try {
                this.encoder.save(stream);
                byte[] buffer = stream.getBuffer();
                this.output.write(buffer, (int) stream.getLength());
                this.output.completeRows(this.height);
            } finally {
                // Runs even when saving or writing throws.
                stream.dispose();
            }
        }
    }
}
