/*
 * Entry point for writing encoded pixel data. The constructor builds one ScanlineContext over the
 * output stream, and process chooses the pipeline from the header's compression flag. Flag 0 sends
 * the whole image through a single PngFilterWriter, with a BitPackingEncoder in front below bit
 * depth 8. Flag 1 hands the image to Adam7Deinterlacer, and any other value throws. Every pipeline
 * writes through the same context, and flush delegates to it.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixel;

import com.belvovio.viewer.internal.png.encoding.ImageHeader;
import com.belvovio.viewer.internal.png.encoding.PngOutputStream;
import com.belvovio.viewer.internal.c.a.t.b.errors.gif.GifWrappedException;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.t.b.pngfilter.PngFilterWriter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.render.drawing.raster.codecs.scanline.ScanlineContext;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;
import com.belvovio.viewer.internal.render.drawing.raster.common.NotSupportedException2;

public class InterlaceDispatcher implements ByteHandler
{

    private final ImageHeader header;
    private final ScanlineContext context;

    public InterlaceDispatcher(PngOutputStream output, ImageHeader header)
    {
        this.header = header;
        // Shared by every process call and by the writers built there; its width comes from
        // header.getWidth.
        context = new ScanlineContext(output, header.getWidth());
    }

    @Override
    public void process(Rectangle2 allowedRange, byte[] pixels, Point2 offset, Point2 rowDimensions)
    {
        switch(header.getCompressionFlag())
        {
            case 0:
                // A new filter writer for each call, sized for the full image: the row size of the
                // whole width, the full number of rows, and the header's bytes per pixel and
                // filter type.
                PngFilterWriter filterEncoder = new PngFilterWriter(context,
                                                                                 header.getRowSize(
                                                                                         TypeHelper.toInt(
                                                                                                 header.getSourceLength(),
                                                                                                 10)),
                                                                                 TypeHelper.toInt(header.getDataLength(),
                                                                                                  10),
                                                                                 header.getBytesPerPixel(),
                                                                                 header.getFilterType());
                // Below depth 8, samples must be packed several to a byte before filtering. The
                // break then skips the direct call, which would otherwise filter the unpacked
                // bytes as well.
                if(TypeHelper.toInt(header.getBitDepth(), 6) < 8)
                {
                    (new BitPackingEncoder(header, filterEncoder)).process(allowedRange.copy(),
                                                                                       pixels,
                                                                                       offset.copy(),
                                                                                       rowDimensions.copy());
                    break;
                }
                filterEncoder.process(allowedRange.copy(), pixels, offset.copy(),
                                      rowDimensions.copy());
                break;
            // Adam7Deinterlacer builds its own filter writer for each pass, so none is created
            // here.
            case 1:
                (new Adam7Deinterlacer(context, header)).process(allowedRange.copy(),
                                                                                 pixels,
                                                                                 offset.copy(),
                                                                                 rowDimensions.copy());
                break;
            // Any flag other than 0 or 1 stops here, before this call writes anything.
            default:
                throw new GifWrappedException("Unsupported png interlace mode.",
                                                            new NotSupportedException2());
        }
    }

    /**
     * Forwards to the ScanlineContext shared by all pipelines, so one call covers whichever path
     * process took.
     */
    public void flush()
    {
        context.flush();
    }

}
