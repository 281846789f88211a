/*
 * Decodes a rectangle of a JPEG image through ScanDecoder2 and passes the converted pixels to a
 * PathSegmentSink. The constructor fixes the target pixel format and whether a color conversion is
 * needed. begin runs an optional size check, decodes the scans and calls drawBlock. drawBlock uses
 * createTransform to choose a PixelConverter by color mode, wraps it in a TileDecoder and hands
 * the result to the sink. The tag from the LoadState is passed to every converter that is set up.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.imaging.color.GlobalSettings;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.PixelSourceProvider;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.StreamSyncRegistry;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.color2.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.a.c.color2.IccCmykToRgbConverter;
import com.belvovio.viewer.internal.imaging.core.formats.codecs.conversion.PaintFill;
import com.belvovio.viewer.internal.c.a.a.c.color2.PixelConverter;
import com.belvovio.viewer.internal.c.a.a.c.color2.TileCopy;
import com.belvovio.viewer.internal.jpeg.ScanDecoder2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.io.Stream2;

public class PageRenderer implements PathStarter {
    private final ScanDecoder2 context;
    private final PathSegmentSink canvas;
    private final PixelSourceProvider options;
    private final RenderContext2 sourceInfo;
    /**
     * True only when a target RenderContext2 was given whose handler color mode differs from the
     * decode table's; it selects a converting path in createTransform.
     */
    private final boolean colorConverted;
    /**
     * Tag taken from the LoadState and passed as the last argument to every converter; it stays
     * null when no LoadState was given.
     */
    private Object source;

    public PageRenderer(ScanDecoder2 context, PathSegmentSink canvas, RenderContext2 sourceInfo, PixelSourceProvider options, LoadState loadState) {
        this.context = context;
        this.canvas = canvas;
        this.options = options;
        // Without a target, the output keeps the decoded format and no conversion is done.
        if (sourceInfo == null) {
            this.sourceInfo = this.context.getDecodeTable();
            this.colorConverted = false;
        } else {
            this.sourceInfo = sourceInfo;
            this.colorConverted = this.context.getDecodeTable().getHandler().getColorMode() != sourceInfo.getHandler().getColorMode();
        }
        if (loadState != null) {
            loadSource(loadState);
        }
    }

    public final void begin(Rectangle2 dest_rect) {
        // A level of 0 or below turns the check off. Otherwise width × height ×
        // CharFactory.scaleFactor(9) must not exceed the level.
        if (GlobalSettings.getLevel() > 0) {
            int required_space = dest_rect.getWidth() * dest_rect.getHeight() * CharFactory.scaleFactor(9);
            if (required_space > GlobalSettings.getLevel()) {
                throw new OutOfMemoryException2();
            }
        }
        // The annotation is cleared so that decodeScans fills an empty one; the decoded rows are
        // then read from getOutputBytes.
        context.getScanInfo().getAnnotation().clear();
        context.decodeScans(context.getScanInfo().getAnnotation(), dest_rect.copy());
        // The same rectangle is used as both the drawn region and the image region, so the offset
        // in drawBlock becomes (0, 0).
        drawBlock(context.getOutputBytes(), dest_rect.copy(), dest_rect.copy());
    }

    private void loadSource(LoadState state) {
        this.source = state.getTag();
    }

    private void drawBlock(byte[][] scanline, Rectangle2 region, Rectangle2 image_region) {
        Rectangle2 destOffset = region.copy();
        // Example: region (16, 8, 32, 24) with the image region at (16, 8) gives destOffset (0, 0,
        // 32, 24).
        destOffset.offset(-image_region.getX(), -image_region.getY());
        byte[] output = createTransform(region.copy(), image_region.copy()).decodeRegion(scanline, destOffset.copy());
        // The sink receives the region, the converted bytes, the region's top-left point and its
        // (right, bottom) corner.
        canvas.accept(region.copy(), output, region.getLocation().copyPoint(), new PointInt(region.getRight(), region.getBottom()));
    }

    private TileDecoder createTransform(Rectangle2 region, Rectangle2 image_region) {
        Rectangle2 srcOffset = region.copy();
        srcOffset.offset(-image_region.getX(), -image_region.getY());
        PixelFormat2 pixelSource = context.getDecodeTable().getHandler();
        PixelFormat2 pixelTarget = sourceInfo.getHandler();
        // Decoded samples are always 8 bits per channel.
        int[] dstModulo = new int[pixelSource.getChannelCount()];
        for (int i = 0; i < dstModulo.length; i++) {
            dstModulo[i] = 8;
        }
        // dstFormat keeps the decoded color mode and name but forces 8-bit channels, describing
        // the rows the converters read.
        PixelFormat2 dstFormat = new PixelFormat2(dstModulo, pixelSource.getColorMode(), pixelSource.getName());
        // Color mode 4 uses the ICC converter, mode 5 uses PaintFill, any other differing mode
        // uses ConverterRegistry, and matching modes use TileCopy. dstFormat carries the decode
        // handler's mode, so both tests check the same value and mode 4 returns before the mode-5
        // test is reached.
        if (colorConverted) {
            if (dstFormat.getColorMode() == 4) {
                Stream2 dest_profile_stream;
                // A profile comes from the options only when it is set and options.isValid() is
                // false. Otherwise the SWOP profile is used for the target and the default profile
                // for the source.
                if (options.getTargetFormat() != null && !options.isValid()) {
                    dest_profile_stream = options.getTargetFormat().getStream();
                } else {
                    dest_profile_stream = IccProfiles.getSwopProfile().getStream();
                }
                Stream2 src_profile_stream;
                if (options.getSourceFormat() != null && !options.isValid()) {
                    src_profile_stream = options.getSourceFormat().getStream();
                } else {
                    src_profile_stream = IccProfiles.getDefaultProfile().getStream();
                }
                StreamWrapper swDest = new StreamWrapper(dest_profile_stream);
                StreamWrapper swSource = new StreamWrapper(src_profile_stream);
                // The finally block releases both wrappers from the registry once setup returns or
                // throws, so they are held only while the converter is set up.
                try {
                    IccCmykToRgbConverter converter = new IccCmykToRgbConverter();
                    // Source stride is image width × decoded channel count, at one byte each;
                    // target stride is region width × target channel count.
                    converter.initialize(image_region.getWidth(), image_region.getHeight(), image_region.getWidth() * dstFormat.getChannelCount(), null, dstFormat, srcOffset.copy(), null, pixelTarget, srcOffset.getWidth() * pixelTarget.getChannelCount(), 0, null, null, 0, this.source);
                    converter.setup(swDest, swSource, true, true);
                    // TileDecoder gets the target channel count as bytes per pixel and the image
                    // width as its last argument.
                    return new TileDecoder(converter, pixelTarget.getChannelCount(), image_region.getWidth());
                } finally {
                    StreamSyncRegistry registry = (StreamSyncRegistry) StreamSyncRegistry.getInstance();
                    registry.releaseHolder(swDest);
                    registry.releaseHolder(swSource);
                }
            }
            if (context.getDecodeTable().getHandler().getColorMode() == 5) {
                Stream2 dest_profile_stream;
                if (options.getTargetFormat() != null && !options.isValid()) {
                    dest_profile_stream = options.getTargetFormat().getStream();
                } else {
                    dest_profile_stream = IccProfiles.getSwopProfile().getStream();
                }
                Stream2 src_profile_stream;
                if (options.getSourceFormat() != null && !options.isValid()) {
                    src_profile_stream = options.getSourceFormat().getStream();
                } else {
                    src_profile_stream = IccProfiles.getDefaultProfile().getStream();
                }
                StreamWrapper swDest = new StreamWrapper(dest_profile_stream);
                StreamWrapper swSource = new StreamWrapper(src_profile_stream);
                try {
                    PaintFill converter = new PaintFill();
                    converter.initialize(image_region.getWidth(), image_region.getHeight(), image_region.getWidth() * dstFormat.getChannelCount(), null, dstFormat, srcOffset.copy(), null, pixelTarget, srcOffset.getWidth() * pixelTarget.getChannelCount(), 0, null, null, 0, this.source);
                    converter.setup(swDest, swSource, true, true);
                    return new TileDecoder(converter, pixelTarget.getChannelCount(), image_region.getWidth());
                } finally {
                    StreamSyncRegistry registry = (StreamSyncRegistry) StreamSyncRegistry.getInstance();
                    registry.releaseHolder(swDest);
                    registry.releaseHolder(swSource);
                }
            }
            // Unlike the other paths, this one passes sourceInfo.getSource() to the converter.
            PixelConverter converter = ConverterRegistry.convert(image_region.getWidth(), image_region.getHeight(), dstFormat.getChannelCount() * image_region.getWidth(), null, dstFormat, srcOffset.copy(), sourceInfo.getSource(), pixelTarget, srcOffset.getWidth() * pixelTarget.getChannelCount(), 0, null, null, 0, this.source);
            return new TileDecoder(converter, pixelTarget.getChannelCount(), image_region.getWidth());
        }
        // Takes the same arguments as the ICC paths; TileCopy is used when the color modes match.
        PixelConverter converter = new TileCopy();
        converter.initialize(image_region.getWidth(), image_region.getHeight(), image_region.getWidth() * dstFormat.getChannelCount(), null, dstFormat, srcOffset.copy(), null, pixelTarget, srcOffset.getWidth() * pixelTarget.getChannelCount(), 0, null, null, 0, this.source);
        return new TileDecoder(converter, pixelTarget.getChannelCount(), image_region.getWidth());
    }
}
