/*
 * Decodes PNG pixel data by picking a pipeline from the header's interlace method. Non-interlaced
 * data goes through a scanline filter reader, with bit packing in front of it for depths below 8,
 * and Adam7 data goes through Adam7PassWriter. Each pipeline ends in the one PixelBufferWriter the
 * constructor builds around the given BigEndianWriter, and flush acts on that same writer. The
 * region queries and the five-argument decode throw NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

import com.belvovio.viewer.internal.c.a.pd.internal.decoders.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.UnsupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.BigEndianWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.pngfilters.ScanlineFilterReader;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

/**
 * PNG Image decoder implementation.
 */
public class PngImageDecoder
        implements ImageDecoder {

    private final PngHeader header;
    /**
     * Built once and shared by every decode call and by flush.
     */
    private final PixelBufferWriter pixelWriter;

    public PngImageDecoder(BigEndianWriter writer, PngHeader header) {
        this.header = header;
        pixelWriter = new PixelBufferWriter(writer, header.getWidth());
    }

    public PngHeader getHeader() {
        return header;
    }

    public boolean canReadRegion() {
        throw new NotSupportedException();
    }

    public RenderSettings getRenderSettings() {
        throw new NotSupportedException();
    }

    @Override
    public void decode(Rectangle2 bounds, byte[] values, Point2 regionPosition, Point2 bufferSize, LoadOptions2 settings) {
        throw new NotSupportedException();
    }

    @Override
    public void decode(Rectangle2 bounds, byte[] values, Point2 regionPosition, Point2 bufferSize) {
        // PNG defines interlace method 0 as none and 1 as Adam7; any other value is rejected.
        switch (header.getInterlaceMethod()) {
            case 0:
                // Non-interlaced data is one pass whose rows take the data offset as pixels per
                // row and the data length as the row count.
                ScanlineFilterReader filterReader = new ScanlineFilterReader(pixelWriter, header.getRowLength(TypeHelper.toInt32(Long.valueOf(header.getDataOffset()), 10)), TypeHelper.toInt32(header.getDataLength(), 10), header.getBytesPerPixel(), header.getFilterMethod());
                // Sub-byte depths (1, 2 or 4 bits) need the bit-packing stage in front of the
                // filter reader.
                if (TypeHelper.toInt32(header.getPixelDepth(), 6) < 8) {
                    BitPackingWriter packingReader = new BitPackingWriter(header, filterReader);
                    packingReader.decode(bounds.copy(), values, regionPosition.copy(), bufferSize.copy());
                } else {
                    filterReader.decode(bounds.copy(), values, regionPosition.copy(), bufferSize.copy());
                }
                break;
            case 1:
                // A new Adam7PassWriter on each call, writing into the same pixel writer.
                new Adam7PassWriter(pixelWriter, header).decode(bounds.copy(), values, regionPosition.copy(), bufferSize.copy());
                break;
            default:
                // The cause is wrapped as an UnsupportedException inside the ImageFormatException.
                throw new ImageFormatException("Unsupported png interlace mode.", new UnsupportedException());
        }
    }

    public void flush() {
        // Calls flushChunks on the same writer that every decode call feeds.
        pixelWriter.flushChunks();
    }
}
