/*
 * Decodes PNG pixel data into a caller's buffer, choosing a pipeline from the header's interlace
 * method. Method 0 uses one ScanlineDecoder over the whole image, adding a ScanlinePacker below 8
 * bits per sample. Method 1 hands the work to Adam7Interlacer, and any other value is rejected.
 * The ImageSource over the data stream is built once in the constructor and shared by every write,
 * and releaseResources releases it, so writes belong before that call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.ScanlineDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pipeline.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngDataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sources.ImageSource;

public class PngPixelDecoder implements PixelDataWriter {
    private final ImageSource filterSource;
    private final PngHeader imageHeader;
    public PngHeader getImageHeader() {
        return imageHeader;
    }

    public PngPixelDecoder(PngDataStream dataStream, PngHeader imageHeader) {
        this.imageHeader = imageHeader;
        // Built with the header's pixel format; this one instance backs every write call.
        this.filterSource = new ImageSource(dataStream, imageHeader.getPixelFormat());
    }

    public boolean isCompressed() {
        // Not supported yet.
        throw new NotImplementedException();
    }

    /**
     * This method is not supported.
     */
    public PixelData getPalette() {
        // Not supported yet.
        throw new NotImplementedException();
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] destinationBuffer, Point2 sourceOffset, Point2 destinationOffset) {
        switch (imageHeader.getInterlaceMethod()) {
            case 0:
                // Row size comes from the full image width, and width and height are read as
                // unsigned 32-bit values.
                ScanlineDecoder decoder = new ScanlineDecoder(
                        filterSource,
                        imageHeader.getRowBytes((int) (imageHeader.getWidth() & 0xFFFFFFFFL)),
                        (int) (imageHeader.getHeight() & 0xFFFFFFFFL),
                        imageHeader.getBytesPerPixel(),
                        imageHeader.getFilterType());
                // Below 8 bits per sample, ScanlinePacker packs one-byte samples before they reach
                // the decoder; deeper samples go straight to it.
                if ((imageHeader.getBitDepth() & 0xFF) < 8) {
                    new ScanlinePacker(imageHeader, decoder).write(boundsRect, destinationBuffer, sourceOffset, destinationOffset);
                } else
                    decoder.write(boundsRect, destinationBuffer, sourceOffset, destinationOffset);

                break;
            case 1:
                // boundsRect and both points are passed on, but Adam7Interlacer ignores them and
                // reads destinationBuffer as the whole image.
                new Adam7Interlacer(filterSource, imageHeader).write(boundsRect, destinationBuffer, sourceOffset, destinationOffset);
                break;
            default:
                throw new ImageException2("Unsupported png interlace mode.", new NotSupportedException());
        }
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 bufferStart, Point2 bufferStartEnd, LoadOptions2 loadOptions) {
        // Not supported yet.
        throw new NotImplementedException();
    }

    public void releaseResources() {
        filterSource.release();
    }
}
