/*
 * Writes a raster image region out as a JPEG stream. renderPage emits the leading segments in a
 * fixed order: SOI, the optional JFIF header, document properties, image name, optional XMP, then
 * profile and Adobe segments chosen by options.getInterval(). It then hands the pixel work to one
 * of three encoders picked by options.getSampling() and ends with EOI. Each encoder path clips the
 * region to the image bounds. When bit depths match, native pixels go through an
 * InterlacedPixelProcessor; otherwise rows are converted through a ColorConverter2 and an
 * InterlacedRasterSink chain, with createCache choosing the converter.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.png2.JpegImageWriter;
import com.belvovio.viewer.internal.c.a.s.c.png2.PngEncoder;
import com.belvovio.viewer.internal.color.convert.CmykPassConverter;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.colorconversion.ColorConverter2;
import com.belvovio.viewer.internal.c.a.s.c.imageutils.StreamDisposer;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.environment.ColorManagement;
import com.belvovio.viewer.internal.jpeg8.AdobeMarker;
import com.belvovio.viewer.internal.jpeg8.ChannelBuffer;
import com.belvovio.viewer.internal.jpeg8.JfifHeader;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.jpeg8.JpegWriter;
import com.belvovio.viewer.internal.jpeg8.ProfileReader;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpeg.ScanEncoder;
import com.belvovio.viewer.internal.jpeg8.ScanlineWriter;
import com.belvovio.viewer.internal.jpeg8.TileEncoder;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.tiff5.LongFraction;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.EncodeOptions;
import com.belvovio.viewer.internal.engine.imaging.core.formats.tiff.DocumentProperties;
import com.belvovio.viewer.internal.imaging.engine.core.codec.quantization.QuantizationTables;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.InterlacedPixelProcessor;
import com.belvovio.viewer.internal.imaging.raster3.InterlacedRasterSink;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.ReplacingColorMapper;
import com.belvovio.viewer.internal.imaging.raster3.SharedStream;
import com.belvovio.viewer.internal.imaging.raster3.StreamCacheRegistry;
import com.belvovio.viewer.internal.imaging.raster3.TintFilter;
import com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.sinks.IntRowSink;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.sinks.PixelSink;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PageDrawer {
    /// <summary>
    /// Saves the specified region of the image into the specified stream as Jpeg.
    /// </summary>
    /// <param name="image">Image instance.</param>
    /// <param name="stream">Stream to save data into.</param>
    /// <param name="header">Jfif header data is written to the new stream.</param>
    /// <param name="properties">The properties.</param>
    /// <param name="options">Encoding options.</param>
    /// <param name="region">Source image region being rendered.</param>
    public static void renderPage(
        RasterImage3 image,
        AsyncStream stream,
        JfifHeader header,
        DocumentProperties properties,
        ImageNameProvider nameProvider,
        EncodeOptions options,
        IntRect region) {
        // The writer wraps the caller's stream and is disposed in the outer finally, so it is
        // released even when a renderer or the sampling check throws.
        final JpegWriter writer = new JpegWriter(stream);
        try {
            JpegImage2.writeSoi(writer);
            // A requested resolution goes to one place only. When properties exist, it goes into
            // the document properties as margin fractions with flags 2. Otherwise it goes into the
            // JFIF header, which is created if the caller passed none.
            if (options.getResolution() != null) {
                if (properties != null) {
                    properties.setLeftMargin(new LongFraction(TypeUtil.roundDouble(options.getResolution().getXDensity(), 14), 1));
                    properties.setRightMargin(new LongFraction(TypeUtil.roundDouble(options.getResolution().getYDensity(), 14), 1));
                    properties.setFlags(2);
                } else {
                    if (header == null) {
                        header = new JfifHeader();
                    }
                    // Densities are rounded to short for the JFIF fields, while the properties
                    // branch keeps them as rounded doubles over a denominator of 1.
                    header.setXDensity(TypeUtil.roundShort(options.getResolution().getXDensity(), 14));
                    header.setYDensity(TypeUtil.roundShort(options.getResolution().getYDensity(), 14));
                }
            }
            // With no header and no resolution, no JFIF segment is written at all.
            if (header != null) {
                JfifHeader.write(header, writer);
            }
            JpegImage2.writeProperties(writer, properties);
            JpegImage2.writeImageName(writer, nameProvider);
            /**
             * Write specified meta data
             */
            if (options != null && !StringUtil.isEmpty(options.getTag())) {
                JpegImage2.writeXmpPacket(writer, options.getTag());
            }
            if (options.getInterval() == 2) {
            }
            // Interval 3 embeds a color profile plus an Adobe marker with transform 2. The profile
            // stream is opened through the shared cache and synchronized on its value, so exports
            // running this block on the same cached value run one at a time. The finally releases
            // it even if writing fails.
            if (options.getInterval() == 3) {
                AsyncStream profileStream = options.getChrominanceTable() != null
                                                ? options.getChrominanceTable().getSettings()
                                                : IccProfiles.getSwopProfile().getSettings();
                final SharedStream sharedStream = StreamCacheRegistry.getInstance().openWriter(profileStream);
                try {
                    synchronized ((sharedStream.getValue())) {
                        {
                            AsyncStream targetStream;
                            // The profile source is chosen in this order: the options' chrominance
                            // table, then the thumbnail image of a JpegImage2 source, then the
                            // SWOP profile. The stream opened above uses the same choice but skips
                            // the thumbnail step.
                            if (options.getChrominanceTable() != null) {
                                targetStream = options.getChrominanceTable().getSettings();
                            } else {
                                final JpegImage2 jpegFrame = TypeUtil.cast(image, JpegImage2.class);
                                targetStream = jpegFrame != null && jpegFrame.getThumbnailImage() != null
                                                   ? jpegFrame.getThumbnailImage().getSettings()
                                                   : IccProfiles.getSwopProfile().getSettings();
                            }
                            // Profile segments come before the Adobe marker, and both are written
                            // to the raw stream.
                            ProfileReader.writeSegments(targetStream, stream);
                            AdobeMarker marker = new AdobeMarker();
                            marker.setVersion(100);
                            marker.setFlags0(0);
                            marker.setFlags1(0);
                            marker.setTransform((byte) 2);
                            AdobeMarker.write(stream, marker);
                            // These change the caller's options: the target profile becomes the
                            // settings, and a missing luminance table is filled with the default
                            // profile, so later use of the same options object sees both.
                            options.setSettings(new SettingsHolder(targetStream));
                            if (options.getLuminanceTable() == null) {
                                options.setLuminanceTable(IccProfiles.getDefaultProfile());
                            }
                        };
                    }
                } finally {
                    StreamCacheRegistry.getInstance().release(sharedStream);
                }
            } else if (options.getInterval() == 4) {
                AdobeMarker marker = new AdobeMarker();
                marker.setVersion(100);
                marker.setFlags0(0);
                marker.setFlags1(0);
                marker.setTransform((byte) 0);
                AdobeMarker.write(stream, marker);
            }
            // Case 0 falls through the empty statement into case 1, so sampling 0 and 1 both use
            // renderTiles. Sampling 2 uses renderStreamed and 3 uses renderScaled; any other value
            // throws after the header segments are already written.
            switch (options.getSampling()) {
                case 0:
                    ;
                case 1:
                    renderTiles(
                        image,
                        options,
                        writer,
                        region.copy());
                    break;
                case 2:
                    renderStreamed(
                        image,
                        options,
                        writer,
                        region.copy());
                    break;
                case 3:
                    renderScaled(
                        image,
                        options,
                        writer,
                        region.copy());
                    break;
                default:
                    throw new ArgumentException2();
            }
            // EOI is reached only when rendering returned normally.
            JpegImage2.writeEoi(writer);
        } finally {
            StreamDisposer.disposeSource(writer);
        }
    }

    /**
     * Multi-pass encoder: each loop iteration builds a fresh JpegImageWriter and ScanEncoder,
     * pushes the clipped region through them, flushes, and asks the encoder for the next state.
     * State 2 saves quantization tables, state 0 saves scan data, and state 1 ends the loop; both
     * saved values feed the next pass's constructors.
     */
    private static void renderTiles(
        RasterImage3 image,
        EncodeOptions options,
        JpegWriter writer,
        IntRect region) {
        final RasterSettings settings = new RasterSettings();
        // Precision is masked to its low eight bits, so a value of -1 reads as 255.
        final PixelFormat2 pixelFormat = JpegImage2.createDctColorModel(options.getInterval(), options.getPrecision() & 0xff);

        // make region start from 0, 0
        IntRect fullRect = new IntRect(0, 0, region.getWidth(), region.getHeight());

        ItemList scanData = null;
        QuantizationTables quantTables = null;

        // The first pass always runs with state 2 and with no scan data or quantization tables.
        int state = 2;
        // Created on the first pass that needs color conversion and then retargeted to each later
        // pass's encoder, so one converter spans all passes; it is reset once after the loop.
        ColorConverter2 cache = null;

        boolean flag = true;
        try {
            while (flag) {
                final JpegImageWriter scanWriter = new JpegImageWriter(fullRect.copy(), options, writer, pixelFormat, state, scanData);
                try {
                    final ScanEncoder scanEncoder = new ScanEncoder(writer, options, fullRect.copy(), pixelFormat, scanWriter, state, quantTables);

                    settings.setPixelFormat(pixelFormat);
                    // When the region misses the image, no pixels are pushed, but the encoder is
                    // still flushed and the state still advances.
                    final IntRect clipped = IntRect.intersect(image.getBounds().copy(), region.copy()).copy();
                    if (clipped.getWidth() > 0 && clipped.getHeight() > 0) {
                        // Direct path: when the image is ready and its pixel format has the same
                        // total bit count as the DCT format, native samples go through an
                        // InterlacedPixelProcessor without color conversion. The bits-per-pixel
                        // setting is the region width times the channel count, e.g. 100 × 3 = 300.
                        if (image.isReady() && settings.getPixelFormat().getTotalBits() == image.getPixelFormat().getTotalBits()) {
                            settings.setColorPalette(null);
                            settings.setFilter(image.getPalette6());
                            settings.setChannelCount(image.getBitDepth());
                            settings.setTransform(image.getColorModel());
                            settings.setBitsPerPixel(region.getWidth() * settings.getPixelFormat().getChannelCount());

                            final InterlacedPixelProcessor pixelProcessor = new InterlacedPixelProcessor(image, settings, region.copy(), scanEncoder);
                            try {
                                image.process(clipped.copy(), clipped.copy(), settings, pixelProcessor);
                            } finally {
                                if (pixelProcessor != null) {
                                    pixelProcessor.dispose();
                                }
                            }
                        } else {
                            if (cache == null) {
                                cache = createCache(scanEncoder, image, options);
                            } else {
                                cache.setTarget(scanEncoder);
                            }

                            // Sink is used to group spans into tiles and to convert colors
                            final InterlacedRasterSink interlacedSink = new InterlacedRasterSink(image, region.copy(), cache, image.getPalette());
                            try {
                                // Sinks wrap outward: rows reach the TintFilter first when it is
                                // added, then the ReplacingColorMapper, then the interlaced sink.
                                // Here the mapper needs only isEmptyRegion, unlike the other two
                                // paths, which also require isReadOnly.
                                IntRowSink rowSink = interlacedSink;
                                if (image.isEmptyRegion()) {
                                    rowSink = new ReplacingColorMapper(image.getDefaultColor2().toArgb(), image.getDefaultColor().toArgb(), rowSink);
                                }

                                if (image.isPremultiplied() && options.isEnabled()) {
                                    rowSink = new TintFilter(ArgbColor.namedColor164().toArgb(), rowSink);
                                }

                                image.process(clipped.copy(), rowSink);
                            } finally {
                                if (interlacedSink != null) {
                                    interlacedSink.dispose();
                                }
                            }
                        }
                    }

                    if (scanEncoder != null) {
                        scanEncoder.flush(true);
                        // The branch below acts on the state reported by the encoder, not the one
                        // this pass ran with.
                        state = scanEncoder.getNextState();
                    }

                    // Example: if a pass reports 2 and 12-bit output is required, the next pass
                    // runs as state 0 with the saved tables. If that pass reports 0, its scan data
                    // is saved and a pass runs as state 1; reporting 1 stops the loop.
                    if (state == 2) {
                        quantTables = scanEncoder.getQuantTables();
                        state = JpegImageWriter.requires12Bit(options) ? 0 : 1;
                    } else if (state == 0) {
                        scanData = scanWriter.collectScanData();
                        state = 1;
                    } else if (state == 1) {
                        flag = false;
                    }
                } finally {
                    // Each pass disposes its own scan writer; scan data is taken from it before
                    // this point.
                    if (scanWriter != null) {
                        scanWriter.dispose();
                    }
                }
            }
        } finally {
            if (cache != null) {
                cache.resetCache();
            }
        }
    }


    /**
     * Single-pass variant using the lossless color model: pixels flow into a ScanlineWriter that
     * feeds a PngEncoder over a zero-based rectangle of the region's size. The converting path
     * creates its own converter per call and resets it in the same finally that disposes the sink,
     * and the encoder is disposed in the outer finally.
     */
    private static void renderStreamed(
        RasterImage3 image,
        EncodeOptions options,
        JpegWriter writer,
        IntRect region) {
        final RasterSettings settings = new RasterSettings();
        final PixelFormat2 pixelFormat = JpegImage2.createLosslessColorModel(options.getInterval(), options.getPrecision());

        // make region start from 0, 0
        IntRect fullRect = new IntRect(0, 0, region.getWidth(), region.getHeight());

        final PngEncoder encoder = new PngEncoder(fullRect.copy(), options, writer);
        try {
            final ScanlineWriter scanlineWriter = new ScanlineWriter(writer, pixelFormat, encoder);

            settings.setPixelFormat(pixelFormat);
            final IntRect clipped = IntRect.intersect(image.getBounds().copy(), region.copy()).copy();
            if (clipped.getWidth() > 0 && clipped.getHeight() > 0) {
                if (image.isReady() && settings.getPixelFormat().getTotalBits() == image.getPixelFormat().getTotalBits()) {
                    settings.setColorPalette(null);
                    settings.setFilter(image.getPalette6());
                    settings.setChannelCount(image.getBitDepth());
                    settings.setTransform(image.getColorModel());
                    settings.setBitsPerPixel(region.getWidth() * settings.getPixelFormat().getChannelCount());

                    final InterlacedPixelProcessor pixelProcessor = new InterlacedPixelProcessor(image, settings, region.copy(), scanlineWriter);
                    try {
                        image.process(clipped.copy(), clipped.copy(), settings, pixelProcessor);
                    } finally {
                        if (pixelProcessor != null) {
                            pixelProcessor.dispose();
                        }
                    }
                } else {
                    final ColorConverter2 cache = createCache(scanlineWriter, image, options);
                    // Sink is used to group spans into tiles and to convert colors
                    final InterlacedRasterSink interlacedSink = new InterlacedRasterSink(image, region.copy(), cache, image.getPalette());
                    try {
                        IntRowSink rowSink = interlacedSink;
                        if (image.isEmptyRegion() && image.isReadOnly()) {
                            rowSink = new ReplacingColorMapper(image.getDefaultColor2().toArgb(), image.getDefaultColor().toArgb(), rowSink);
                        }

                        if (image.isPremultiplied() && options.isEnabled()) {
                            rowSink = new TintFilter(ArgbColor.namedColor164().toArgb(), rowSink);
                        }

                        image.process(clipped.copy(), rowSink);
                    } finally {
                        if (interlacedSink != null) {
                            interlacedSink.dispose();
                        }

                        if (cache != null) {
                            cache.resetCache();
                        }
                    }
                }
            }
        } finally {
            if (encoder != null) {
                encoder.dispose();
            }
        }
    }


    /**
     * Single-pass variant using the JPEG-LS color model: a ChannelBuffer is configured from the
     * clipped size and the options, and a TileEncoder built on it receives the pixels through the
     * same direct or converting paths.
     */
    private static void renderScaled(
        RasterImage3 image,
        EncodeOptions options,
        JpegWriter writer,
        IntRect region) {
        final PixelFormat2 pixelFormat = JpegImage2.createJpegLsColorModel(options.getInterval(), options.getPrecision());

        // The region is clipped before the size check because the channel buffer is scaled to the
        // clipped size; an empty intersection gives a 0-by-0 buffer, and no pixels are pushed.
        final IntRect clipped = IntRect.intersect(image.getBounds().copy(), region.copy()).copy();

        final ChannelBuffer channels = new ChannelBuffer();
        channels.setScaleX(clipped.getWidth());
        channels.setScaleY(clipped.getHeight());
        channels.setStride(options.getMaxPasses());
        channels.setTileHeight(options.getMinPasses());
        channels.setColorMap(options.getCodec());
        channels.setBitDepth(options.getPrecision() & 0xff);
        channels.setCount(pixelFormat.getChannelCount());

        final byte[] headerBytes = options.getHeader();
        final byte[] trailerBytes = options.getTrailer();
        // A null header or trailer array gives 1 for every channel, e.g. three channels yield {1,
        // 1, 1}. A non-null array needs at least one entry per channel, or the loop throws
        // ArrayIndexOutOfBoundsException.
        final byte[] firstChannel = new byte[channels.getCount()];
        final byte[] secondChannel = new byte[channels.getCount()];
        // missing per-channel values default to 1
        for (int i = 0; i < channels.getCount(); i++) {
            firstChannel[i] = headerBytes == null ? (byte) 1 : headerBytes[i];
            secondChannel[i] = trailerBytes == null ? (byte) 1 : trailerBytes[i];
        }
        channels.setFirstChannel(firstChannel);
        channels.setSecondChannel(secondChannel);
        channels.scaleChannels();

        final TileEncoder tileEncoder = new TileEncoder(writer, channels);
        final RasterSettings settings = new RasterSettings();
        settings.setPixelFormat(pixelFormat);
        if (clipped.getWidth() > 0 && clipped.getHeight() > 0) {
            if (image.isReady() && settings.getPixelFormat().getTotalBits() == image.getPixelFormat().getTotalBits()) {
                settings.setColorPalette(null);
                settings.setFilter(image.getPalette6());
                settings.setChannelCount(image.getBitDepth());
                settings.setTransform(image.getColorModel());
                settings.setBitsPerPixel(region.getWidth() * settings.getPixelFormat().getChannelCount());

                final InterlacedPixelProcessor pixelProcessor = new InterlacedPixelProcessor(image, settings, region.copy(), tileEncoder);
                try {
                    image.process(clipped.copy(), clipped.copy(), settings, pixelProcessor);
                } finally {
                    if (pixelProcessor != null) {
                        pixelProcessor.dispose();
                    }
                }
            } else {
                final ColorConverter2 cache = createCache(tileEncoder, image, options);
                // Sink is used to group spans into tiles and to convert colors
                final InterlacedRasterSink interlacedSink = new InterlacedRasterSink(image, region.copy(), cache, image.getPalette());
                try {
                    IntRowSink rowSink = interlacedSink;
                    if (image.isEmptyRegion() && image.isReadOnly()) {
                        rowSink = new ReplacingColorMapper(image.getDefaultColor2().toArgb(), image.getDefaultColor().toArgb(), rowSink);
                    }

                    if (image.isPremultiplied() && options.isEnabled()) {
                        rowSink = new TintFilter(ArgbColor.namedColor164().toArgb(), rowSink);
                    }

                    image.process(clipped.copy(), rowSink);
                } finally {
                    if (interlacedSink != null) {
                        interlacedSink.dispose();
                    }

                    if (cache != null) {
                        cache.resetCache();
                    }
                }
            }
        }
    }


    /**
     * Chooses the color converter for the converting paths. A JpegImage2 source whose header
     * passes isFormatTwo gets a CMYK pass-through, one that passes isFormatThree gets a YCCK
     * pass-through, and anything else gets the general converter built from the options.
     */
    private static ColorConverter2 createCache(
        final PixelSink sink,
        RasterImage3 image,
        EncodeOptions options) {
        if (image instanceof JpegImage2 && isFormatTwo(((JpegImage2) image).getHeader())) {
            return new CmykPassConverter(sink, PixelFormat2.getCmyk());
        }
        if (image instanceof JpegImage2 && isFormatThree(((JpegImage2) image).getHeader())) {
            return new CmykPassConverter(sink, PixelFormat2.getYcck());
        }

        return ColorConverter2.create(sink, options);
    }


    /**
     * Both predicates require color management to be enabled; createCache applies them to a source
     * JPEG's header options, where interval 2 selects CMYK and interval 3 selects YCCK.
     */
    public static boolean isFormatTwo(EncodeOptions options) {
        return ColorManagement.isEnabled() && options.getInterval() == 2;
    }


    public static boolean isFormatThree(EncodeOptions options) {
        return ColorManagement.isEnabled() && options.getInterval() == 3;
    }


}
