/*
 * Decodes one tile at a time into color planes and turns them into interleaved pixels for a sink.
 * writeRow checks the tile against a size limit and has the plane decoder fill its planes for that
 * tile. It then builds a TileTransformer whose converter depends on whether the target frame's
 * color-space type differs from the decoder's, and pushes the transformed bytes to the sink. The
 * render state's tag is kept and passed to every converter configured here.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.core.engine.platform.errors.ImageSizeLimitException;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.engine.platform.imaging.pipeline.PixelSink;
import com.belvovio.viewer.internal.core.engine.platform.imaging.pipeline.RowWriter;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.CmykInvertConverter;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.CmykPlanarConverter;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.ColorConverter2;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.PixelConverterRegistry;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.PlanarToInterleaved;
import com.belvovio.viewer.internal.c.a.s.c.png2.PlaneDecoder;
import com.belvovio.viewer.internal.imaging.raster3.DefaultRenderState;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterOptions;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.core.engine.platform.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.StreamCacheRegistry;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class ImageTileDecoder implements RowWriter {
    private final PlaneDecoder context;
    private final PixelSink sink;
    private final RasterOptions colorSpace;
    private final RasterSettings frameInfo;
    /**
     * True only when a target frame was supplied and its color-space type differs from the
     * decoder's.
     */
    private final boolean needsColorConversion;
    private Object extraData;

    public ImageTileDecoder(PlaneDecoder context, PixelSink sink, RasterSettings frameInfo, RasterOptions colorSpace,
                            RenderState state) {
        this.context = context;
        this.sink = sink;
        this.colorSpace = colorSpace;
        // Without a target frame, the decoder's own frame info is the target, so createPipeline
        // takes the PlanarToInterleaved branch.
        if (frameInfo == null) {
            this.frameInfo = context.getFrameInfo();
            needsColorConversion = false;
        } else {
            this.frameInfo = frameInfo;
            needsColorConversion = (context.getFrameInfo().getPixelFormat().getColorSpaceType() != frameInfo.getPixelFormat()
                    .getColorSpaceType());
        }

        if (state != null) {
            applyState(state);
        }
    }

    /**
     * Renders the specified tile using the configured pipeline and pushes the result into the sink.
     *
     * @param tile Target tile rectangle.
     */
    @Override
    public final void writeRow(IntRect tile) {
        // A positive DefaultRenderState.getWidth() bounds the tile's area times
        // TypeUtil.sizeOf(9); a value of zero or less skips the check.
        if (DefaultRenderState.getWidth() > 0 && tile.getWidth() * tile.getHeight() * TypeUtil.sizeOf(9) > DefaultRenderState
                .getWidth()) {
            throw new ImageSizeLimitException();
        }

        // The decoder's buffer is cleared before each tile, then the decoder fills its planes for
        // a copy of the tile.
        this.context.getDecoderState().getBuffer().clear();
        this.context.decode(this.context.getDecoderState().getBuffer(), tile.copy());

        // Target and region are the same rectangle here, so the target's position inside the
        // decoded planes is the origin.
        this.emitBlock(this.context.getPlanes(), tile.copy(), tile.copy());
    }

    /**
     * Transform the render target rectangle using plane data rendered for the specified region.
     *
     * @param planes Discrete color planes.
     * @param target Target rectangle.
     * @param region Region currently decoded to {@code planes}.
     */
    private void emitBlock(byte[][] planes, IntRect target, IntRect region) {
        // Moves the target into the region's coordinates. For example, target (10,20) in region
        // (8,16) starts at (2,4).
        IntRect offset = target.copy();
        offset.offset(-region.getX(), -region.getY());

        TileTransformer pipeline = this.createPipeline(target.copy(), region.copy());
        byte[] buffer = pipeline.transformTile(planes, offset.copy());

        // The sink receives the target rectangle, its top-left corner and its far corner (right,
        // bottom).
        this.sink.pushPixels(target.copy(), buffer, target.getLocation().copy(), new IntPoint(target.getRight(),
                target.getBottom()));
    }

    /**
     * Create tile/pixel transformation pipeline for the specified region and copy target.
     *
     * @param target Target rectangle.
     * @param region Source region valid for associated plane decoders.
     * @return Tile/pixel transformation pipeline.
     */
    private TileTransformer createPipeline(IntRect target, IntRect region) {
        IntRect offset = target.copy();
        offset.offset(-region.getX(), -region.getY());

        PixelFormat2 src = this.context.getFrameInfo().getPixelFormat();
        PixelFormat2 dest = this.frameInfo.getPixelFormat();

        // The planes are byte arrays, so the source is described to the converters as the
        // decoder's format with every channel set to 8 bits.
        int[] bds = new int[src.getChannelCount()];
        for (int i = 0; i < bds.length; i++) {
            bds[i] = 8;
        }

        PixelFormat2 internalFormat = new PixelFormat2(bds, src.getColorSpaceType(), src.getName());

        target.getWidth();
        int c2d = (target.getWidth() * target.getHeight()) * dest.getChannelCount();

        byte[] buffer = new byte[c2d];


        if (this.needsColorConversion) {
            if (internalFormat.getColorSpaceType() == 4) {
                // The first profile passed to setProfiles is the options' background stream when
                // one is set and transparency is off; otherwise it is the SWOP profile. The second
                // profile is the foreground or the default profile under the same test.
                AsyncStream defaultDstProfile = this.colorSpace.getBackground() != null && !this.colorSpace
                        .hasTransparency() ? this.colorSpace.getBackground().openStream() : IccProfiles
                        .getSwopProfile().openStream();

                AsyncStream defaultProfile =
                        this.colorSpace.getForeground() != null && !this.colorSpace.hasTransparency() ?
                                this.colorSpace.getForeground().openStream() : IccProfiles.getDefaultProfile()
                                .openStream();

                // Both profile streams are wrapped in SubRangeStream, and these wrappers are what
                // the finally block hands to the stream cache registry.
                SubRangeStream defaultDstProfileStream = new SubRangeStream(defaultDstProfile);
                SubRangeStream defaultProfileStream = new SubRangeStream(defaultProfile);

                try {

                    CmykInvertConverter converter = new CmykInvertConverter();
                    // Source stride is region width times the 8-bit format's channels. Destination
                    // stride is target width times destination channels, and the offset rectangle
                    // places the target within the region.
                    converter.configure(region.getWidth(), region.getHeight(),
                            region.getWidth() * internalFormat.getChannelCount(), null, internalFormat, offset.copy(), null, dest,
                            offset.getWidth() * dest.getChannelCount(), 0, null, null, 0, this.extraData);


                    converter.setProfiles(defaultDstProfileStream, defaultProfileStream, false, false);
                    return new TileTransformer(converter, dest.getChannelCount(), region.getWidth());

                } finally {
                    StreamCacheRegistry cr = (StreamCacheRegistry) StreamCacheRegistry.getInstance();
                    cr.disposeIfUnused(defaultDstProfileStream);
                    cr.disposeIfUnused(defaultProfileStream);
                }

            } else if (internalFormat.getColorSpaceType() == 5) {
                // Same profile selection as the type 4 branch.
                AsyncStream defaultDstProfile = this.colorSpace.getBackground() != null && !this.colorSpace
                        .hasTransparency() ? this.colorSpace.getBackground().openStream() : IccProfiles
                        .getSwopProfile().openStream();

                AsyncStream defaultProfile =
                        this.colorSpace.getForeground() != null && !this.colorSpace.hasTransparency() ?
                                this.colorSpace.getForeground().openStream() : IccProfiles.getDefaultProfile()
                                .openStream();

                SubRangeStream defaultDstProfileStream = new SubRangeStream(defaultDstProfile);
                SubRangeStream defaultProfileStream = new SubRangeStream(defaultProfile);

                try {
                    CmykPlanarConverter converter = new CmykPlanarConverter();
                    converter.configure(region.getWidth(), region.getHeight(),
                            region.getWidth() * internalFormat.getChannelCount(), null, internalFormat, offset.copy(), null, dest,
                            offset.getWidth() * dest.getChannelCount(), 0, null, null, 0, this.extraData);
                    converter.setProfiles(defaultDstProfileStream, defaultProfileStream, false, false);
                    return new TileTransformer(converter, dest.getChannelCount(), region.getWidth());
                } finally {
                    StreamCacheRegistry cr = (StreamCacheRegistry) StreamCacheRegistry.getInstance();
                    cr.disposeIfUnused(defaultDstProfileStream);
                    cr.disposeIfUnused(defaultProfileStream);
                }

            } else {
                // Any other color-space conversion comes from PixelConverterRegistry, which,
                // unlike the two branches above, also receives the target frame's color palette.
                ColorConverter2 converter = PixelConverterRegistry.convert(region.getWidth(), region.getHeight(),
                        region.getWidth() * internalFormat.getChannelCount(), null, internalFormat, offset.copy(),
                        this.frameInfo
.getColorPalette(), dest, offset.getWidth() * dest.getChannelCount(), 0, null, null, 0,
                        this.extraData);

                return new TileTransformer(converter, dest.getChannelCount(), region.getWidth());
            }
        } else {
            // With matching color-space types, the planes are converted by PlanarToInterleaved,
            // and no profiles are opened.
            ColorConverter2 converter = new PlanarToInterleaved();
            converter.configure(region.getWidth(), region.getHeight(), region.getWidth() * internalFormat
                    .getChannelCount(), null, internalFormat, offset.copy(), null, dest, offset.getWidth() * dest
                    .getChannelCount(), 0, null, null, 0, this.extraData);

            return new TileTransformer(converter, dest.getChannelCount(), region.getWidth());
        }

    }

    /**
     * Apply specified state to instance.
     *
     * @param state Rendering state.
     */
    private void applyState(RenderState state) {
        // The tag is passed unchanged as the last argument of every converter configuration in
        // createPipeline.
        this.extraData = state.getTag();
    }

}
