/*
 * Exposes a raster frame as an ImageSource. The constructor records the frame, its FrameInfo, the
 * memory manager and the decoder. It places the frame rectangle at the frame's own position when
 * the frame is a PositionedRasterImage, and at the empty point otherwise. Byte sizes come from
 * FrameInfo: getMaxSize gives bytes per pixel, offsetOf scales that by region width and sizeOf
 * scales the result by region height. flush passes a copy of each region to the decoder.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicomtags;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imagecodec.BaseDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageSource;
import com.belvovio.viewer.internal.bundled.lib.imaging.core.raster2.PositionedRasterImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

class FrameSource implements ImageSource {
    private OutputSink stream;
    private RasterImageBase source;
    private Rectangle2 buffer = new Rectangle2();
    private FrameInfo frameInfo;
    private final MemoryManager memoryManager;
    private final BaseDecoder decoder;

    public FrameSource(OutputSink stream, RasterImageBase frame, FrameInfo colorEncoding, MemoryManager options,
                       BaseDecoder sink) {
        setStream(stream);
        setSource(frame);
        setFrameInfo(colorEncoding);
        this.memoryManager = options;
        this.decoder = sink;
        Point2 location = Point2.getEmpty().copy();
        if (TypeHelper.isType(frame, PositionedRasterImage.class)) {
            PositionedRasterImage fr = (PositionedRasterImage) frame;
            // The location takes the positioned frame's getTop and getDifference values, in that
            // order.
            location = new Point2(fr.getTop(), fr.getDifference());
        }
        setBuffer(new Rectangle2(location.copy(), frame.getSize()));
    }

    @Override
    public final MemoryManager getCurrent() {
        return this.memoryManager;
    }

    @Override
    public final void setCurrent(MemoryManager value) {
        // The memory manager is fixed at construction; any attempt to replace it throws.
        throw new NotSupportedException2();
    }

    private void setStream(OutputSink value) {
        this.stream = value;
    }

    private void setSource(RasterImageBase value) {
        this.source = value;
    }

    private void setBuffer(Rectangle2 value) {
        this.buffer = value.copy();
    }

    protected final FrameInfo getFrameInfo() {
        return this.frameInfo;
    }

    private void setFrameInfo(FrameInfo value) {
        this.frameInfo = value;
    }

    @Override
    public final void flush(Rectangle2 region) {
        this.decoder.decode(region.copy());
    }

    @Override
    public final long sizeOf(Rectangle2 region) {
        // Example: a 10x4 region of an 8-bit RGB frame gives 3 bytes per pixel, an offsetOf of 30
        // and a size of 120 bytes.
        return TypeHelper.toInt64(Integer.valueOf(region.getHeight()), 9) * this.offsetOf(region.copy());
    }

    @Override
    public final long offsetOf(Rectangle2 region) {
        // Row length in bytes is region width times bytes per pixel, with no padding added.
        return TypeHelper.toInt64(Integer.valueOf(region.getWidth()), 9) * this.getMaxSize();
    }

    /**
     * Example: 16-bit grayscale gives (16/8)*1 = 2 bytes, and 8-bit RGB gives (8/8)*3 = 3 bytes.
     */
    @Override
    public final long getMaxSize() {
        // Bytes per pixel: whole bytes per allocated sample times the sample count, each masked to
        // its low 16 bits.
        return TypeHelper.toInt64(Integer.valueOf(((this.getFrameInfo().getBitsAllocated() & 65535) / 8) * (this.getFrameInfo().getSamplesPerPixel() & 65535)), 9);
    }
}
