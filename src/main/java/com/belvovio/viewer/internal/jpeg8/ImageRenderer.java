/*
 * Decodes a requested rectangle and pushes it to a PixelSink, converted to the target pixel
 * format. writeRow resets the decoder context and decodes the rectangle into the decoder's sample
 * planes. renderRegion then builds a TileTransformer through createFilter and hands the
 * transformed bytes to the sink. The converter depends on the color space types:
 * CmykInvertConverter or CmykPlanarConverter with ICC profile streams for types 4 and 5, a
 * registry converter for any other change, or PlanarToInterleaved when nothing changes. extraData,
 * taken from the optional ConversionState tag, is passed to every converter.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.vendor.lib.imaging.engine.pipeline.PixelSink;
import com.belvovio.viewer.internal.vendor.lib.imaging.engine.pipeline.RowWriter;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.CmykInvertConverter;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.CmykPlanarConverter;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.ColorConverter2;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.PixelConverterRegistry;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.PlanarToInterleaved;
import com.belvovio.viewer.internal.c.a.s.c.png2.ScanDecoder;
import com.belvovio.viewer.internal.vendor.lib.imaging.engine.raster3.ConversionState;
import com.belvovio.viewer.internal.imaging.raster3.DefaultRenderState;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterOptions;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.StreamCacheRegistry;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.vendor.lib.imaging.engine.streams2.Stream;
import com.belvovio.viewer.internal.vendor.lib.imaging.exceptions.MemoryLimitException;

/**
 * Represents an image row writer.
 */
public class ImageRenderer implements RowWriter {

    private final ScanDecoder source;
    private final PixelSink sink;
    private final RasterOptions options;
    private final RasterSettings format;
    /**
     * True only when a target format was given and its color space type differs from the
     * decoder's. createFilter uses it to choose between a color conversion and a plain
     * PlanarToInterleaved layout change.
     */
    private final boolean formatChanged;
    private Object extraData;

    /**
     * Initializes a new instance of the {@link ImageRenderer} class.
     *
     * @param source The source.
     * @param sink The sink.
     * @param format The format.
     * @param options The options.
     * @param state The state.
     */
    public ImageRenderer(ScanDecoder source, PixelSink sink, RasterSettings format, RasterOptions options, ConversionState state) {
        this.source = source;
        this.sink = sink;
        this.options = options;
        // With no target format the decoder's own frame info is used, so the output keeps the
        // source pixel format and no color conversion is chosen.
        if (format == null) {
            this.format = this.source.getFrameInfo();
            this.formatChanged = false;
        } else {
            this.format = format;
            this.formatChanged = this.source.getFrameInfo().getPixelFormat().getColorSpaceType() !=
                    format.getPixelFormat().getColorSpaceType();
        }

        // The state is optional. When it is absent, extraData stays null and the converters
        // receive null.
        if (state != null) {
            this.applyExtra(state);
        }
    }

    /**
     * Renders specified part of image.
     */
    @Override
    public final void writeRow(IntRect srcRect) {
        // Rejects the request before decoding when DefaultRenderState gives a positive limit and
        // the rectangle's area times TypeUtil.sizeOf(9) exceeds it. A limit of 0 or less disables
        // the check. For example, a 100 by 50 rectangle counts as 5000 times that size.
        if (DefaultRenderState.getWidth() > 0 && (srcRect.getWidth() * srcRect.getHeight() * TypeUtil.sizeOf(9)) > DefaultRenderState.getWidth()) {
            throw new MemoryLimitException();
        }

        // The context is reset before each decode, so the state left by a previous rectangle is
        // not reused for this one.
        this.source.getDecoderState().getContext().reset();

        this.source.decode(this.source.getDecoderState().getContext(), srcRect.copy());
        // The same rectangle is passed as both source and canvas, so inside renderRegion the
        // layout area is moved to origin 0,0 with the rectangle's size.
        this.renderRegion(this.source.getSamples(), srcRect.copy(), srcRect.copy());
    }

    /**
     * Applies the extra data.
     *
     * @param state The state.
     */
    private void applyExtra(ConversionState state) {
        this.extraData = state.getTag();
    }

    /**
     * Sends part of image into sink.
     *
     * @param samples The samples array.
     * @param srcRect The source rectangle.
     * @param canvasRect The canvas area.
     */
    private void renderRegion(byte[][] samples, IntRect srcRect, IntRect canvasRect) {
        IntRect layoutArea = srcRect.copy();
        // Shifts the copy into canvas-relative coordinates. With srcRect at (16,32), size 64x8,
        // and an equal canvasRect, layoutArea becomes (0,0) with size 64x8.
        layoutArea.offset(-canvasRect.getX(), -canvasRect.getY());

        // A new transformer is built on each call, because its strides and relative area come from
        // this rectangle's size.
        byte[] channels = this.createFilter(srcRect.copy(), canvasRect.copy()).transformTile(samples, layoutArea.copy());

        // The sink receives the output bytes with the rectangle's top-left as start and its right
        // and bottom as end. For (16,32) with size 64x8, that end is (80,40).
        this.sink.pushPixels(
                srcRect.copy(),
                channels,
                srcRect.getLocation().copy(),
                new IntPoint(srcRect.getRight(), srcRect.getBottom()));
    }

    /**
     * Creates the pixel transformer.
     *
     * @param sourceArea The source rectangle.
     * @param targetArea The canvas area.
     */
    private TileTransformer createFilter(IntRect sourceArea, IntRect targetArea) {
        IntRect relativeArea = sourceArea.copy();
        relativeArea.offset(-targetArea.getX(), -targetArea.getY());

        PixelFormat2 inputFormat = this.source.getFrameInfo().getPixelFormat();
        PixelFormat2 outputFormat = this.format.getPixelFormat();
        // The intermediate format keeps the source channel count, color space type and name, but
        // sets 8 bits for every channel, matching the byte-per-sample planes held in samples.
        int[] bbp8 = new int[inputFormat.getChannelCount()];
        for (int i = 0; i < bbp8.length; i++) {
            bbp8[i] = 8;
        }
        PixelFormat2 intermediateFormat = new PixelFormat2(bbp8, inputFormat.getColorSpaceType(), inputFormat.getName());

        if (this.formatChanged) {
            if (intermediateFormat.getColorSpaceType() == 4) {
                // The input profile is the options' background stream unless that is null or the
                // options report transparency, in which case the SWOP profile from IccProfiles is
                // used. The output profile is picked the same way from the foreground and the
                // default profile.
                Stream inputColorProfile = this.options.getBackground() == null || this.options.hasTransparency()
                        ? IccProfiles.getSwopProfile().getStream()
                        : this.options.getBackground().getStream();
                Stream outputColorProfile = this.options.getForeground() == null || this.options.hasTransparency()
                        ? IccProfiles.getDefaultProfile().getStream()
                        : this.options.getForeground().getStream();

                // The wrapper named sinkProfile holds the input profile and sourceProfile holds
                // the output profile, and setProfiles receives them in that order.
                SubRangeStream sinkProfile = new SubRangeStream(inputColorProfile);
                SubRangeStream sourceProfile = new SubRangeStream(outputColorProfile);
                try {
                    CmykInvertConverter converter =
                            new CmykInvertConverter();
                    // Input stride is the target width times the intermediate channel count, and
                    // output stride is the relative width times the output channel count. For
                    // width 64 with 4 input and 3 output channels, that gives 256 and 192 bytes.
                    converter.configure(targetArea.getWidth(), targetArea.getHeight(), targetArea.getWidth() * intermediateFormat.getChannelCount(), null, intermediateFormat, relativeArea.copy(), null, outputFormat, relativeArea.getWidth() * outputFormat.getChannelCount(), 0, null, null, 0, this.extraData);
                    converter.setProfiles(sinkProfile, sourceProfile, true, true);

                    return new TileTransformer(converter, outputFormat.getChannelCount(), targetArea.getWidth());
                } finally {
                    // The finally block runs after the TileTransformer is built and the return
                    // value is computed, so the converter has already been given both wrappers
                    // when disposeIfUnused is called on them.
                    StreamCacheRegistry cache = (StreamCacheRegistry) StreamCacheRegistry.getInstance();
                    cache.disposeIfUnused(sinkProfile);
                    cache.disposeIfUnused(sourceProfile);
                }
            } else if (this.source.getFrameInfo().getPixelFormat().getColorSpaceType() == 5) {
                Stream inputColorProfile = this.options.getBackground() == null || this.options.hasTransparency()
                        ? IccProfiles.getSwopProfile().getStream()
                        : this.options.getBackground().getStream();
                Stream outputColorProfile = this.options.getForeground() == null || this.options.hasTransparency()
                        ? IccProfiles.getDefaultProfile().getStream()
                        : this.options.getForeground().getStream();

                SubRangeStream sinkProfile = new SubRangeStream(inputColorProfile);
                SubRangeStream sourceProfile = new SubRangeStream(outputColorProfile);
                try {
                    CmykPlanarConverter converter =
                            new CmykPlanarConverter();
                    converter.configure(targetArea.getWidth(), targetArea.getHeight(), targetArea.getWidth() * intermediateFormat.getChannelCount(), null, intermediateFormat, relativeArea.copy(), null, outputFormat, relativeArea.getWidth() * outputFormat.getChannelCount(), 0, null, null, 0, this.extraData);
                    converter.setProfiles(sinkProfile, sourceProfile, true, true);

                    return new TileTransformer(converter, outputFormat.getChannelCount(), targetArea.getWidth());
                } finally {
                    StreamCacheRegistry cache = (StreamCacheRegistry) StreamCacheRegistry.getInstance();
                    cache.disposeIfUnused(sinkProfile);
                    cache.disposeIfUnused(sourceProfile);
                }
            } else {
                // Any other color space change goes through PixelConverterRegistry. Of the four
                // paths, only this one receives the target format's color palette.
                ColorConverter2 converter =
                        PixelConverterRegistry.convert(targetArea.getWidth(), targetArea.getHeight(), intermediateFormat.getChannelCount() * targetArea.getWidth(), null, intermediateFormat, relativeArea.copy(), this.format.getColorPalette(), outputFormat, relativeArea.getWidth() * outputFormat.getChannelCount(), 0, null, null, 0, this.extraData);
                return new TileTransformer(converter, outputFormat.getChannelCount(), targetArea.getWidth());
            }
        } else {
            // With no color space change only the sample layout is converted, and no profiles or
            // palette are supplied.
            ColorConverter2 converter = new PlanarToInterleaved();
            converter.configure(targetArea.getWidth(), targetArea.getHeight(), targetArea.getWidth() * intermediateFormat.getChannelCount(), null, intermediateFormat, relativeArea.copy(), null, outputFormat, relativeArea.getWidth() * outputFormat.getChannelCount(), 0, null, null, 0, this.extraData);
            return new TileTransformer(converter, outputFormat.getChannelCount(), targetArea.getWidth());
        }
    }
}
