/*
 * Renders decoded JPEG data into pixel sinks for the raster pipeline. The constructor records the
 * decoder and its render state and derives a render mode from the decoder's type; setup must then
 * supply the frame format, frame and bitmap before any processing. processWith wraps an IntRowSink
 * in a DrawingCallbackAdapter and delegates to process. process then drives a ScanRenderer or
 * PlaneRenderer tile by tile through TileProcessor, or a SequentialRenderer over the whole
 * rectangle at once.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport;

import com.belvovio.viewer.internal.c.a.s.c.png2.DecoderContext;
import com.belvovio.viewer.internal.c.a.s.c.png2.PlaneDecoder;
import com.belvovio.viewer.internal.c.a.s.c.png2.ScanDecoder;
import com.belvovio.viewer.internal.external.modules.imaging.core.jpegdecoder.JpegDecoder;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterOptions;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.TileProcessor;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.rendering.PlaneRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.rendering.ScanRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.rendering.SequentialRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.sinks.ChunkProcessor;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.sinks.IntRowSink;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.sinks.PixelSink;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.awt.image.BufferedImage;

public class PageRenderer implements ChunkProcessor {
    private PixelFormat2     frameFormat;
    private JpegImage2       frame;
    private BufferedImage    bitmap;
    private RenderState      context;
    private DecoderContext   source;
    private int              renderMode;
    private IntPoint         dirtyRegion = new IntPoint();
    private RasterOptions    target;

    /**
     * Must run before processWith, which reads the channel count from the format; the frame and
     * bitmap are handed unchanged to every renderer.
     */
    public void setup(
        PixelFormat2 format,
        JpegImage2 frame,
        BufferedImage bitmap) {
        this.frameFormat = format;
        this.frame = frame;
        this.bitmap = bitmap;
    }

    public PageRenderer(JpegDecoder decoder, RenderState state) {
        configure(decoder, state);
    }

    public PageRenderer(ScanDecoder decoder, RenderState state) {
        configure(decoder, state);
    }

    public PageRenderer(PlaneDecoder decoder, RenderState state) {
        configure(decoder, state);
    }

    /**
     * Passed as the options of every renderer; it stays null until setTarget is called.
     */
    public final RasterOptions getTarget() {
        return target;
    }

    public final void setTarget(RasterOptions value) {
        this.target = value;
    }

    @Override
    public final boolean isReady() {
        // Reports ready unless the decoder's scan index is 5.
        return source.getScanIndex() != 5;
    }

    public final int getRenderMode() {
        return renderMode;
    }

    @Override
    public void processWith(IntRect rect, IntRowSink sink) {
        final DrawingCallbackAdapter adapter = new DrawingCallbackAdapter(sink);
        final RasterSettings settings = new RasterSettings();
        settings.setPixelFormat(frameFormat);
        // Bits per pixel is set as width times channels, e.g. a 64-pixel-wide rectangle with 3
        // channels gives 192.
        settings.setBitsPerPixel(rect.getWidth() * frameFormat.getChannelCount());
        process(rect.copy(), settings, adapter);
    }

    @Override
    public void process(IntRect rect, RasterSettings settings, PixelSink sink) {
        final RasterOptions options = getTarget();
        // The casts rely on configure having set the mode from the decoder's own type, so mode 2
        // always holds a ScanDecoder and mode 3 a PlaneDecoder.
        if (getRenderMode() == 2) {
            final ScanRenderer scanRenderer = new ScanRenderer(
                (ScanDecoder) source,
                sink,
                settings,
                options,
                context,
                frame,
                bitmap);
            TileProcessor.process(rect.copy(), scanRenderer);
        } else if (getRenderMode() == 3) {
            final PlaneRenderer planeRenderer = new PlaneRenderer(
                (PlaneDecoder) source,
                sink,
                settings,
                options,
                context,
                frame,
                bitmap);
            TileProcessor.process(rect.copy(), planeRenderer);
        } else {
            new SequentialRenderer(
                (JpegDecoder) source,
                sink,
                settings,
                options,
                context,
                frame,
                bitmap).render(rect.copy());
        }
    }

    /**
     * ScanDecoder is tested first, so a decoder that is also a PlaneDecoder gets mode 2.
     */
    private void configure(DecoderContext decoder, RenderState state) {
        source = decoder;
        this.context = state;
        if (TypeUtil.isInstance(decoder, ScanDecoder.class)) {
            renderMode = 2;
        } else if (TypeUtil.isInstance(decoder, PlaneDecoder.class)) {
            renderMode = 3;
        } else {
            renderMode = 0;
        }
    }
}
