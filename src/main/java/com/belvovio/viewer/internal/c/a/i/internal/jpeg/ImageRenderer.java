/*
 * Turns a region of a JPEG decoded by JpegScanDecoder into pixels in the output format and hands
 * them to a RawDataProcessor. render first checks the region against a stored memory limit, then
 * resets the decoder's input and decodes the region. If the decoder already converted the format,
 * its buffer goes straight to the output. Otherwise render walks the buffer's segments through a
 * PixelConverter built for that call. createTileConverter picks that converter from the source and
 * target pixel formats and loads ICC profiles for format codes 4 and 5. The state and quality
 * values taken from LoadOptions2 reach every converter it builds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.LicenseType;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.dct.JpegScanDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.FontMetricsBase;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.PixelFormatConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.PlanarPixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.RawPixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorSettings;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.c.a.i.internal.typedbuffers.TypedBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.typedbuffers.TypedBufferFactory;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Arrays;
import java.util.Iterator;

public class ImageRenderer implements PixelOperation {

    /**
     * Value from LoadOptions2.getState, passed unchanged to each converter's initialize; null when
     * no load options are given.
     */
    private Object state;
    /**
     * Quality from LoadOptions2, passed to converters right after state; stays 0 without load
     * options.
     */
    private int iv;
    private final JpegScanDecoder jpegRenderer;
    private final ColorSettings options;
    private final RawDataSettings2 renderOptions;
    private final RawDataProcessor output;
    private final TypedBuffer<Byte> lineBuffer;
    /**
     * True only when explicit render settings name a pixel format code different from the
     * decoder's source. It selects the converting branches in createTileConverter.
     */
    private final boolean pixelsConverted;

    public ImageRenderer(JpegScanDecoder jpegRenderer, RawDataProcessor output, RawDataSettings2 renderOptions, ColorSettings options, LoadOptions2 oSettings) {
        this.jpegRenderer = jpegRenderer;
        this.output = output;
        this.options = options;
        // Without render settings, the output uses the decoder's own source settings, so no
        // conversion is flagged and the raw converter is chosen later.
        if (renderOptions == null) {
            this.renderOptions = this.jpegRenderer.getSourceSettings();
            this.pixelsConverted = false;
        } else {
            this.renderOptions = renderOptions;
            this.pixelsConverted = this.jpegRenderer.getSourceSettings().getPixelDataFormat().getPixelFormat() != renderOptions.getPixelDataFormat().getPixelFormat();
        }
        if (oSettings != null) {
            applyState(oSettings);
            applyQuality(oSettings);
        }
        // A one-element byte buffer shared by every PixelConverter this renderer builds.
        this.lineBuffer = TypedBufferFactory.create(byte.class, 1);
    }

    /**
     * Render the line of pixels specified by bounds.
     *
     * @param clip The row of pixels to render
     */
    @Override
    public void render(Rectangle2 clip) {
        // Fail early if the predicted buffer size exceeds the configured memory limit.
        int memoryLimit = BufferUtils.getStoredValue();
        // A stored value of 0 or less turns the check off. The estimate assumes 4 bytes per pixel:
        // a 1000 by 2 clip predicts 8000 bytes and fails against a limit of 4096.
        if (memoryLimit > 0) {
            int predictedMemoryUsage = clip.getWidth() * clip.getHeight() * 4;
            if (predictedMemoryUsage > memoryLimit)
                throw new OutOfMemoryException();
        }

        // The reader is shared through the decoder's frame state, so it is reset before every
        // decode rather than once per renderer.
        jpegRenderer.getFrameState().getInput().reset();

        jpegRenderer.decodeRegion(clip);

        if (jpegRenderer.isFormatConverted()) {
            // The buffer width counts samples of all channels, so dividing by the component count
            // gives pixels: 300 / 3 = 100. The block is placed relative to the clip's top-left
            // corner.
            Rectangle2 adjusted = new Rectangle2(
                    clip.getLeft() + jpegRenderer.getPixelBuffer().getBounds().getLeft(),
                    clip.getTop() + jpegRenderer.getPixelBuffer().getBounds().getTop(),
                    jpegRenderer.getPixelBuffer().getBounds().getWidth() / jpegRenderer.getComponentCount(),
                    jpegRenderer.getPixelBuffer().getBounds().getHeight());

            output.process(adjusted, (byte[]) jpegRenderer.getPixelBuffer().getArray(),
                    adjusted.getLocation(),
                    new Point2(adjusted.getRight(), adjusted.getBottom()));
        } else {
            // Passing the clip as both request and render rectangle makes the converter's bounds
            // start at the origin.
            this.renderTiles(jpegRenderer.getPixelBuffer(), jpegRenderer.getComponentCount(), clip, clip);
        }
        // Runs only after the output has received every pixel of this region.
        jpegRenderer.release();
    }

    private void applyState(LoadOptions2 oSettings) {
        state = oSettings.getState();
    }

    private void applyQuality(LoadOptions2 oSettings) {
        iv = oSettings.getQuality();
    }

    /**
     * Each segment's rect is relative to requestRect and measures width in samples of all
     * channels. The converter writes the tile into a region of the same size at the origin, and
     * the result is sent on at the tile's absolute position.
     */
    private void renderTiles(ByteBufferView tiles, int count, Rectangle2 requestRect, Rectangle2 renderRect) {

        PixelConverter cvt = this.createTileConverter(requestRect, renderRect);

        // getAll(true) yields items that are cast to ArraySegment one at a time.
        Iterator iterator = tiles.getAll(true).iterator();
        try {
            while (iterator.hasNext()) {
                ArraySegment area = (ArraySegment) iterator.next();

                Rectangle2 bounds = new Rectangle2(
                        requestRect.getLeft() + area.rect.getLeft(),
                        requestRect.getTop() + area.rect.getTop(),
                        area.rect.getWidth() / count,
                        area.rect.getHeight());

                byte[] pixels = cvt.decode(area.getBytes(), new Rectangle2(Point2.getEmpty(), bounds.getSize()));
                output.process(bounds, pixels, bounds.getLocation(), new Point2(bounds.getRight(), bounds.getBottom()));
            }
        } finally {
            // Disposes the iterator only when it implements Disposable, and does so even when
            // conversion or output throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps requestRect into renderRect's coordinates: a request at (40, 10) with an identical
     * render rect gives bounds at (0, 0) with the request's size. The source stride is render
     * width times decode channels, so 100 pixels by 4 channels is 400 bytes; the destination
     * stride is bounds width times target channels.
     */
    private PixelConverter createTileConverter(Rectangle2 requestRect, Rectangle2 renderRect) {
        PixelConverter cvt = null;
        Rectangle2 bounds = requestRect.copy();
        bounds.offset(-renderRect.getX(), -renderRect.getY());

        PixelFormat2 srcFmt = this.jpegRenderer.getSourceSettings().getPixelDataFormat();
        PixelFormat2 dstFmt = this.renderOptions.getPixelDataFormat();

        // Get the pixel format to use for decoding
        int[] compsSize = new int[srcFmt.getChannelsCount()];
        // Decoding always uses 8 bits per channel, whatever depth the source reports, while
        // keeping the source's format code and caption.
        Arrays.fill(compsSize, 8);
        PixelFormat2 decodeFmt = PixelFormat2.create(compsSize, srcFmt.getPixelFormat(), srcFmt.getCaption());
        // The converting branches run only when render settings ask for a different format code;
        // otherwise a RawPixelConverter is built with the same arguments.
        if (this.pixelsConverted) {
            // Use Planar color converter if needed
            if (decodeFmt.getPixelFormat() == 4) {
                // A configured CMYK or RGB profile is used only when it is set and the color
                // settings are not default; otherwise the loaded SWOP and sRGB profiles are used.
                Stream2 cmykStream = this.options.getCmykProfile() == null || this.options.isDefault() ? IccProfiles.loadSwopProfile().getStream() : this.options.getCmykProfile().getStream();
                Stream2 rgbStream = this.options.getRgbProfile() == null || this.options.isDefault() ? IccProfiles.loadSrgbProfile().getStream() : this.options.getRgbProfile().getStream();
                LicenseType cmykProfile = new LicenseType(cmykStream);
                LicenseType rgbProfile = new LicenseType(rgbStream);
                // The profile wrappers are released as soon as the converter is built, or when
                // building it fails.
                try {
                    {
                        PlanarPixelConverter planar = new PlanarPixelConverter();
                        planar.initialize(renderRect.getWidth(), renderRect.getHeight(), renderRect.getWidth() * decodeFmt.getChannelsCount(), null, decodeFmt, bounds, null, dstFmt, bounds.getWidth() * dstFmt.getChannelsCount(), 0, null, null, 0, state, iv);

                        planar.initConverters(cmykProfile, rgbProfile, true, true);
                        cvt = new PixelConverter(planar, dstFmt.getChannelsCount(), renderRect.getWidth(), lineBuffer);

                    }
                } finally {
                    StreamCache.releaseStream(cmykProfile);
                    StreamCache.releaseStream(rgbProfile);
                }
            } else if (this.jpegRenderer.getSourceSettings().getPixelDataFormat().getPixelFormat() == 5) {
                Stream2 cmykStream = this.options.getCmykProfile() == null || this.options.isDefault() ? IccProfiles.loadSwopProfile().getStream() : this.options.getCmykProfile().getStream();
                Stream2 rgbStream = this.options.getRgbProfile() == null || this.options.isDefault() ? IccProfiles.loadSrgbProfile().getStream() : this.options.getRgbProfile().getStream();
                LicenseType cmykProfile = new LicenseType(cmykStream);
                LicenseType rgbProfile = new LicenseType(rgbStream);
                try {
                    {
                        FontMetricsBase converter = new FontMetricsBase();
                        converter.initialize(renderRect.getWidth(), renderRect.getHeight(), renderRect.getWidth() * decodeFmt.getChannelsCount(), null, decodeFmt, bounds, null, dstFmt, bounds.getWidth() * dstFmt.getChannelsCount(), 0, null, null, 0, state, iv);
                        converter.initConverters(cmykProfile, rgbProfile, true, true);
                        cvt = new PixelConverter(converter, dstFmt.getChannelsCount(), renderRect.getWidth(), lineBuffer);
                    }
                } finally {
                    StreamCache.releaseStream(cmykProfile);
                    StreamCache.releaseStream(rgbProfile);
                }
            } else {
                // Every other format pair goes through ConverterRegistry. This is the only branch
                // that passes the render settings' color palette; the others pass null.
                cvt = new PixelConverter(ConverterRegistry.convert(renderRect.getWidth(), renderRect.getHeight(), decodeFmt.getChannelsCount() * renderRect.getWidth(), null, decodeFmt, bounds, this.renderOptions.getColorPalette(), dstFmt, bounds.getWidth() * dstFmt.getChannelsCount(), 0, null, null, 0, state, iv), dstFmt.getChannelsCount(), renderRect.getWidth(), lineBuffer);
            }
        } else {
            PixelFormatConverter raw = new RawPixelConverter();
            raw.initialize(renderRect.getWidth(), renderRect.getHeight(), renderRect.getWidth() * decodeFmt.getChannelsCount(), null, decodeFmt, bounds, null, dstFmt, bounds.getWidth() * dstFmt.getChannelsCount(), 0, null, null, 0, state, iv);
            cvt = new PixelConverter(raw, dstFmt.getChannelsCount(), renderRect.getWidth(), lineBuffer);
        }
        return cvt;
    }
}
