/*
 * Decodes a rectangular image region through the SampleDecoder, converts its 8-bit samples to the
 * pixel format of the source image, and hands the resulting bytes to a PathSegmentSink. begin
 * checks the region against a size limit, then resets and fills the scan buffer. renderTile then
 * gets a TileDecoder from createFilter and passes that decoder's output to the sink. The converter
 * that createFilter builds depends on colorSpaceDiffers, fixed in the constructor, and on the
 * decoder's color mode. The optional load-state tag kept in context is passed to whichever
 * converter is built.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.color.GlobalSettings;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.PixelSourceProvider;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.StreamSyncRegistry;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.engine.core.common.color2.ColorModeConverter;
import com.belvovio.viewer.internal.c.a.a.c.color2.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.a.c.color2.IccCmykToRgbConverter;
import com.belvovio.viewer.internal.c.a.a.c.color2.PixelConverter;
import com.belvovio.viewer.internal.c.a.a.c.color2.TileCopy;
import com.belvovio.viewer.internal.jpeg.SampleDecoder;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.io.Stream2;

public class TileRenderer implements PathStarter {
    /**
     * Fills the scan buffer and supplies the scaled samples; the handler of its source context is
     * the input format of every converter.
     */
    private final SampleDecoder renderContext;
    private final PathSegmentSink target;
    private final PixelSourceProvider options;
    /**
     * Its format is the output format; when the constructor gets null, the decoder's own source
     * context is used instead.
     */
    private final RenderContext2 sourceImage;
    /**
     * True only when a source image was given and its color mode differs from the decoder's;
     * createFilter uses it to choose between a plain copy and a conversion.
     */
    private final boolean colorSpaceDiffers;
    /**
     * Tag taken from the LoadState, or null when none was given; it is the last argument of every
     * converter's initialize or convert call.
     */
    private Object context;

    public TileRenderer(SampleDecoder renderContext, PathSegmentSink target, RenderContext2 sourceImage,
                        PixelSourceProvider options, LoadState loadState) {
        this.renderContext = renderContext;
        this.target = target;
        this.options = options;
        if (sourceImage == null) {
            this.sourceImage = this.renderContext.getSourceContext();
            this.colorSpaceDiffers = false;
        } else {
            this.sourceImage = sourceImage;
            this.colorSpaceDiffers = this.renderContext.getSourceContext().getHandler().getColorMode() !=
                    sourceImage.getHandler().getColorMode();
        }

        // Without a load state, context stays null.
        if (loadState != null) {
            this.setContext(loadState);
        }

    }

    public final void begin(Rectangle2 region) {
        // Refuse regions larger than the configured limit.
        if (GlobalSettings.getLevel() > 0 && region.getWidth() * region.getHeight() *
                CharFactory.bytesFor(9) > GlobalSettings.getLevel()) {
            throw new OutOfMemoryException2();
        } else {
            // The buffer is reset, then decoded into for this region, and only afterwards does
            // getScaledSamples supply what renderTile converts, so these calls must stay in this
            // order.
            renderContext.getScanInfo().getBuffer().reset();
            renderContext.decode(renderContext.getScanInfo().getBuffer(), region.copy());
            // The region is passed as both region and area, so renderTile works in coordinates
            // local to the region; each callee gets its own copy, so an offset applied there never
            // moves the caller's rectangle.
            renderTile(renderContext.getScaledSamples(), region.copy(), region.copy());
        }
    }

    private void renderTile(byte[][] samples, Rectangle2 region, Rectangle2 area) {
        Rectangle2 localRegion = region.copy();
        // Shifts the region into the area's coordinates: a region at (100, 50) sized 64x32, with
        // an equal area, gives a local rectangle at (0, 0) sized 64x32.
        localRegion.offset(-area.getX(), -area.getY());
        TileDecoder decoder = this.createFilter(region.copy(), area.copy());
        byte[] pixels = decoder.decodeRegion(samples, localRegion.copy());
        // The sink receives the region, the converted pixels, a copy of the region's location, and
        // a separate point built from its left and top.
        target.accept(region.copy(), pixels, region.getLocation().copyPoint(),
                new PointInt(region.getLeft(), region.getTop()));
    }

    private TileDecoder createFilter(Rectangle2 region, Rectangle2 area) {
        Rectangle2 localRegion = region.copy();
        localRegion.offset(-area.getX(), -area.getY());
        PixelFormat2 decoderFormat = this.renderContext.getSourceContext().getHandler();
        PixelFormat2 imageFormat = this.sourceImage.getHandler();
        // The decoded format keeps the decoder's channel count, color mode and name but sets 8
        // bits per channel, so 4 channels give {8, 8, 8, 8}.
        int[] bitsPerChannel = new int[decoderFormat.getChannelCount()];

        int i;
        for (i = 0; i < bitsPerChannel.length; ++i) {
            bitsPerChannel[i] = 8;
        }

        PixelFormat2 decodedFormat = new PixelFormat2(bitsPerChannel, decoderFormat.getColorMode(),
                decoderFormat.getName());
        region.getWidth();
        StreamWrapper targetProfile = null;
        StreamWrapper sourceProfile = null;
        byte[] buffer = new byte[region.getWidth() * region.getHeight() * imageFormat.getChannelCount()];
        ColorModeConverter modeConverter = null;
        PixelConverter converter = null;
        // When the color modes match, no conversion is done and the else branch uses TileCopy.
        if (this.colorSpaceDiffers) {
            if (decodedFormat.getColorMode() == 4) {
                // The target profile comes from the options only when a target format is set and
                // isValid() returns false; otherwise IccProfiles.getSwopProfile supplies it. The
                // source profile follows the same rule, with getDefaultProfile as its fallback.
                Stream2 targetStream = this.options.getTargetFormat() == null || this.options.isValid()
                        ? IccProfiles.getSwopProfile().toStream() : this.options.getTargetFormat().toStream();
                Stream2 sourceStream = this.options.getSourceFormat() == null || this.options.isValid()
                        ? IccProfiles.getDefaultProfile().toStream() : this.options.getSourceFormat().toStream();
                targetProfile = new StreamWrapper(targetStream);
                sourceProfile = new StreamWrapper(sourceStream);

                try {
                    IccCmykToRgbConverter cmykConverter = new IccCmykToRgbConverter();
                    // The input stride is area width times decoded channels and the output stride
                    // is local width times image channels; width 64 with 4 decoded and 3 image
                    // channels gives 256 and 192 bytes.
                    cmykConverter.initialize(area.getWidth(), area.getHeight(),
                            area.getWidth() * decodedFormat.getChannelCount(), null, decodedFormat,
                            localRegion.copy(), null, imageFormat,
                            localRegion.getWidth() * imageFormat.getChannelCount(), 0, null, null, 0, this.context);
                    cmykConverter.setup(targetProfile, sourceProfile, false, false);
                    return new TileDecoder(cmykConverter, imageFormat.getChannelCount(), area.getWidth());
                } finally {
                    // Both profile holders are released from the StreamSyncRegistry whether setup
                    // succeeds or throws, and the release runs before the TileDecoder is returned.
                    StreamSyncRegistry registry = (StreamSyncRegistry) StreamSyncRegistry.getInstance();
                    registry.releaseHolder(targetProfile);
                    registry.releaseHolder(sourceProfile);
                }
            }

            // Mode 5 builds a ColorModeConverter with the same profile choice and strides as the
            // mode 4 branch.
            if (decodedFormat.getColorMode() == 5) {
                setup: {
                    Stream2 targetStream = this.options.getTargetFormat() == null || this.options.isValid()
                            ? IccProfiles.getSwopProfile().toStream() : this.options.getTargetFormat().toStream();
                    Stream2 sourceStream = this.options.getSourceFormat() == null || this.options.isValid()
                            ? IccProfiles.getDefaultProfile().toStream() : this.options.getSourceFormat().toStream();
                    targetProfile = new StreamWrapper(targetStream);
                    sourceProfile = new StreamWrapper(sourceStream);

                    try {
                        modeConverter = new ColorModeConverter();
                        modeConverter.initialize(area.getWidth(), area.getHeight(),
                                area.getWidth() * decodedFormat.getChannelCount(), null, decodedFormat,
                                localRegion.copy(), null, imageFormat,
                                localRegion.getWidth() * imageFormat.getChannelCount(), 0, null, null, 0,
                                this.context);
                        modeConverter.setup(targetProfile, sourceProfile, false, false);
                        // Leaves the labeled block only after the finally has released the
                        // holders, so the return below runs only when setup finished without
                        // throwing.
                        break setup;
                    } finally {
                        StreamSyncRegistry registry = (StreamSyncRegistry) StreamSyncRegistry.getInstance();
                        registry.releaseHolder(targetProfile);
                        registry.releaseHolder(sourceProfile);
                    }
                }

                return new TileDecoder(modeConverter, imageFormat.getChannelCount(), area.getWidth());
            }

            // Any other color mode gets its converter from ConverterRegistry; of the three paths,
            // only this one is given the source image's data through getSource, and no profiles
            // are opened here.
            converter = ConverterRegistry.convert(area.getWidth(), area.getHeight(),
                    decodedFormat.getChannelCount()
                            * area.getWidth(), null, decodedFormat, localRegion.copy(),
                    this.sourceImage.getSource(), imageFormat,
                    localRegion.getWidth() * imageFormat.getChannelCount(), 0, null, null, 0, this.context);
            return new TileDecoder(converter, imageFormat.getChannelCount(), area.getWidth());
        } else {
            // TileCopy gets the same strides as the conversion paths but no profiles.
            converter = new TileCopy();
            converter.initialize(area.getWidth(), area.getHeight(),
                    area.getWidth() * decodedFormat.getChannelCount(), null, decodedFormat,
                    localRegion.copy(), null, imageFormat,
                    localRegion.getWidth() * imageFormat.getChannelCount(), 0, null, null, 0, this.context);
            return new TileDecoder(converter, imageFormat.getChannelCount(), area.getWidth());
        }
    }

    private void setContext(LoadState loadState) {
        // Only the tag is kept; the LoadState itself is not stored.
        this.context = loadState.getTag();
    }


}
