/*
 * Feeds decoded pixels into the PNG image-data writer. decode picks its path by getTransparency():
 * 0 sends rows to an AdaptiveFilterWriter, first through PngBitPacker when the bit depth is below
 * 8. A value of 1 hands the pixels to Adam7PngDecoder, and any other value raises an
 * ImagingException. Both paths share the single ImageDataWriter built in the constructor, to which
 * flush delegates.
 */
package com.belvovio.viewer.internal.png.interlace2;

import com.belvovio.viewer.internal.vendor.engine.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.vendor.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.vendor.engine.imaging.internal.decoding.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.c.a.i.internal.pngfilter.AdaptiveFilterWriter;
import com.belvovio.viewer.internal.c.a.i.internal.png3.GifStreamWriter;
import com.belvovio.viewer.internal.vendor.engine.imaging.internal.pngwriting.ImageDataWriter;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class PngDecoder implements PixelSink {

    final private ImageDataWriter inflater;
    final private PngInfo header;

    public PngDecoder(GifStreamWriter writer, PngInfo header) {
        this.header = header;
        // Created once here and reused by every decode call on this instance.
        inflater = new ImageDataWriter(writer, header.getCompressionLevel());
    }

    public PngInfo getHeaderPart() {
        return header;
    }

    public boolean isValid() {
        throw new NotImplementedException();
    }


    public ImageSettings getColorModel() {
        throw new NotImplementedException();
    }

    @Override
    public void decode(Rectangle2 bounds, byte[] pixels, Point2 topLeft, Point2 bottomRight) {
        AdaptiveFilterWriter w;
        switch (header.getTransparency()) {
            case 0:
                // The row byte count comes from getOffset() and the row count from getSeed(), both
                // read as unsigned 32-bit values; the header's width and height go along as well.
                w = new AdaptiveFilterWriter(inflater, header.getRowBytes((int) (header.getOffset() & 0xffffffffL)), (int) (header.getSeed() & 0xffffffffL), header.getWidth(), header.getHeight());
                // Samples below 8 bits are packed before filtering.
                if ((header.getBitDepth() & 255) < 8)
                    new PngBitPacker(header, w).decode(bounds, pixels, topLeft, bottomRight);
                else
                    w.decode(bounds, pixels, topLeft, bottomRight);
                break;
            case 1:
                new Adam7PngDecoder(inflater, header).decode(bounds, pixels, topLeft, bottomRight);
                break;
            default:
                throw new ImagingException("Unsupported png interlace mode.", new NotSupportedException());
        }
    }

    @Override
    public void decodeWithProgress(Rectangle2 bounds, byte[] pixels, Point2 topLeft, Point2 bottomRight, ProgressInfo options) {
        throw new NotImplementedException();
    }

    public void flush() {

        // decode does not call this method.
        inflater.flush();
    }
}
