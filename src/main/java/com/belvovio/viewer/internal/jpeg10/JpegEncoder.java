package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.block.ChannelDecoder;
import com.belvovio.viewer.internal.c.a.t.b.block.DecoderBase;
import com.belvovio.viewer.internal.c.a.t.b.block.JpegDecoder;
import com.belvovio.viewer.internal.imaging.shared.lib.core.block.TiledDecoder;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorProfileProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderDispatcher;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;

/// This class is responsible for rendering specified region of Jpeg image.
public class JpegEncoder implements Renderer {
    private int mode;
    private IntPoint scratchBuffer = new IntPoint();
    private LoadOptions2 pixelFormat;
    private DecoderBase source;
    private ColorProfileProvider options;


    /// <summary>Creates new instance of JpegEncoder class.</summary>
    /// <param name="decoder">The decoder of image.</param>
    public JpegEncoder(JpegDecoder decoder, LoadOptions2 options) {
        bind(decoder, options);
    }

    /// <summary>Creates new instance of JpegEncoder class.</summary>
    /// <param name="decoder">The decoder of image.</param>
    public JpegEncoder(TiledDecoder decoder, LoadOptions2 options) {
        bind(decoder, options);
    }

    /// <summary>Creates new instance of JpegEncoder class.</summary>
    /// <param name="decoder">The decoder of image.</param>
    public JpegEncoder(ChannelDecoder decoder, LoadOptions2 options) {
        bind(decoder, options);
    }

    public final void setScratchBuffer(IntPoint value) {
        scratchBuffer = value.copy();
    }

    /// Gets the options which are applied to transform Jpeg image.
    /// The options which are applied to transform Jpeg image.
    public final ColorProfileProvider getOptions() {
        return this.options;
    }

    /// Sets the options which are applied to transform Jpeg image.
    /// The options which are applied to transform Jpeg image.
    public final void setOptions(ColorProfileProvider value) {
        this.options = value;
    }

    /// Returns true while the decoder state is not 5.
    @Override
    public final boolean isFinished() {
        return source.getState() != 5;
    }

    /// Gets mode in which this renderer is working: 2 for a TiledDecoder source,
    /// 3 for a ChannelDecoder source, otherwise 0.
    public final int getMode() {
        return this.mode;
    }

    /// Gets source image format.
    /// Source image format.
    public final DecoderContext getSourceFormat() {
        return this.source.getFormat();
    }

    /// Renders specified region of Jpeg image and passes result to region filter.
    /// The region of image to be rendered.
    /// Region filter which accepts rendered region.
    @Override
    public void render(IntRectangle bounds, RegionFilter filter) {
        PixelDataConverter adapter = new PixelDataConverter(filter);
        RenderParameters args = new RenderParameters();

        // create pixel data specification
        args.setColorSpace(ColorSpace2.getRgb());
        // Uses three bytes per RGB pixel with no row padding. For example, a region 100 pixels
        // wide gives a 300-byte stride.
        args.setStride(bounds.getWidth() * 3);
        draw(bounds.copy(), args, adapter);
    }

    /// Renders specified region of Jpeg image and passes result to pixel data filter.
    /// The region of image to be rendered.
    /// The set of parameters which has to be applied to pixel data.
    /// Pixel data filter which accepts rendered bytes.
    @Override
    public void draw(IntRectangle bounds, RenderParameters args, ByteRegionFilter filter) {
        // Options are null until setOptions is called, and they are passed on unchanged.
        ColorProfileProvider finalOptions = getOptions();

        // Modes 2 and 3 hand the region to RenderDispatcher, while mode 0 decodes the whole region
        // in one call.
        if (mode == 2) {
            TileRenderer renderer = new TileRenderer((TiledDecoder) source, filter, args, finalOptions, pixelFormat);
            RenderDispatcher.dispatch(bounds.copy(), renderer);
        } else if (mode == 3) {
            TileRegionDecoder decoder = new TileRegionDecoder((ChannelDecoder) source, filter, args, finalOptions, pixelFormat);
            RenderDispatcher.dispatch(bounds.copy(), decoder);
        } else {
            RegionDecoder decoder = new RegionDecoder((JpegDecoder) source, filter, args, finalOptions, pixelFormat);
            decoder.decodeTile(bounds.copy());
        }
    }

    /**
     * TiledDecoder is tested before ChannelDecoder, so a decoder matching both runs in mode 2.
     * draw casts source according to this mode, so mode and source must always be set together.
     */
    private void bind(DecoderBase decoder, LoadOptions2 options) {
        source = decoder;
        pixelFormat = options;

        // get the type of decoder
        if (TypeHelper.isInstanceOf(decoder, TiledDecoder.class)) {
            mode = 2;
        } else if (TypeHelper.isInstanceOf(decoder, ChannelDecoder.class)) {
            mode = 3;
        } else {
            mode = 0;
        }
    }
}
