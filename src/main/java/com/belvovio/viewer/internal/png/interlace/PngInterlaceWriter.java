/*
 * Writes PNG image data through a TiffDeflateWriter built around the given PngDataWriter, choosing
 * the path from getPackedFlags(). Value 1 hands the whole image to Adam7PassWriter. Value 0
 * encodes it as one PredictorEncoder region, going through PackedPixelWriter when the bit count is
 * below 8; any other value throws ImageException. Every encoder made by write() outputs to the
 * same TiffDeflateWriter, and finish() passes on to its finish().
 */
package com.belvovio.viewer.internal.png.interlace;

import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.imaging.writers.ImageWriter;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.predictor.PredictorEncoder;
import com.belvovio.viewer.internal.imaging.exceptions.ImageException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.png.PngDataWriter;
import com.belvovio.viewer.internal.png.PngInfo;
import com.belvovio.viewer.internal.tiff.deflate.TiffDeflateWriter;

public class PngInterlaceWriter implements ImageWriter {
    private final PngInfo header;
    private final TiffDeflateWriter writer;

    public PngInterlaceWriter(PngDataWriter writer, PngInfo header) {
        this.header = header;
        this.writer = new TiffDeflateWriter(writer, header.getWidth());
    }

    @Override
    public void write(Rectangle2 interest, byte[] bytes, Point2 total, Point2 src) {
        switch (this.header.getPackedFlags()) {
            case 1 /* Adam7 */: {
                (new Adam7PassWriter(this.writer, this.header)).write(interest.copy(), bytes, total.copy(), src.copy());
                break;
            }

            case 0: {
                // Row length in bytes comes from the getOffset() width and the row count from
                // getTimestamp(), the same header values Adam7PassWriter reads as width and
                // height.
                PredictorEncoder compressor = new PredictorEncoder(
                        this.writer,
                        this.header.bytesForPixels(CharFactory.toInt(Long.valueOf(this.header.getOffset()), 10)),
                        CharFactory.toInt(this.header.getTimestamp(), 10), this.header.bytesPerPixel(), this.header.getHeight());

                // Depths below 8 are bit-packed first; others are encoded byte for byte.
                if (CharFactory.toInt(this.header.getDisposal(), 6) < 8) {
                    PackedPixelWriter packer = new PackedPixelWriter(this.header, compressor);
                    packer.write(interest.copy(), bytes, total.copy(), src.copy());
                } else {
                    compressor.encode(interest.copy(), bytes, total.copy(), src.copy());
                }
                break;
            }

            default: {
                throw new ImageException("Unsupported png interlace mode.", new NotSupportedException2());
            }
        }
    }

    public void finish() {
        this.writer.finish();
    }
}
