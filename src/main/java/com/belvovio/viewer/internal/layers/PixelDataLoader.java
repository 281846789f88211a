/*
 * Supplies one layer's pixels to a renderer, either as packed ARGB ints or as interleaved raw CMYK
 * bytes. loadPartialArgb32Pixels and loadRawData each wrap the requested rectangle in a
 * PixelOperation (RegionConverter or RawDataLoader) and pass it to AreaProcessor.processArea. Each
 * process call clips its interest region to that rectangle, locks the layer's sync root and reads
 * the layer's per-channel byte arrays, which are keyed by channel id with alpha at -1.
 * RegionConverter picks a converter from the header's color mode and fills an int buffer.
 * RawDataLoader accepts only mode 4 and packs its channels into one byte array. The static
 * decodeRegion helper converts a packed CMYK block to RGB for the CMYK path.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.components.imaging.drawing.exceptions.psd.PsdFormatException;
import com.belvovio.viewer.internal.components.imaging.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.components.imaging.drawing.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.components.imaging.drawing.internal.pixelconvert.ConnectorShape;
import com.belvovio.viewer.internal.components.imaging.drawing.internal.pixelconvert.DiagonalPaintContext;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbPixelUtils;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;

public class PixelDataLoader implements DataLoader {
    // Layer source to get pixels from
    private PsdLayer source;
    /**
     * Palette used only by the indexed conversion, which reads it as three 256-entry planes.
     */
    private final Palette settings;
    /**
     * Header that isRawDataAvailable checks; the load methods take their header from
     * source.getImageHeader() instead, so the two can differ.
     */
    private PsdHeader colorInfo;

    /**
     * A single instance that getRawDataSettings returns on every call; loadRawData works on the
     * settings passed to it, not on this field.
     */
    private final RawDataSettings2 rawDataSettings = new RawDataSettings2();

    public PixelDataLoader(PsdLayer source, Palette settings, PsdHeader colorInfo) {
        this.source = source;
        this.settings = settings;
        this.colorInfo = colorInfo;
    }

    /**
     * Gets a value indicating whether raw (non-indexed) pixel data available.
     *
     * @return The flag which indicates whether raw data is available.
     */
    @Override
    public final boolean isRawDataAvailable() {
        // Only mode 4 counts as raw, the same single mode RawDataLoader.process accepts; any other
        // mode there throws PsdFormatException.
        return (colorInfo != null && colorInfo.getColorMode() == 4);
    }

    /**
     * Gets raw data settings for raw pixel data.
     *
     * @return The raw data settings.
     */
    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return rawDataSettings;
    }

    public final PsdLayer getSource() {
        return source;
    }

    public final void setSource(PsdLayer value) {
        this.source = value;
    }

    public final PsdHeader getColorInfo() {
        return colorInfo;
    }

    public final void setColorInfo(PsdHeader value) {
        this.colorInfo = value;
    }

    /**
     * Decodes specified region of input data into specified output data buffer.
     *
     * @param rectangle The rectangle
     * @param input Input data buffer.
     * @param output Output data buffer.
     * @param inputStream Input stream
     * @param outputStream Output stream
     * @param inputFormat The source pixel format
     * @param outputFormat The output pixel format
     * @param pal Palette. Required for indexed to ARGB format convertion.
     * @param palSize The palette size.
     * @param info File header
     */
    public static void decodeRegion(Rectangle2 rectangle, byte[] input, byte[] output, StreamSource2 inputStream, StreamSource2 outputStream, PixelFormat2 inputFormat, PixelFormat2 outputFormat, Object pal, int palSize, PsdHeader info) {
        // Delegates with a paletteRowIndex of 0.
        decodeRegion(rectangle, input, output, inputStream, outputStream, inputFormat, outputFormat, pal, palSize, info, 0);
    }

    /**
     * Decodes specified region of input data into specified output data buffer.
     *
     * @param rectangle The rectangle
     * @param input Input data buffer.
     * @param output Output data buffer.
     * @param inputStream Input stream
     * @param outputStream Output stream
     * @param inputFormat The source pixel format
     * @param outputFormat The output pixel format
     * @param pal Palette. Required for indexed to ARGB format convertion.
     * @param palSize The palette size.
     * @param info File header
     * @param paletteRowIndex The palette rows.
     */
    public static void decodeRegion(Rectangle2 rectangle, byte[] input, byte[] output, StreamSource2 inputStream, StreamSource2 outputStream, PixelFormat2 inputFormat, PixelFormat2 outputFormat, Object pal, int palSize, PsdHeader info, int paletteRowIndex) {
        // Row strides are width times channel count on each side, e.g. a 10-pixel-wide CMYK
        // (4-channel) input has 40-byte rows and a 3-channel RGB output has 30-byte rows; the same
        // rectangle describes both buffers, so input and output must cover the same area.
        DiagonalPaintContext converter = new DiagonalPaintContext();
        converter.initialize(rectangle.getWidth(), rectangle.getHeight(), rectangle.getWidth() * inputFormat.getChannelsCount(),
                null, inputFormat, rectangle,
                null, outputFormat, rectangle.getWidth() * outputFormat.getChannelsCount(), 0,
                null, null, 0, pal, palSize);

        OffsetStream in = wrapStream(inputStream.getStream());
        // With no output stream supplied, an sRGB profile stream is the conversion target.
        OffsetStream out = outputStream != null ? wrapStream(outputStream.getStream()) : IccProfiles.loadSrgbProfile().createStream();
        // The finally block releases both streams to StreamCache even if initConverters or convert
        // throws.
        try {
            converter.initConverters(in, out, false, true);
            converter.convert(rectangle, input, 0, output, 0);
        } finally {
            StreamCache.releaseStream(in);
            StreamCache.releaseStream(out);
        }
    }

    private static OffsetStream wrapStream(Stream2 stream) {
        // Moves the caller's stream back to its start, so the wrapper reads from the beginning
        // whatever earlier reads left the position at; this changes the shared stream's position
        // as a side effect.
        stream.setPosition(0L);
        return new OffsetStream(stream);
    }

    /**
     * Loads the partial RGB values with A8 alpha.
     *
     * @param rect The area to process
     * @param processor The pixel processor.
     */
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor processor) {
        // The same rect is passed both as the transformed region and as the region;
        // RegionConverter keeps its own copy, so later changes to rect by the caller do not affect
        // the operation.
        AreaProcessor.processArea(rect, new RegionConverter(source, settings, source.getImageHeader(), rect, processor, rect));
    }

    /**
     * Loads the raw (non-indexed) pixel data.
     *
     * @param rect The area to process
     * @param sets The raw data settings
     * @param processor The raw data processor.
     */
    @Override
    public final void loadRawData(Rectangle2 rect, RawDataSettings2 sets, RawDataProcessor processor) {
        // The sets argument is handed on, and RawDataLoader's constructor writes the line size
        // into it before any region is processed.
        AreaProcessor.processArea(rect, new RawDataLoader(source, source.getImageHeader(), rect, processor, rect, sets));
    }

    /**
     * Returns a single byte for the sample that starts at sourceOffset, so samples wider than 8
     * bits are reduced to one byte; instances come from ColorConverter2.createReader by bit depth.
     */
    public interface SampleReader {
        byte sampleAt(byte[] sourceData, int sourceOffset);
    }

    /**
     * Loads ARGB pixel data for a region.
     *
     */
    private static class RegionConverter implements PixelOperation {
        private final PixelProcessor processor;
        private final PsdLayer source;
        private final Palette settings;
        private final PsdHeader colorMode;
        /**
         * Private copy of the requested rectangle that every process call intersects its interest
         * region with.
         */
        private final Rectangle2 regionBuffer = new Rectangle2();

        public RegionConverter(PsdLayer source, Palette settings, PsdHeader info, Rectangle2 transformedRegion, PixelProcessor processor, Rectangle2 region) {
            this.source = source;
            transformedRegion.copyTo(regionBuffer);
            this.processor = processor;
            this.settings = settings;
            colorMode = info;
        }

        /**
         * Converts a block of data.
         *
         * @param interestRegion The interest region.
         */
        @Override
        public final void process(Rectangle2 interestRegion) {
            // Only the overlap of the interest region and the requested rectangle is converted;
            // when they do not overlap, nothing is allocated and the processor is not called.
            Rectangle2 newRegion = Rectangle2.intersect(regionBuffer, interestRegion);
            if (!newRegion.isEmpty()) {
                // Initialize buffers
                int[] pixelsBuffer = new int[newRegion.getWidth() * newRegion.getHeight()];
                // Channel reads, conversion and the processor callback all run while holding the
                // layer's sync root, so other code that locks the same object cannot interleave
                // with this block.
                synchronized (source.getSyncRoot4()) {

                    IndexedCollection<byte[]> channels = new IndexedCollection<byte[]>();
                    // Cache channel data
                    for (int count = 0; count < source.getChannels().length; count++) {
                        // Channel data is stored under its channel id (0, 1, 2, … for colors, -1
                        // for alpha), which is how every converter below finds its planes.
                        channels.add(source.getChannels()[count].getChannelId(), source.getChannels()[count].getExtraData());
                    }
                    // Alpha is stored in channel -1
                    boolean hasAlpha = channels.containsKey(-1);

                    // Dispatch on the color mode
                    switch (colorMode.getColorMode()) {
                        // Modes 1 and 8 share the gray path and read only channel 0.
                        case 1:
                        case 8:
                            convertGray(newRegion, pixelsBuffer, channels);
                            break;

                        case 2:
                            convertPalette(newRegion, channels, pixelsBuffer);
                            break;

                        case 3:
                            convertRgb(newRegion, channels, hasAlpha, pixelsBuffer);
                            break;

                        // Mode 4 is also the only mode served by loadRawData.
                        case 4:
                            convertCmyk(newRegion, channels, hasAlpha, pixelsBuffer);
                            break;

                        case 7:
                            convertCmy(newRegion, channels, hasAlpha, pixelsBuffer);
                            break;

                        case 9:
                            convertLab(newRegion, channels, pixelsBuffer, hasAlpha);
                            break;

                        default:
                            // On an unknown mode the exception leaves the pixel buffer unused and
                            // the processor is never called.
                            throw new PsdFormatException("Unknown color mode detected");
                    }

                    // Call processor delegate
                    processor.process(newRegion, pixelsBuffer, newRegion.getLocation(), new Point2(newRegion.getRight(), newRegion.getBottom()));
                }
            }
        }

        /* Splits source to array. */
        private static byte[] splitChannels(IndexedCollection<byte[]> channels, int bitsPerChannel, byte[][] c, byte[][] m, byte[][] y, byte[][] k) {
            // c, m, y and k are one-element arrays used as out parameters; the return value is the
            // alpha plane, or null when there is no channel -1.
            byte[] cMask = null;
            boolean hasAlpha = channels.containsKey(-1);

            // Wider samples are reduced to one byte each, e.g. a 16-bit channel of 2000 bytes
            // becomes 1000 single-byte samples indexed by pixel.
            if (bitsPerChannel != 8) {
                SampleReader reader = ColorConverter2.createReader(bitsPerChannel);
                int bytesPerChannel = bitsPerChannel / 8;

                // Split channels to arrays
                c[0] = new byte[channels.get(0).length / bytesPerChannel];
                // All four planes and the alpha plane are sized from channel 0's length, so
                // channels 1, 2, 3 and -1 are assumed to be at least that long.
                m[0] = new byte[channels.get(0).length / bytesPerChannel];
                y[0] = new byte[channels.get(0).length / bytesPerChannel];
                k[0] = new byte[channels.get(0).length / bytesPerChannel];

                if (hasAlpha) {
                    cMask = new byte[channels.get(0).length / bytesPerChannel];
                }

                // count steps one whole sample at a time, and count / bytesPerChannel is the pixel
                // index written.
                for (int count = 0; count < channels.get(0).length; count += bytesPerChannel) {
                    c[0][count / bytesPerChannel] = reader.sampleAt(channels.get(0), count);
                    m[0][count / bytesPerChannel] = reader.sampleAt(channels.get(1), count);
                    y[0][count / bytesPerChannel] = reader.sampleAt(channels.get(2), count);
                    k[0][count / bytesPerChannel] = reader.sampleAt(channels.get(3), count);

                    if (hasAlpha) {
                        cMask[count / bytesPerChannel] = reader.sampleAt(channels.get(-1), count);
                    }
                }
            } else {
                // At 8 bits the arrays are the channel buffers themselves, with no conversion.
                c[0] = channels.get(0);
                m[0] = channels.get(1);
                y[0] = channels.get(2);
                k[0] = channels.get(3);
                if (hasAlpha) {
                    cMask = channels.get(-1);
                }
            }

            return cMask;
        }

        /**
         * Channels 0, 1 and 2 supply red, green and blue; each sample is reduced to one byte by
         * the reader for the header's bit depth.
         */
        private void convertRgb(Rectangle2 newRegion, IndexedCollection<byte[]> channels, boolean hasAlpha, int[] pixelsBuffer) {
            SampleReader reader = ColorConverter2.createReader(colorMode.getBitDepth());
            // A bit depth of 0 falls back to one byte per sample so the index arithmetic below
            // stays valid.
            int bytesPerChannel = colorMode.getBitDepth() != 0 ? BinaryStreamHelper.getBytesPerPixel(colorMode.getBitDepth()) : 1;

            byte[] r = channels.get(0);
            byte[] g = channels.get(1);
            byte[] b = channels.get(2);
            // The placeholder alpha array is never read, because every alpha read below is guarded
            // by hasAlpha.
            byte[] alpha = hasAlpha ? channels.get(-1) : ColorConstants.EMPTY;

            // Prepare variables for fast inner loop access
            int newRegionHeight = newRegion.getHeight();
            int newRegionWidth = newRegion.getWidth();
            int newRegionTop = newRegion.getTop();
            int sourceWidth = source.getWidth();

            // Perform conversion
            for (int j = 0; j < newRegionHeight; j++) {
                // Cache fixed values
                int x = 0;
                int y = j * newRegionWidth;
                // Byte offset of the row start in a channel plane, e.g. row 3 of a 100-pixel-wide
                // layer at 2 bytes per sample starts at 3 * 100 * 2 = 600.
                int z = (newRegionTop + j) * sourceWidth * bytesPerChannel;
                for (int k = 0; k < newRegionWidth; k++) {
                    // Continuing the example, column 5 adds 5 * 2, giving offset 610.
                    x = z + (newRegion.getLeft() + k) * bytesPerChannel;
                    byte rc = reader.sampleAt(r, x);
                    byte gc = reader.sampleAt(g, x);
                    byte bc = reader.sampleAt(b, x);
                    // Without an alpha channel every pixel is fully opaque.
                    byte a = hasAlpha ? reader.sampleAt(alpha, x) : (byte) 255;
                    // Packs the bytes as alpha, red, green, blue from the high byte down; the &
                    // 0xFF masks stop sign extension of bytes above 127.
                    pixelsBuffer[y++] = ((a & 0xFF) << 24) | ((rc & 0xFF) << 16) | ((gc & 0xFF) << 8) | (bc & 0xFF);
                }
            }
        }

        /**
         * Produces ARGB from CMYK either with the arithmetic formula below or, when the
         * container's disposeResources() is not null, by converting through decodeRegion with the
         * container's streams.
         */
        private void convertCmyk(Rectangle2 newRegion, IndexedCollection<byte[]> channels, boolean hasCmykA, int[] pixelsBuffer) {
            byte[][] c = new byte[][]{null};
            byte[][] m = new byte[][]{null};
            byte[][] y = new byte[][]{null};
            byte[][] k = new byte[][]{null};

            int bitDepth = colorMode.getBitDepth();
            Object imageContainer = source.getContainer();
            // The formula path runs when disposeResources() returns null; otherwise the
            // stream-based path in the else branch is taken.
            if (((PsdImage) imageContainer).disposeResources() == null) {
                // Perform conversion
                byte[] cMask = splitChannels(channels, bitDepth, c, m, y, k);
                // Planes are indexed one byte per pixel here, since splitChannels has already
                // reduced wider samples.
                for (int j = 0; j < newRegion.getHeight(); j++) {
                    // Cache fixed values
                    int x = 0;
                    int z = j * newRegion.getWidth();
                    int w = (newRegion.getTop() + j) * source.getWidth();
                    for (int i = 0; i < newRegion.getWidth(); i++) {
                        x = w + (newRegion.getLeft() + i);
                        // Stored values are inverted first, e.g. a stored c of 255 gives cc = 0
                        // and a stored c of 0 gives cc = 255.
                        int cc = 255 - (c[0][x] & 0xFF);
                        int mc = 255 - (m[0][x] & 0xFF);
                        int yc = 255 - (y[0][x] & 0xFF);
                        int kc = 255 - (k[0][x] & 0xFF);
                        // With stored k = 255 (kc = 0), the formula reduces to rc = 255 - cc, so
                        // stored c of 255 yields rc = 255 and stored c of 0 yields rc = 0; Min
                        // keeps the sum from exceeding 255.
                        int rc = 255 - MathHelper.Min(255, (cc * (255 - kc) / 255) + kc);
                        int gc = 255 - MathHelper.Min(255, (mc * (255 - kc) / 255) + kc);
                        int bc = 255 - MathHelper.Min(255, (yc * (255 - kc) / 255) + kc);
                        // Alpha comes from the split alpha plane only when the caller reported
                        // channel -1.
                        int c0 = hasCmykA ? ((cMask[x] & 0xFF) << 24) : 0xFF000000;
                        pixelsBuffer[z++] = c0 | (rc << 16) | (gc << 8) | bc;
                    }
                }
            } else {
                // This path clips the region to the layer bounds, interleaves CMYK and converts
                // the whole clipped block with decodeRegion.
                Rectangle2 originalBounds = source.getBounds();
                int dataLength = 4;
                // Process region
                Rectangle2 oldRegion = Rectangle2.intersect(newRegion, originalBounds);

                // Split channels to arrays
                byte[] cMask = splitChannels(channels, bitDepth, c, m, y, k);
                // Now cut channels to the region
                c[0] = ArgbPixelUtils.cutByteArea(c[0], originalBounds, oldRegion);
                // After cutting, each plane holds only the clipped area, so its length equals the
                // clipped width times height.
                m[0] = ArgbPixelUtils.cutByteArea(m[0], originalBounds, oldRegion);
                y[0] = ArgbPixelUtils.cutByteArea(y[0], originalBounds, oldRegion);
                k[0] = ArgbPixelUtils.cutByteArea(k[0], originalBounds, oldRegion);
                // The alpha plane is cut only when present; otherwise it stays null and is never
                // read.
                cMask = hasCmykA ? ArgbPixelUtils.cutByteArea(cMask, originalBounds, oldRegion) : cMask;

                // Store data
                byte[] cmyk = new byte[dataLength * k[0].length];
                // Interleaves the planes as C, M, Y, K per pixel, four bytes each (dataLength),
                // which is the layout the CMYK input format of decodeRegion reads.
                int newK = 0;

                for (int j = 0; j < k[0].length; j++) {
                    cmyk[newK++] = c[0][j];
                    cmyk[newK++] = m[0][j];
                    cmyk[newK++] = y[0][j];
                    cmyk[newK++] = k[0][j];
                }

                // Convert cmyk to rgb
                PixelFormat2 pixelFormat = PixelFormat2.getRgb24Bpp();
                PsdImage container = (PsdImage) imageContainer;
                // Three bytes per pixel for the 24-bit RGB output.
                byte[] rgb = new byte[oldRegion.getWidth() * oldRegion.getHeight() * pixelFormat.getChannelsCount()];

                // The container supplies the input and output profile streams, palette and palette
                // size; the short overload passes a palette row index of 0.
                decodeRegion(oldRegion, cmyk, rgb,
                        container.disposeResources(), container.initialize(),
                        PixelFormat2.getCmyk(),
                        pixelFormat, container.getPaletteSource(),
                        container.getPaletteSize(), colorMode
                );

                // Now copy back to output buffer
                for (int j = 0; j < oldRegion.getHeight(); j++) {
                    // Cache fixed values
                    int x = j * oldRegion.getWidth();
                    // x and z are the same offset because the source block and the output buffer
                    // both use the clipped width; output starts at index 0 of pixelsBuffer.
                    int z = j * oldRegion.getWidth();
                    for (int i = 0; i < oldRegion.getWidth(); i++) {
                        int c0 = x + i;
                        // The RGB buffer is read with offset +2 as red and +0 as blue, so each
                        // pixel's three bytes are in blue, green, red order.
                        pixelsBuffer[z++] = (hasCmykA ? ((cMask[c0] & 0xFF) << 24) : 0xFF000000)
                                | ((rgb[c0 * pixelFormat.getChannelsCount() + 2] & 0xFF) << 16)
                                | ((rgb[c0 * pixelFormat.getChannelsCount() + 1] & 0xFF) << 8) | (rgb[c0 * pixelFormat.getChannelsCount()] & 0xFF);
                    }
                }
            }
        }

        /* Performs conversion from CMY to ARGB color model. */
        private void convertCmy(Rectangle2 newRegion, IndexedCollection<byte[]> channels, boolean hasAlpha, int[] pixelsBuffer) {
            // Three 8-bit planes are read with one byte per pixel, with no bit-depth handling.
            for (int j = 0; j < newRegion.getHeight(); j++) {
                // Cache fixed values
                int x = 0;
                int y = j * newRegion.getWidth();
                int z = (newRegion.getTop() + j) * source.getWidth();
                for (int i = 0; i < newRegion.getWidth(); i++) {
                    x = z + (newRegion.getLeft() + i);
                    // Each channel is inverted, e.g. a stored 0 gives full intensity 255.
                    int red = 255 - (channels.get(0)[x] & 0xFF);
                    int green = 255 - (channels.get(1)[x] & 0xFF);
                    int blue = 255 - (channels.get(2)[x] & 0xFF);
                    // Alpha comes from channel -1 when present, otherwise the pixel is opaque.
                    pixelsBuffer[y++] = (hasAlpha ? ((channels.get(-1)[x] & 0xFF) << 24) : 0xFF000000) |
                            (red << 16) | (green << 8) | blue;
                }
            }
        }

        /* Performs conversion from Gray to ARGB color model. */
        private void convertGray(Rectangle2 newRegion, int[] pixelsBuffer, IndexedCollection<byte[]> channels) {
            // The returned source supplies each pixel's alpha, already shifted into the top byte,
            // since its result is ORed in without a shift.
            MaskSourceFactory alphaMode = MaskSourceFactory.create(source, channels);

            // Prepare variables for fast inner loop access
            int newRegionHeight = newRegion.getHeight();
            int newRegionWidth = newRegion.getWidth();
            int newRegionTop = newRegion.getTop();
            int sourceWidth = source.getWidth();
            int newRegionLeft = newRegion.getLeft();
            byte[] d = channels.get(0);
            // Bytes per gray sample, e.g. 2 at 16 bits and 1 at 8 bits.
            int bytesCount = colorMode.getBitDepth() / 8;
            // Offset of the last byte within a sample; only that byte of each sample is used.
            int bytesCount3 = bytesCount - 1;

            // Perform conversion
            PsdImage container = (PsdImage) source.getContainer();
            LoadOptions2 options = container.getLayerAndMaskInfo().getLoadOptions();
            // ICC conversion is used only when the container has a clearLoader, load options exist
            // and they enable ICC conversion; otherwise gray is copied into all three color bytes.
            if (container.clearLoader() != null && options != null && options.getUseIccProfileConversion()) {
                // Builds a converter from the container's two profile streams, used for every
                // pixel of this region.
                ConnectorShape converter = new ConnectorShape(container.clearLoader().getStream(), container.initialize().getStream(), false, false);
                // Create buffer
                byte[] rgb = new byte[3];
                // Convert Gray data using ICC profile
                for (int j = 0; j < newRegionHeight; j++) {
                    // Cache fixed values
                    int x = 0;
                    int y = j * newRegionWidth;
                    int z = (newRegionTop + j) * sourceWidth * bytesCount;
                    for (int k = 0; k < newRegionWidth; k++) {
                        // E.g. at 16 bits, row 1 of a 50-wide layer and column 4: 1 * 50 * 2 + 1 +
                        // 4 * 2 = 109.
                        x = z + bytesCount3 + (newRegionLeft + k) * bytesCount;
                        // Use converter
                        converter.convert(d[x], rgb);
                        // The alpha source gets the column and row within the region and the byte
                        // offset in the layer plane.
                        int a = alphaMode.alphaAt(k, j, x);
                        pixelsBuffer[y++] = a | ((rgb[0] & 0xFF) << 16) | ((rgb[1] & 0xFF) << 8) | (rgb[2] & 0xFF);
                    }
                }
            } else {
                // Use default color converting
                for (int l = 0; l < newRegionHeight; l++) {
                    // Cache fixed values
                    int x = 0;
                    int y = l * newRegionWidth;
                    int z = (newRegionTop + l) * sourceWidth * bytesCount;
                    for (int m = 0; m < newRegionWidth; m++) {
                        x = z + bytesCount3 + (newRegionLeft + m) * bytesCount;
                        int a = alphaMode.alphaAt(m, l, x);
                        // Writes the same gray byte to red, green and blue.
                        pixelsBuffer[y++] = a | ((d[x] & 0xFF) << 16) | ((d[x] & 0xFF) << 8) | (d[x] & 0xFF);
                    }
                }
            }
        }

        /* Performs conversion from indexed to ARGB color model. */
        private void convertPalette(Rectangle2 newRegion, IndexedCollection<byte[]> channels, int[] pixelsBuffer) {
            // Each pixel is an 8-bit index from channel 0; the result is always opaque and ignores
            // any alpha channel.
            int x;
            for (int k = 0; k < newRegion.getHeight(); k++) {
                // Cache fixed values
                int l = 0;
                int y = k * newRegion.getWidth();
                int m = (newRegion.getTop() + k) * source.getWidth();
                for (int n = 0; n < newRegion.getWidth(); n++) {
                    l = m + (newRegion.getLeft() + n);
                    x = channels.get(0)[l] & 0xFF;
                    // The palette is read as three planes of 256 entries, e.g. index 10 reads
                    // entries 10, 266 and 522 for red, green and blue.
                    int rc = settings.getArgb32Color(x);
                    int gc = settings.getArgb32Color(x + 256);
                    int bc = settings.getArgb32Color(x + 512);
                    pixelsBuffer[y++] = 0xFF000000 | (rc << 16) | (gc << 8) | bc;
                }
            }
        }

        /* Converts region to rgb using Lab color model. */
        private void convertLab(Rectangle2 newRegion, IndexedCollection<byte[]> channels, int[] pixelsBuffer, boolean hasAlpha) {
            // One-element arrays carry the out values of the two ColorConverter2 calls.
            double[] x = new double[]{0};
            double[] y = new double[]{0};
            double[] z = new double[]{0};
            byte[] r = new byte[]{0};
            byte[] g = new byte[]{0};
            byte[] b = new byte[]{0};
            for (int k = 0; k < newRegion.getHeight(); k++) {
                // Cache fixed values
                int l = 0;
                int newRegionWidth1 = k * newRegion.getWidth();
                int sourceWidth = (newRegion.getTop() + k) * source.getWidth();
                for (int m = 0; m < newRegion.getWidth(); m++) {
                    l = sourceWidth + (newRegion.getLeft() + m);
                    byte l0 = channels.get(0)[l];
                    byte a = channels.get(1)[l];
                    byte b0 = channels.get(2)[l];
                    // Convert lab to xyz color model
                    double ll = ((l0 & 0xFF) / 255.0d) * 100.0d;
                    // a and b are centred on 128, e.g. a stored 128 gives 0 and a stored 0 gives
                    // -128.
                    double aa = ((double) (a & 0xFF) - 128.0d);
                    double bb = ((double) (b0 & 0xFF) - 128.0d);
                    // Out values are reset before each call so none carry over from the previous
                    // pixel.
                    x[0] = 0;
                    y[0] = 0;
                    z[0] = 0;
                    ColorConverter2.labToXyz(ll, aa, bb, x, y, z);
                    // Convert xyz to rgb color model
                    r[0] = 0;
                    g[0] = 0;
                    b[0] = 0;
                    ColorConverter2.xyzToRgb(x[0], y[0], z[0], r, g, b);
                    // Alpha comes from channel -1 when present, otherwise the pixel is opaque.
                    int c = hasAlpha ? ((channels.get(-1)[l] & 0xFF) << 24) : 0xFF000000;
                    pixelsBuffer[newRegionWidth1++] = c | ((r[0] & 0xFF) << 16) | ((g[0] & 0xFF) << 8) | (b[0] & 0xFF);
                }
            }
        }
    }

    /**
     * Loads the raw (non-indexed) pixel data for a region.
     *
     */
    public static class RawDataLoader implements PixelOperation {
        private final RawDataProcessor processor;
        private final PsdLayer source;
        private final PsdHeader colorMode;
        /**
         * Private copy of the requested rectangle that each process call intersects with.
         */
        private final Rectangle2 region = new Rectangle2();
        private final RawDataSettings2 rawSettings;

        public RawDataLoader(PsdLayer source, PsdHeader info, Rectangle2 transformedRegion, RawDataProcessor processor, Rectangle2 region, RawDataSettings2 sets) {
            this.source = source;
            // The region parameter is not read; only transformedRegion is copied.
            transformedRegion.copyTo(this.region);
            this.processor = processor;
            colorMode = info;
            rawSettings = sets;
            // The caller's settings get a line size of channel count times width, e.g. 5 channels
            // and a 200-pixel-wide region give 1000 bytes; & 0xFFFF reads the count as an unsigned
            // 16-bit value.
            rawSettings.setLineSize((source.getChannelCount() & 0xFFFF) * this.region.getWidth());
        }

        /**
         * Converts a block of data.
         *
         * @param interestRegion The interest region.
         */
        @Override
        public final void process(Rectangle2 interestRegion) {
            // Process region
            Rectangle2 newRegion = Rectangle2.intersect(region, interestRegion);
            // No overlap means nothing is packed and the processor is not called.
            if (!newRegion.isEmpty()) {
                synchronized (source.getSyncRoot4()) {
                    // Get color mode
                    switch (colorMode.getColorMode()) {
                        // Only this mode is supported, matching isRawDataAvailable.
                        case 4:
                            packChannels(newRegion, source.getChannels());
                            break;
                        default:
                            // Any other mode throws while the lock is held; the lock is released
                            // as the exception leaves the synchronized block.
                            throw new PsdFormatException("Unknown color mode detected");
                    }
                }
            }
        }

        /* Pack channels data to single array. */
        private void packChannels(Rectangle2 newRegion, ChannelInfo[] channels) {
            // With no channels the method returns early, so the processor is not called for this
            // region.
            if (channels.length == 0) {
                return;
            }
            byte[] k1 = null;
            byte[] c = null;
            byte[] m = null;
            byte[] yy = null;
            byte[] black = null;
            boolean hasCmykA = false;
            // Cache channel data
            for (ChannelInfo item : channels) {
                // Fill channel buffer
                switch (item.getChannelId()) {
                    // Channel -1 is alpha and marks the data as five bytes per pixel; ids outside
                    // -1 to 3 are ignored.
                    case -1:
                        hasCmykA = true;
                        k1 = item.getExtraData();
                        break;
                    case 0:
                        c = item.getExtraData();
                        break;
                    case 1:
                        m = item.getExtraData();
                        break;
                    case 2:
                        yy = item.getExtraData();
                        break;
                    case 3:
                        black = item.getExtraData();
                        break;
                }
            }

            // Set correct pixel format
            rawSettings.setPixelDataFormat(hasCmykA ? PixelFormat2.getCmyk5() : PixelFormat2.getCmyk());

            // Check data
            if (c == null || m == null || yy == null || black == null || (hasCmykA && k1 == null)) {
                // Fails when any of the four color planes, or the alpha plane when alpha was seen,
                // is absent.
                throw new ArgumentNullException("Information about colors is not enough");
            }

            // Store data
            byte[] cmyk = new byte[channels.length * newRegion.getWidth() * newRegion.getHeight()];

            // Prepare variables for fast access
            int newRegionHeight = MathHelper.Min(newRegion.getHeight(), source.getHeight());
            int newRegionWidth = MathHelper.Min(newRegion.getWidth(), source.getWidth());
            // Bytes to skip at the end of each row when the region is wider than the layer, e.g.
            // width 120 against a 100-pixel layer with 5 channels skips 20 * 5 = 100 bytes.
            int dataWidth = (newRegion.getWidth() - newRegionWidth) * (channels.length);

            // Copy pixels from source to single array
            int k = 0;
            // sourceIndex starts each row at the region's position in the layer.
            int sourceIndex = 0;
            for (int j = 0; j < newRegionHeight; j++) {
                // Planes are one byte per pixel in row-major order, so each row restarts at its
                // row offset plus the region's left edge.
                sourceIndex = (newRegion.getTop() + j) * source.getWidth() + newRegion.getLeft();
                for (int x = 0; x < newRegionWidth; x++) {
                    // Store data to array
                    cmyk[k++] = c[sourceIndex];
                    cmyk[k++] = m[sourceIndex];
                    cmyk[k++] = yy[sourceIndex];
                    cmyk[k++] = black[sourceIndex];
                    // Check for alpha
                    if (hasCmykA) {
                        // With alpha, each pixel occupies five bytes in C, M, Y, K, A order,
                        // matching the five-channel format set above.
                        cmyk[k++] = k1[sourceIndex];
                    }
                    sourceIndex++;
                }
                // Handle case when new region is larger than old
                k += dataWidth;
            }
            // Store data
            processor.process(newRegion, cmyk, newRegion.getLocation(), new Point2(newRegion.getRight(), newRegion.getBottom()));
        }
    }
}
