/*
 * Encodes a whole image into the PngOutputStream through a PixelStream. Depending on the header it
 * uses either one PredictorEncoder for the full image, with a BitPackingEncoder in front below 8
 * bits, or an Adam7Encoder that encodes seven passes. release forwards to the PixelStream.
 */
package com.belvovio.viewer.internal.imaging.core.engine.image.pngencoding;

import com.belvovio.viewer.internal.imaging.core.engine.image.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.engine.image.exceptions.ParseException2;
import com.belvovio.viewer.internal.c.a.e.a.png.PngInfo;
import com.belvovio.viewer.internal.c.a.e.a.png.PngOutputStream;
import com.belvovio.viewer.internal.tiff.predictor.PredictorEncoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.imaging.core.engine.image.streams.PixelStream;
import com.belvovio.viewer.internal.imaging.core.engine.system.exceptions.InvalidStateException;

public class PngInterlaceEncoder implements RowWriter {
    private final PixelStream pixelSource;
    private final PngInfo header;

    public PngInterlaceEncoder(PngOutputStream output, PngInfo headerData) {
        this.header = headerData;
        // The PixelStream is built once and shared by every encoder that writeRow creates.
        pixelSource = new PixelStream(output, headerData.getWidth());
    }

    @Override
    public void writeRow(Rectangle2 sourceRectangle, byte[] sourceData, Point2 sourceOffset, Point2 dstOffset) {
        // getAlphaChannel chooses the layout: 0 encodes rows in order, 1 encodes Adam7 passes, and
        // any other value throws ParseException2.
        switch (this.header.getAlphaChannel()) {
            case 0:
                // Sized for the full image, with width from getDataSize and height from
                // getByteCount, so sourceData must hold the whole image.
                PredictorEncoder predictor = new PredictorEncoder(pixelSource, this.header.getScanlineBytes(TypeHelper.toInt(Long.valueOf(this.header.getDataSize()), 10)), TypeHelper.toInt(Long.valueOf(this.header.getByteCount()), 10), this.header.getBytesPerPixel(), this.header.getInterlaceType());
                // Below 8 bits, the samples are packed first and the packer then drives the
                // predictor itself.
                if (TypeHelper.toInt(Byte.valueOf(this.header.getBitDepth()), 6) < 8) {
                    new BitPackingEncoder(this.header, predictor).writeRow(sourceRectangle.copy(), sourceData, sourceOffset.copy(), dstOffset.copy());
                } else {
                    predictor.writeRow(sourceRectangle.copy(), sourceData, sourceOffset.copy(), dstOffset.copy());
                }

                break;
            case 1:
                // A new Adam7Encoder per call, which reads sourceData as the complete image and
                // writes all seven passes.
                Adam7Encoder adam7Encoder = new Adam7Encoder(pixelSource, this.header);
                adam7Encoder.writeRow(sourceRectangle.copy(), sourceData, sourceOffset.copy(), dstOffset.copy());
                break;
            default:
                throw new ParseException2("Unsupported png interlace mode.", new InvalidStateException());
        }

    }

    public void release() {
        pixelSource.release();
    }

}
