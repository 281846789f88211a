/*
 * Renders a rectangle of a decoded JPEG by choosing a renderer from the kind of decoder it was
 * built with. bind records a mode: 2 for a ScanDecoder2, 3 for a SampleDecoder and 0 otherwise.
 * process dispatches on that mode to a StreamRenderer or DirectRenderer driven through
 * TileProcessor, or to a TiledJpegRenderer started directly. init must supply the pixel format,
 * resources and target image before accept or process, since all three are handed to the renderers
 * and accept reads the format's channel count.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg4;

import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.jpeg.DecoderContext;
import com.belvovio.viewer.internal.jpeg.SampleDecoder;
import com.belvovio.viewer.internal.engine.common.image.core.codec.ScanDecoder2;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.PixelSourceProvider;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.TileProcessor;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.engine.common.image.core.jpeg.JpegImage2;
import com.belvovio.viewer.internal.jpeg.progressive.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.imaging.rendering.DirectRenderer;
import com.belvovio.viewer.internal.imaging.rendering.StreamRenderer;
import com.belvovio.viewer.internal.imaging.rendering.TiledJpegRenderer;
import com.belvovio.viewer.internal.collections2.CharFactory;

import java.awt.image.BufferedImage;

public class PageRenderer implements PathConsumer {
    private PixelFormat2 source;
    private JpegImage2 resources;
    private BufferedImage image;
    private LoadState options;
    private DecoderContext input;
    private int mode;
    private PixelSourceProvider pageArea;

    private PointInt buffer = new PointInt();

    public final PixelSourceProvider getPageArea() {
        return pageArea;
    }

    public final void setPageArea(PixelSourceProvider value) {
        this.pageArea = value;
    }

    /**
     * True whenever the decoder reports any bit depth other than 5.
     */
    public final boolean isEmpty() {
        return this.input.getBitDepth() != 5;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Each constructor funnels into bind, so the mode comes from the runtime type checks there,
     * not from which overload was called.
     */
    public PageRenderer(ProgressiveJpegDecoder input, LoadState options) {
        bind(input, options);
    }

    public PageRenderer(ScanDecoder2 input, LoadState options) {
        bind(input, options);
    }

    public PageRenderer(SampleDecoder input, LoadState options) {
        bind(input, options);
    }

    public void init(PixelFormat2 s, JpegImage2 r, BufferedImage i) {
        source = s;
        resources = r;
        image = i;
    }

    private void bind(DecoderContext image, LoadState options) {
        this.input = image;
        this.options = options;
        if (CharFactory.isInstanceOf(image, ScanDecoder2.class)) {
            mode = 2;
        } else if (CharFactory.isInstanceOf(image, SampleDecoder.class)) {
            mode = 3;
        } else {
            mode = 0;
        }
    }

    /**
     * Bridges a ScanlineSink caller into process: rows are delivered through a RenderCallback, and
     * the context offset is the row stride, e.g. bounds 100 wide with a 3-channel format give 300.
     */
    public void accept(Rectangle2 bounds, ScanlineSink sink) {
        RenderCallback callback = new RenderCallback(sink);
        RenderContext2 context = new RenderContext2();
        context.setHandler(source);
        context.setOffset(bounds.getWidth() * source.getChannelCount());
        process(bounds.copy(), context, callback);
    }

    /**
     * Mode 0 casts the input to ProgressiveJpegDecoder, so a decoder of another type that fails
     * both checks in bind raises ClassCastException here.
     */
    public void process(Rectangle2 bounds, RenderContext2 cxt, PathSegmentSink sink) {
        PixelSourceProvider pageArea = getPageArea();
        if (getMode() == 2) {
            StreamRenderer streamRenderer = new StreamRenderer((ScanDecoder2) input, sink, cxt, pageArea, options, resources, image);
            TileProcessor.process(bounds.copy(), streamRenderer);
        } else if (getMode() == 3) {
            DirectRenderer directRenderer = new DirectRenderer((SampleDecoder) input, sink, cxt, pageArea, options, resources, image);
            TileProcessor.process(bounds.copy(), directRenderer);
        } else {
            TiledJpegRenderer tiledJpegRenderer = new TiledJpegRenderer((ProgressiveJpegDecoder) input, sink, cxt, pageArea, options, resources, image);
            tiledJpegRenderer.begin(bounds.copy());
        }
    }
}
