/*
 * Turns a PsdLayer's planar channel buffers into pixels for a requested rectangle, behind the
 * ManagedImage interface. setPixelSink wraps the layer in a RegionConverter and passes it to
 * PaintUtils.apply as a Flusher. Each flush clips the area to the rectangle, locks the layer's
 * sync root, picks a conversion by the color mode of the layer's own header, and writes packed
 * ARGB ints to a PixelSink. processTo takes the same route with PaletteRegionWriter, which accepts
 * one color mode and writes interleaved raw CMYK(A) bytes to a BytePixelSink. The static render
 * path converts interleaved CMYK bytes to BGR through ICC profile streams, and the profile-backed
 * CMYK branch uses it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.imaging.api.core.ConversionFlags;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.api.core.SourceStream;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.api.core.engine.imageresources.DepthUtils;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.pixelconvert3.ColorManagedCmykConverter;
import com.belvovio.viewer.internal.imaging.api.core.engine.pixelconvert3.GrayToRgbConverter;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.PixelOps;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.imaging.api.core.system.errors.NotSupportedException2;

public class PixelRenderer implements ManagedImage {

    /**
     * Layer whose channel data both writers read. It is replaced only through setSource.
     */
    private PsdLayer source;
    /**
     * Palette handed to both writers; only the indexed conversion reads it.
     */
    private Palette context;
    /**
     * Header read only by isDirty; the writers are built with source.getHeader() instead, so
     * changing this field does not change how pixels are converted.
     */
    private PsdHeader colorModeInfo;
    /**
     * Settings returned by getSettings2. processTo works on the settings passed to it, not on this
     * instance.
     */
    private RawDataSettings2 pixelBuffer = new RawDataSettings2();

    public PixelRenderer(PsdLayer source, Palette context, PsdHeader colorModeInfo) {
        this.setSource(source);
        this.context = context;
        this.colorModeInfo = colorModeInfo;
    }

    /**
     * True only when a header is set and its color mode is 4; a null header gives false instead of
     * throwing.
     */
    @Override
    public final boolean isDirty() {
        return colorModeInfo != null && colorModeInfo.getColorMode() == 4;
    }

    @Override
    public final RawDataSettings2 getSettings2() {
        return this.pixelBuffer;
    }

    public final void setSource(PsdLayer value) {
        this.source = value;
    }

    public final void setColorModeInfo(PsdHeader value) {
        this.colorModeInfo = value;
    }

    /**
     * The same rectangle serves as the writer's clip and as the area given to PaintUtils.apply, so
     * each flush region is intersected with it before any pixel is produced.
     */
    @Override
    public final void setPixelSink(Rectangle2 rectangle, PixelSink pixelWriter) {
        RegionConverter writer = new RegionConverter(this.source, this.context, this.source.getHeader(), rectangle.copy(), pixelWriter, rectangle.copy());
        PaintUtils.apply(rectangle.copy(), writer);
    }

    /**
     * The settings argument is changed on the way: the writer's constructor sets its line size,
     * and writeColors later sets its pixel format.
     */
    @Override
    public final void processTo(final Rectangle2 rectangle, final RawDataSettings2 settings, final BytePixelSink writer) {
        PaletteRegionWriter regionWriter = new PaletteRegionWriter(this.source, this.context, this.source.getHeader(), rectangle.copy(), writer, rectangle.copy(), settings);
        PaintUtils.apply(rectangle.copy(), regionWriter);
    }

    // Converts the cmyk buffer into the bgr buffer using the given color profiles.
    public static void render(final Rectangle2 l, final byte[] cmyk, final byte[] bgr, final ProviderStreamSource secondary, final ProviderStreamSource primary, final ColorSpace2 cmykFormat, final ColorSpace2 bgrFormat, final Object tag, final PsdHeader pm) {
        renderInternal(l, cmyk, bgr, secondary, primary, cmykFormat, bgrFormat, tag, pm, 0);
    }

    /**
     * Strides are width times channel count on each side. For a region 10 pixels wide, a 4-channel
     * source gives 40 bytes per row and a 3-channel target gives 30. The secondary provider
     * supplies the source profile and must be non-null. The primary provider supplies the target
     * profile; when it is null, the sRGB profile is used.
     */
    static void renderInternal(Rectangle2 l, byte[] cmyk, byte[] bgr, ProviderStreamSource secondary, ProviderStreamSource primary, ColorSpace2 cmykFormat, ColorSpace2 bgrFormat, Object tag, PsdHeader pm, int tileMode) {
        ColorManagedCmykConverter toBgr = new ColorManagedCmykConverter();
        toBgr.initialize(l.getWidth(), l.getHeight(), l.getWidth() * cmykFormat.getChannelCount(), null, cmykFormat, l.copy(), null, bgrFormat, l.getWidth() * bgrFormat.getChannelCount(), ConversionFlags.PaletteIgnore, null, null, 0, tag);

        SourceStream cmykStream = openStream(secondary.getProvider());
        SourceStream bgrStream = primary != null ? openStream(primary.getProvider()) : IccProfiles.getSRgbProfile().getStream();

        // Both profile streams go back to StreamCache2 in the finally block, so they are released
        // even when configure or convertBytes throws.
        try {
            toBgr.configure(cmykStream, bgrStream, false, true);
            toBgr.convertBytes(l.copy(), cmyk, 0, bgr, 0);
        } finally {
            StreamCache2 cache = (StreamCache2) StreamCache2.getInstance();
            cache.disposeStream(cmykStream);
            cache.disposeStream(bgrStream);
        }
    }

    /**
     * Rewinds the sink to position 0 first, so the profile is read from its start even if an
     * earlier read left the position elsewhere.
     */
    private static SourceStream openStream(OutputSink input) {
        input.setPosition(0);
        return new SourceStream(input.toInputStream());
    }

    // Reads one 8-bit sample from a channel buffer of a higher bit depth.
    public interface ByteSampler {
        byte readByte(byte[] buffer, int offset);
    }

    /**
     * Produces packed ARGB ints for one flush region at a time and writes them to a PixelSink. All
     * channel reads happen while the layer's sync root is held.
     */
    private static class RegionConverter implements Flusher {
        private final PixelSink sink;

        private final PsdLayer page;

        private final Palette palette;

        private final PsdHeader colorModeInfo;

        /**
         * Owned rectangle that the constructor's clip is copied into. Every flush intersects with
         * it.
         */
        private Rectangle2 clipRegion = new Rectangle2();

        public RegionConverter(PsdLayer page, Palette palette, PsdHeader colorModeInfo, Rectangle2 clip, PixelSink sink, Rectangle2 bounds) {
            this.page = page;
            clip.copyTo(clipRegion);
            this.sink = sink;
            this.palette = palette;
            this.colorModeInfo = colorModeInfo;
        }

        @Override
        public final void flush(final Rectangle2 l) {
            Rectangle2 region = Rectangle2.intersect(this.clipRegion.copy(), l.copy()).copy();
            if (region.isEmpty()) {
                return;
            }

            int[] colorArray = new int[region.getWidth() * region.getHeight()];
            synchronized (page.getSyncRoot2()) {
                // Maps channel id to sample buffer, with -1 marking alpha. It is rebuilt on every
                // flush, so it reflects the channels at the moment of the call.
                IntKeyedMap<byte[]> channels = new IntKeyedMap<byte[]>();
                for (int i = 0; i < page.getChannels().length; i++) {
                    channels.put(page.getChannels()[i].getChannelId(), page.getChannels()[i].getMaskData());
                }
                boolean hasAlphaChannel = channels.containsKey(-1);

                // Modes 1 and 8 share the grayscale path. Any mode not listed throws
                // NotSupportedException2 before anything reaches the sink.
                switch (colorModeInfo.getColorMode()) {
                    case 2: {
                        convertIndexed(region.copy(), channels, colorArray);
                        break;
                    }

                    case 1:
                    case 8: {
                        convertGrayscale(region.copy(), colorArray, channels);
                        break;
                    }
                    case 4: {
                        convertCmyk(region.copy(), channels, hasAlphaChannel, colorArray);
                        break;
                    }
                    case 7: {
                        convertCmykDirect(region.copy(), channels, hasAlphaChannel, colorArray);
                        break;
                    }
                    case 9: {
                        convertLab(region.copy(), channels, colorArray, hasAlphaChannel);
                        break;
                    }
                    case 3: {
                        convertWithBitDepth(region.copy(), channels, hasAlphaChannel, colorArray);
                        break;
                    }
                    default:
                        throw new NotSupportedException2("Unknown color mode detected");
                }
                // The pixels are written while the lock is still held, with the region's top-left
                // corner and its right/bottom corner as the bounds.
                sink.writePixels(region.copy(), colorArray, region.getLocation().toPoint(), new Point2(region.getRight(), region.getBottom()));
            }
        }


        // Reduces the CMYK (and alpha) channels to 8 bits per sample; returns the alpha channel or null.
        private static byte[] extractChannels(IntKeyedMap<byte[]> channels, int depth, byte[][] c, byte[][] m, byte[][] y, byte[][] k) {
            // The c, m, y and k parameters are one-element arrays used as out-parameters; the
            // caller reads slot 0 after the call.
            byte[] alpha = null;
            boolean hasAlpha = channels.containsKey(-1);
            // At depth 8 the returned arrays are the layer's own channel buffers, not copies. At
            // other depths, new arrays are sized from channel 0. For example, depth 16 gives 2
            // bytes per sample, so a 200-byte channel yields 100 samples; i advances by 2 and
            // writes to slot i/2.
            if (depth != 8) {
                ByteSampler sampler = ColorConverter2.createByteReader(depth);
                int bytesPerChannel = depth / 8;

                c[0] = new byte[channels.get(0).length / bytesPerChannel];
                m[0] = new byte[channels.get(0).length / bytesPerChannel];
                y[0] = new byte[channels.get(0).length / bytesPerChannel];
                k[0] = new byte[channels.get(0).length / bytesPerChannel];
                if (hasAlpha) {
                    alpha = new byte[channels.get(0).length / bytesPerChannel];
                }
                for (int i = 0; i < channels.get(0).length; i += bytesPerChannel) {
                    c[0][i / bytesPerChannel] = sampler.readByte(channels.get(0), i);
                    m[0][i / bytesPerChannel] = sampler.readByte(channels.get(1), i);
                    y[0][i / bytesPerChannel] = sampler.readByte(channels.get(2), i);
                    k[0][i / bytesPerChannel] = sampler.readByte(channels.get(3), i);
                    if (hasAlpha) {
                        alpha[i / bytesPerChannel] = sampler.readByte(channels.get(-1), i);
                    }
                }
            } else {
                c[0] = channels.get(0);
                m[0] = channels.get(1);
                y[0] = channels.get(2);
                k[0] = channels.get(3);
                if (hasAlpha) {
                    alpha = channels.get(-1);
                }
            }
            return alpha;
        }

        /**
         * Handles the mode that carries three colour channels (0, 1, 2) plus optional alpha, at
         * any sample width. A depth of 0 is treated as 1 byte per sample.
         */
        private void convertWithBitDepth(final Rectangle2 l, final IntKeyedMap<byte[]> channels, boolean hasAlpha, final int[] resultBuffer) {
            ByteSampler sampler = ColorConverter2.createByteReader(colorModeInfo.getDepth());
            final int bytesPerChannel = colorModeInfo.getDepth() != 0 ? DepthUtils.bytesPerSample(colorModeInfo.getDepth()) : 1;
            for (int y = 0; y < l.getHeight(); y++) {
                int bufferIndex = y * l.getWidth();
                // Byte offset is ((top+y)*layerWidth + left+x)*bytesPerSample. With 2 bytes per
                // sample and a layer width of 100, pixel (3, 5) starts at (5*100+3)*2 = 1006.
                int offsetBase = (l.getTop() + y) * this.page.getWidth() * bytesPerChannel;
                for (int x = 0; x < l.getWidth(); x++) {
                    int offset = offsetBase + (l.getLeft() + x) * bytesPerChannel;
                    // When there is no alpha channel, the byte -1 becomes 0xff after masking, so
                    // the pixel is fully opaque.
                    byte
                            r = sampler.readByte(channels.get(0), offset),
                            g = sampler.readByte(channels.get(1), offset),
                            b = sampler.readByte(channels.get(2), offset),
                            a = hasAlpha ? sampler.readByte(channels.get(-1), offset) : (byte) -1;
                    resultBuffer[bufferIndex++] = (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
                }
            }
        }

        /**
         * When the parent image has a secondary bitmap, the profile-based conversion is used.
         * Otherwise the formula below runs on samples already reduced to one byte each, which is
         * why index ignores sample width.
         */
        private void convertCmyk(final Rectangle2 l, final IntKeyedMap<byte[]> channels, boolean hasAlpha, final int[] resultBuffer) {
            if (((PsdImage) this.page.getParent()).getSecondaryBitmap() != null) {
                convertCmykResampled(l.copy(), channels, hasAlpha, resultBuffer);
            } else {
                byte[]
                        c = null,
                        m = null,
                        y = null,
                        k = null;
                byte[] a = null;
                byte[][] c1 = {c};
                byte[][] m1 = {m};
                byte[][] y1 = {y};
                byte[][] k1 = {k};
                a = extractChannels(channels, colorModeInfo.getDepth(), c1, m1, y1, k1);
                byte[] c2 = c1[0];
                byte[] m2 = m1[0];
                byte[] y2 = y1[0];
                byte[] k2 = k1[0];

                for (int row = 0; row < l.getHeight(); row++) {
                    int bufferIndex = row * l.getWidth();
                    int rowOffset = (l.getTop() + row) * this.page.getWidth();
                    for (int column = 0; column < l.getWidth(); column++) {
                        int index = rowOffset + (l.getLeft() + column);

                        // Stored samples are inverted first. For example, stored C=255 with K=255
                        // gives cv=0 and kv=0, so the sum is 0 and the channel becomes 255. Any
                        // stored K of 0 gives kv=255, the sum reaches 255, and the channel becomes
                        // 0. Division truncates.
                        int
                                cv = 255 - (c2[index] & 0xff),
                                mv = 255 - (m2[index] & 0xff),
                                yv = 255 - (y2[index] & 0xff),
                                kv = 255 - (k2[index] & 0xff);

                        // Darken each color component by the black channel.
                        cv = (255 - MathOps.min(255, (cv * (255 - kv)) / 255 + kv));
                        mv = (255 - MathOps.min(255, (mv * (255 - kv)) / 255 + kv));
                        yv = (255 - MathOps.min(255, (yv * (255 - kv)) / 255 + kv));

                        // C, M and Y map straight to red, green and blue after that step. Without
                        // alpha the top byte is 0xff.
                        int
                                r = cv,
                                g = mv,
                                b = yv,
                                argb = hasAlpha ? ((0xff) & a[index]) << 24 : 0xff << 24;
                        resultBuffer[bufferIndex++] = argb | r << 16 | g << 8 | b;
                    }
                }
            }
        }

        /**
         * l is overwritten with its intersection with the layer bounds, so the target buffer and
         * the loops below use the clipped size.
         */
        private void convertCmykResampled(final Rectangle2 l, final IntKeyedMap<byte[]> channels, boolean hasAlpha, final int[] resultBuffer) {
            Rectangle2 pageRect = this.page.getBounds().copy();
            int cmykChannelCount = 4;
            Rectangle2.intersect(l.copy(), pageRect.copy()).copyTo(l);

            byte[] c = null;
            byte[] m = null;
            byte[] y = null;
            byte[] k = null;
            byte[] a = null;
            byte[][] c1 = {c};
            byte[][] m1 = {m};
            byte[][] y1 = {y};
            byte[][] k1 = {k};
            a = extractChannels(channels, colorModeInfo.getDepth(), c1, m1, y1, k1);
            byte[] myC = c1[0];
            byte[] myM = m1[0];
            byte[] myY = y1[0];
            byte[] myK = k1[0];

            // Each plane, alpha included, goes through PixelOps.scale with the layer bounds and
            // the clipped rectangle. The black plane's resulting length sets the pixel count for
            // interleaving.
            myC = PixelOps.scale(myC, pageRect.copy(), l.copy());
            myM = PixelOps.scale(myM, pageRect.copy(), l.copy());
            myY = PixelOps.scale(myY, pageRect.copy(), l.copy());
            myK = PixelOps.scale(myK, pageRect.copy(), l.copy());
            if (hasAlpha) {
                a = PixelOps.scale(a, pageRect.copy(), l.copy());
            }

            // Four bytes per pixel, in C, M, Y, K order, matching the Cmyk32Bpp source format
            // given to render.
            byte[] cmykBuffer = new byte[cmykChannelCount * myK.length];

            // Interleave the planar channels into CMYK pixels.
            int targetIndex = 0;
            for (int i = 0; i < myK.length; i++) {
                cmykBuffer[targetIndex++] = myC[i];
                cmykBuffer[targetIndex++] = myM[i];
                cmykBuffer[targetIndex++] = myY[i];
                cmykBuffer[targetIndex++] = myK[i];
            }

            ColorSpace2 myColorSpace = ColorSpace2.getBgr24Bpp();
            PsdImage f2 = (PsdImage) this.page.getParent();

            int destChannelCount = myColorSpace.getChannelCount();

            byte[] destBuffer = new byte[l.getWidth() * l.getHeight() * destChannelCount];

            // The parent's secondary bitmap is the source profile and its primary bitmap the
            // target profile; the parent's tag is passed through.
            render(l.copy(), cmykBuffer, destBuffer, f2.getSecondaryBitmap(), f2.getPrimaryBitmap(), ColorSpace2.getCmyk32Bpp(), myColorSpace, f2.getTag(), this.colorModeInfo);

            // Unlike the other paths, indexes here are relative to the region, because destBuffer
            // covers only the clipped rectangle.
            for (int row = 0; row < l.getHeight(); row++) {
                int bufferIndex = row * l.getWidth();
                int rowStartIndex = row * l.getWidth();
                for (int column = 0; column < l.getWidth(); column++) {
                    int index = rowStartIndex + column;

                    // Bytes are stored blue, green, red. With 3 channels, pixel 5 reads B at 15, G
                    // at 16 and R at 17.
                    int
                            r = destBuffer[index * myColorSpace.getChannelCount() + 2],
                            g = destBuffer[index * myColorSpace.getChannelCount() + 1],
                            b = destBuffer[index * myColorSpace.getChannelCount()],
                            argb = hasAlpha ? ((0xff) & a[index]) << 24 : 0xff << 24;

                    resultBuffer[bufferIndex++] = argb | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
                }
            }
        }

        /**
         * Reads channels 0 to 2 at one byte per sample and inverts each; channel 3 is not read.
         * For example, a stored 200 becomes 55.
         */
        private void convertCmykDirect(final Rectangle2 l, final IntKeyedMap<byte[]> channels, boolean hasAlpha, final int[] resultBuffer) {
            for (int row = 0; row < l.getHeight(); row++) {
                int bufferIndex = row * l.getWidth();
                int rowOffset = (l.getTop() + row) * this.page.getWidth();
                for (int column = 0; column < l.getWidth(); column++) {
                    int index = rowOffset + (l.getLeft() + column);

                    int
                            r = channels.get(0)[index] & 0xff,
                            g = channels.get(1)[index] & 0xff,
                            b = channels.get(2)[index] & 0xff,
                            argb = hasAlpha ? ((0xff) & channels.get(-1)[index]) << 24 : 0xff << 24;

                    resultBuffer[bufferIndex++] = argb | (255 - r) << 16 | (255 - g) << 8 | (255 - b);
                }
            }

        }

        /**
         * Reads the last byte of each sample: offset is bytesPerChannel-1, so depth 8 reads byte 0
         * and depth 16 reads the second byte of each pair.
         */
        private void convertGrayscale(final Rectangle2 l, final int[] resultBuffer, final IntKeyedMap<byte[]> channels) {
            PixelSampler pixelGetter = PixelSampler.create(this.page, channels);

            int
                    height = l.getHeight(),
                    width = l.getWidth(),
                    offsetY = l.getTop(),
                    stride = this.page.getWidth(),
                    offsetX = l.getLeft();
            byte[] grey = channels.get(0);

            int bytesPerChannel = colorModeInfo.getDepth() / 8;
            int offset = bytesPerChannel - 1;
            PsdImage f2 = (PsdImage) this.page.getParent();
            // The profile path runs only when the parent has a tertiary bitmap and its context
            // options exist and are enabled. That path also needs a primary bitmap.
            final ContextOptions options = f2.getLayerInfo().getContextOptions();

            if (f2.getTertiaryBitmap() != null && options != null && options.isEnabled()) {
                GrayToRgbConverter mapping = new GrayToRgbConverter(f2.getTertiaryBitmap().getProvider(), f2.getPrimaryBitmap().getProvider(), false, false);
                // One reusable 3-byte buffer, which mapGrayToRgb fills for each pixel.
                byte[] rgb = new byte[3];

                for (int yDst = 0; yDst < height; yDst++) {
                    int bufferIndex = yDst * width;
                    int yOffset = stride * (yDst + offsetY) * bytesPerChannel;
                    for (int xDst = 0; xDst < width; xDst++) {
                        // With depth 16, layer width 100, left 0 and top 0, pixel (3, 5) reads
                        // index (100*5+3)*2+1 = 1007.
                        int index = yOffset + (xDst + offsetX) * bytesPerChannel + offset;

                        mapping.mapGrayToRgb(grey[index], rgb);

                        // The bytes are sign-extended into ints here, which is why the packing
                        // below masks each one with 0xff.
                        int
                                r = rgb[0],
                                g = rgb[1],
                                b = rgb[2],
                                argb = pixelGetter.getPixel(xDst, yDst, index);

                        resultBuffer[bufferIndex++] = argb | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
                    }
                }
            } else {
                for (int yDst = 0; yDst < height; yDst++) {
                    int bufferIndex = yDst * width;
                    int yOffset = stride * (yDst + offsetY) * bytesPerChannel;
                    for (int xDst = 0; xDst < width; xDst++) {
                        int index = yOffset + (xDst + offsetX) * bytesPerChannel + offset;

                        // Without a profile, the one gray byte is copied into all three color
                        // positions.
                        int argb = pixelGetter.getPixel(xDst, yDst, index);

                        byte byteColor = grey[index];

                        resultBuffer[bufferIndex++] = argb | (byteColor & 0xff) << 16 | (byteColor & 0xff) << 8 | (byteColor & 0xff);
                    }
                }
            }
        }

        /**
         * The palette is read as three 256-entry runs, for red, green and blue. Index 10 reads
         * entries 10, 266 and 522. Output is always opaque, and any alpha channel is ignored.
         */
        private void convertIndexed(Rectangle2 l, final IntKeyedMap<byte[]> channels, final int[] resultBuffer) {
            for (int row = 0; row < l.getHeight(); row++) {
                int bufferIndex = row * l.getWidth();
                int rowOffset = (l.getTop() + row) * this.page.getWidth();
                for (int column = 0; column < l.getWidth(); column++) {
                    int index = rowOffset + (l.getLeft() + column);

                    int
                            dstIndex = channels.get(0)[index] & 0xff,
                            r = palette.getArgb32Color(dstIndex),
                            g = palette.getArgb32Color(dstIndex + 256),
                            b = palette.getArgb32Color(dstIndex + 512);
                    resultBuffer[bufferIndex++] = 0xff << 24 | r << 16 | g << 8 | b;
                }
            }

        }

        /**
         * Reads one byte per sample regardless of depth. L is scaled from 0..255 to 0..100, and a
         * and b are centered by subtracting 128. For example, stored (255, 128, 128) becomes
         * L=100, a=0, b=0.
         */
        private void convertLab(final Rectangle2 l, final IntKeyedMap<byte[]> channels, final int[] resultBuffer, boolean hasAlpha) {
            for (int row = 0; row < l.getHeight(); row++) {
                int bufferIndex = row * l.getWidth();
                int rowOffset = (l.getTop() + row) * this.page.getWidth();
                for (int column = 0; column < l.getWidth(); column++) {
                    int index = rowOffset + (l.getLeft() + column);

                    byte
                            lb = channels.get(0)[index],
                            ab = channels.get(1)[index],
                            bb = channels.get(2)[index];

                    double l1 = ((double) (lb & 0xff)) / 255.0 * 100.0;
                    double a = (ab & 0xff) - 128;
                    double b = (bb & 0xff) - 128;
                    double x = 0, y = 0, z = 0;

                    double[] xArg = {x};
                    double[] yArg = {y};
                    double[] zArg = {z};
                    // One-element arrays act as out-parameters for both conversion steps; the
                    // results are read from slot 0 afterwards.
                    ColorConverter2.labToXyz(l1, a, b, xArg, yArg, zArg);
                    x = xArg[0];
                    y = yArg[0];
                    z = zArg[0];
                    int r = 0, g = 0, b1 = 0;
                    byte[] rArg = {0};
                    byte[] gArg = {0};
                    byte[] bArg = {0};
                    ColorConverter2.xyzToRgb(x, y, z, rArg, gArg, bArg);
                    byte r1 = rArg[0];
                    byte g1 = gArg[0];
                    byte b2 = bArg[0];
                    int alpha = hasAlpha ? ((0xff) & channels.get(-1)[index]) << 24 : 0xff << 24;

                    resultBuffer[bufferIndex++] = alpha | (r1 & 0xff) << 16 | (g1 & 0xff) << 8 | (b2 & 0xff);
                }
            }

        }
    }


    /**
     * Writes raw interleaved CMYK bytes, with alpha when present, for each flush region to a
     * BytePixelSink. It records the line size and pixel format on the settings passed to
     * processTo.
     */
    static class PaletteRegionWriter implements Flusher {
        private final BytePixelSink sink;

        private final PsdLayer page;

        private final Palette palette;

        private final PsdHeader colorModeInfo;

        private Rectangle2 clipRegion = new Rectangle2();
        /**
         * Settings shared with the caller of processTo, which is changed in place.
         */
        private RawDataSettings2 pixelBuffer;

        public PaletteRegionWriter(PsdLayer page, Palette palette, PsdHeader colorModeInfo, Rectangle2 clip, BytePixelSink sink, Rectangle2 bounds, RawDataSettings2 pixelBuffer) {
            this.page = page;
            clip.copyTo(clipRegion);
            this.sink = sink;
            this.palette = palette;
            this.colorModeInfo = colorModeInfo;
            this.pixelBuffer = pixelBuffer;
            // The channel count is masked to its low 16 bits, so a count stored as a signed 16-bit
            // number reads as unsigned. For example, 5 channels with a clip width of 100 gives a
            // line size of 500.
            this.pixelBuffer.setLineSize((page.getChannelCount() & 0xFFFF) * clipRegion.getWidth());
        }

        @Override
        public final void flush(final Rectangle2 l) {
            Rectangle2 region = Rectangle2.intersect(this.clipRegion.copy(), l.copy()).copy();
            if (region.isEmpty()) {
                return;
            }


            synchronized (page.getSyncRoot2()) {
                switch (colorModeInfo.getColorMode()) {
                    case 4: {
                        writeColors(region.copy(), page.getChannels());
                        break;
                    }

                    default:
                        throw new NotSupportedException2("Unknown color mode detected");
                }
            }
        }

        private void writeColors(final Rectangle2 l, final ChannelInfo[] channels) {
            byte[]
                    c = null,
                    m = null,
                    y = null,
                    k = null,
                    a = null;

            boolean hasAlphaChannel = false;

            this.pixelBuffer.getPixelFormat();
            // An empty channel list returns without writing to the sink or changing the pixel
            // format.
            if (channels.length == 0) {
                return;
            }
            // Only ids 0 to 3 and -1 are kept; other ids are skipped. If an id repeats, the later
            // channel replaces the earlier one.
            for (int i = 0; i < channels.length; i++) {
                ChannelInfo channel = channels[i];
                switch (channel.getChannelId()) {
                    case 0: {
                        c = channel.getMaskData();
                        break;
                    }
                    case 1: {
                        m = channel.getMaskData();
                        break;
                    }
                    case 2: {
                        y = channel.getMaskData();
                        break;
                    }
                    case 3: {
                        k = channel.getMaskData();
                        break;
                    }
                    case -1: {
                        hasAlphaChannel = true;
                        a = channel.getMaskData();
                        break;
                    }
                }
            }


            // The format is set before the check below, so the settings change even when that
            // check throws.
            pixelBuffer.setPixelFormat(hasAlphaChannel ? ColorSpace2.getCmyk32Bpp() : ColorSpace2.getCmyk32Bpp());

            // Fails when any of the four color planes is missing, or when alpha was seen but its
            // data is null.
            if ((c == null) || (m == null) || (y == null) || (k == null) || (hasAlphaChannel && (a == null))) {
                throw new ArgumentNullException2("Information about colors is not enough");
            }

            int resultIndex = 0;

            // Room is reserved for every channel of the layer, one byte each per pixel, even
            // though only four or five bytes per pixel are filled.
            byte[] buffer = new byte[channels.length * l.getWidth() * l.getHeight()];

            // At most the layer's own size is copied. Each row of source samples starts at the
            // region's position in the layer.
            int
                    linesToCopy = MathOps.min(l.getHeight(), this.page.getHeight()),
                    pixelsToCopy = MathOps.min(l.getWidth(), this.page.getWidth());
            byte[]
                    rTarget = c,
                    gTarget = m,
                    bTarget = y,
                    kTarget = k;

            int srcIndex = 0;

            // Bytes left untouched at the end of each row when the region is wider than the layer.
            // For example, a region 120 wide over a layer 100 wide with 5 channels copies 100
            // pixels and skips 100 bytes.
            int emptyPixelsInARow = (l.getWidth() - pixelsToCopy) * channels.length;

            for (int yDst = 0; yDst < linesToCopy; yDst++) {
                // Each row restarts at the region's position in the layer. With layer width 100,
                // left 10 and top 4, row 2 starts at (4+2)*100+10 = 610.
                srcIndex = (l.getTop() + yDst) * this.page.getWidth() + l.getLeft();
                for (int xDst = 0; xDst < pixelsToCopy; xDst++) {
                    buffer[resultIndex++] = rTarget[srcIndex];
                    buffer[resultIndex++] = gTarget[srcIndex];
                    buffer[resultIndex++] = bTarget[srcIndex];
                    buffer[resultIndex++] = kTarget[srcIndex];
                    if (hasAlphaChannel) {
                        buffer[resultIndex++] = a[srcIndex];
                    }

                    srcIndex++;
                }

                resultIndex += emptyPixelsInARow;
            }

            // The whole region is reported to the sink; any rows or columns that were not copied
            // stay zero.
            sink.writePixels(l.copy(), buffer, l.getLocation().toPoint(), new Point2(l.getRight(), l.getBottom()));
        }
    }
}
