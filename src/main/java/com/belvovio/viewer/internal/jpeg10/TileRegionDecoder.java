/*
 * Decodes a tile rectangle through a channel decoder, converts its samples from the decoder's
 * color space into a target one, and hands the bytes to a byte region filter. process checks a
 * size limit, then clears and fills the decoder's plane buffer. writeTile then builds a
 * PixelCopier whose converter depends on whether the two color models differ and, if they do, on
 * the source model. The config object from the load options is passed to every converter it
 * initialises.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.imaging.core.runtime.exceptions.BufferException;
import com.belvovio.viewer.internal.c.a.t.b.block.ChannelDecoder;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorProfileProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.GlobalState;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStreamManager;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.ColorConverter2;
import com.belvovio.viewer.internal.imaging.core.runtime.lib.pixelconvert.ColorConverterFactory;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.InterleavedInvertedCmykaToRgbConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.PlanarInvertedCmykToRgbConverter;
import com.belvovio.viewer.internal.c.a.t.b.pixelconvert.PlanarToChunkyConverter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Decodes tile regions, converts their colors and passes the result to a byte region filter.
 */
public class TileRegionDecoder implements Processor {
    /**
     * Supplies the plane buffer, the decoded rows and the source render parameters.
     */
    private final ChannelDecoder context;
    private final ByteRegionFilter writer;
    private final ColorProfileProvider settings;
    /**
     * Target render parameters; when none are given, the decoder's own are used and no color model
     * change takes place.
     */
    private final RenderParameters otherContext;
    /**
     * True only when a separate target was supplied and its color model differs from the source's;
     * it selects a color converter instead of PlanarToChunkyConverter.
     */
    private final boolean differsFlag;
    /**
     * Passed as the last argument of every converter initialisation; it stays null when no options
     * are given.
     */
    private Object config;

    public TileRegionDecoder(ChannelDecoder context,
                             ByteRegionFilter writer,
                             RenderParameters otherContext,
                             ColorProfileProvider settings,
                             LoadOptions2 options) {
        this.context = context;
        this.writer = writer;
        this.settings = settings;
        // Without a target, the decoder's own parameters stand in and differsFlag stays false;
        // with one, the flag compares the two color models.
        if (otherContext == null) {
            this.otherContext = context.getRenderParameters();
            this.differsFlag = false;
        } else {
            this.otherContext = otherContext;
            this.differsFlag = context.getRenderParameters().getColorSpace().getColorModel() != otherContext.getColorSpace().getColorModel();
        }

        if (options != null) {
            setConfig(options);
        }
    }

    @Override
    public final void process(IntRectangle tileBounds) {
        // A positive counter acts as a byte limit: width × height × the size from
        // TypeHelper.sizeOfType(9) must not exceed it, and a counter of zero or below skips the
        // check. Example: a 256 × 256 tile with a size of 4 needs 262144 bytes, so a limit of
        // 200000 throws.
        if (GlobalState.getCounter() > 0 && (tileBounds.getWidth() * tileBounds.getHeight() * TypeHelper.sizeOfType(9)) > GlobalState.getCounter()) {
            throw new BufferException();
        }

        // The plane buffer is shared across calls; it is cleared and then filled by decode for
        // these bounds before the rows are read.
        context.getPlane().getBuffer().clear();
        context.decode(context.getPlane().getBuffer(), tileBounds.copy());
        // The same bounds go in as both the tile and the original rectangle, so the decoded
        // rectangle inside writeTile starts at (0, 0).
        writeTile(context.getRows(), tileBounds.copy(), tileBounds.copy());
    }

    private void writeTile(byte[][] buffer, IntRectangle tileBounds, IntRectangle originalDataRect) {
        IntRectangle decodedDataRect = tileBounds.copy();
        // Shifts the bounds into buffer-relative coordinates: a tile at (64, 32) measuring 16 ×
        // 16, with itself as the original, becomes (0, 0, 16, 16).
        decodedDataRect.offset(-originalDataRect.getX(), -originalDataRect.getY());

        byte[] channels = createRegionCodec(tileBounds.copy(), originalDataRect.copy()).extract(buffer, decodedDataRect.copy());
        // The filter receives the bounds, their top-left corner and a point built from the right
        // and bottom edges.
        writer.filterBytes(tileBounds.copy(), channels, tileBounds.getLocation().copy(), new IntPoint(tileBounds.getRight(), tileBounds.getBottom()));
    }

    private PixelCopier createRegionCodec(IntRectangle tileBounds, IntRectangle originalDataRect) {
        IntRectangle decodedDataRect = tileBounds.copy();
        decodedDataRect.offset(-originalDataRect.getX(), -originalDataRect.getY());

        ColorSpace2 sourceColorSpace = context.getRenderParameters().getColorSpace();
        ColorSpace2 targetColorSpace = otherContext.getColorSpace();
        // Every source component is declared as 8 bits in the intermediate space, which keeps the
        // source model and extra info.
        int[] sourceSamples = new int[sourceColorSpace.getComponentCount()];
        for (int index = 0; index < sourceSamples.length; index++) {
            sourceSamples[index] = 8;
        }

        ColorSpace2 intermediateColorSpace = new ColorSpace2(sourceSamples, sourceColorSpace.getColorModel(), sourceColorSpace.getExtraInfo());
        tileBounds.getWidth();
        byte[] data = new byte[tileBounds.getWidth() * tileBounds.getHeight() * targetColorSpace.getComponentCount()];

        // Model 4 and model 5 each get a profile-based converter; any other differing model goes
        // to ColorConverterFactory with the target palette.
        if (differsFlag) {
            if (intermediateColorSpace.getColorModel() == 4) {
                // The settings' output profile is used only when present and hasProfile() is
                // false; otherwise the built-in SWOP profile stream is taken. The input side falls
                // back the same way to the embedded profile.
                Stream2 outStream = settings.getOutputProfile() != null && !settings.hasProfile() ?
                        settings.getOutputProfile().getStream() : IccProfiles.getSwopProfile().getStream();

                Stream2 oStream = settings.getInputProfile() != null && !settings.hasProfile() ?
                        settings.getInputProfile().getStream() : IccProfiles.getEmbeddedProfile().getStream();

                OffsetStream swopProfile = new OffsetStream(outStream);
                OffsetStream embedProfile = new OffsetStream(oStream);
                try {
                    InterleavedInvertedCmykaToRgbConverter converter = new InterleavedInvertedCmykaToRgbConverter();
                    // Source stride is original width × intermediate components and destination
                    // stride is decoded width × target components: a 16-pixel row with four source
                    // and three target components gives 64 and 48.
                    converter.initialize(
                            originalDataRect.getWidth(), originalDataRect.getHeight(), originalDataRect.getWidth() * intermediateColorSpace.getComponentCount(),
                            null, intermediateColorSpace, decodedDataRect.copy(), null, targetColorSpace,
                            decodedDataRect.getWidth() * targetColorSpace.getComponentCount(), 0, null,
                            null, 0, (Object) config);
                    converter.initConverter(swopProfile, embedProfile, false, false);
                    return new PixelCopier(converter, targetColorSpace.getComponentCount(), originalDataRect.getWidth());
                } finally {
                    // Both wrapped profile streams are released through the shared manager,
                    // whether initialisation succeeded or threw; on success this happens after the
                    // copier has been built.
                    SyncStreamManager swordManager = (SyncStreamManager)SyncStreamManager.getInstance();
                    swordManager.release(swopProfile);
                    swordManager.release(embedProfile);
                }
            } else if (intermediateColorSpace.getColorModel() == 5) {
                Stream2 outStream = settings.getOutputProfile() != null && !settings.hasProfile() ?
                        settings.getOutputProfile().getStream() : IccProfiles.getSwopProfile().getStream();

                Stream2 oStream = settings.getInputProfile() != null && !settings.hasProfile() ?
                        settings.getInputProfile().getStream() : IccProfiles.getEmbeddedProfile().getStream();

                OffsetStream swopProfile = new OffsetStream(outStream);
                OffsetStream embedProfile = new OffsetStream(oStream);
                try {
                    PlanarInvertedCmykToRgbConverter converter = new PlanarInvertedCmykToRgbConverter();
                    // Same setup as the model 4 branch, using the planar inverted converter with
                    // the same strides and profile fallback.
                    converter.initialize(originalDataRect.getWidth(), originalDataRect.getHeight(), originalDataRect.getWidth() * intermediateColorSpace.getComponentCount(), null, intermediateColorSpace, decodedDataRect.copy(), null, targetColorSpace, decodedDataRect.getWidth() * targetColorSpace.getComponentCount(), 0, null, null, 0, (Object) config);
                    converter.initConverter(swopProfile, embedProfile, false, false);
                    return new PixelCopier(converter, targetColorSpace.getComponentCount(), originalDataRect.getWidth());
                } finally {
                    SyncStreamManager swordManager = (SyncStreamManager)SyncStreamManager.getInstance();
                    swordManager.release(swopProfile);
                    swordManager.release(embedProfile);
                }
            }

            // Unlike the other paths, this one passes the target palette and lets the factory pick
            // the converter.
            ColorConverter2 converter = ColorConverterFactory.create(
                    originalDataRect.getWidth(), originalDataRect.getHeight(), intermediateColorSpace.getComponentCount() * originalDataRect.getWidth(),
                    null, intermediateColorSpace, decodedDataRect.copy(), otherContext.getPalette(), targetColorSpace,
                    decodedDataRect.getWidth() * targetColorSpace.getComponentCount(), 0, null, null,
                    0, (Object) config);
            return new PixelCopier(converter, targetColorSpace.getComponentCount(), originalDataRect.getWidth());
        } else {
            // The color models match, so no profiles are involved and a palette-free converter is
            // initialised with the same strides.
            ColorConverter2 converter = new PlanarToChunkyConverter();
            converter.initialize(
                    originalDataRect.getWidth(), originalDataRect.getHeight(), originalDataRect.getWidth() * intermediateColorSpace.getComponentCount(),
                    null, intermediateColorSpace, decodedDataRect.copy(), null, targetColorSpace,
                    decodedDataRect.getWidth() * targetColorSpace.getComponentCount(), 0, null, null,
                    0, (Object) config);
            // Every path builds the copier with the target component count and the original
            // rectangle's width.
            return new PixelCopier(converter, targetColorSpace.getComponentCount(), originalDataRect.getWidth());
        }
    }

    /**
     * Keeps only the options' config object for later converter calls.
     */
    private void setConfig(LoadOptions2 options) {
        this.config = options.getConfig();
    }
}
