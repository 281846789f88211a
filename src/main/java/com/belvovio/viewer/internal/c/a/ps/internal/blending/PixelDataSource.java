/*
 * Supplies a PSD layer's channel planes to loader callbacks, either as packed ARGB32 ints or as
 * interleaved CMYK raw bytes. Both load methods wrap the request in a task and pass it to
 * PixelRegionProcessor.processBlock. Each task clips the region it is handed to the requested
 * rectangle, locks the layer's sync root and looks up the channel planes by id, with -1 for alpha
 * and 0 upward for the color planes. The ARGB task chooses a conversion from the color mode in the
 * layer header: RGB, CMYK (profile-based when the image carries a CMYK profile), grayscale, Lab,
 * inverted RGB or palette lookup. The raw task handles only CMYK. The static convertPixels
 * performs the profile-based CMYK conversion and returns its profile streams to the shared
 * StreamPool afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.color.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.core.errors.ImageProcessingException;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ProfileStreamProvider;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.GrayToRgbConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.InvertedCmykToRgbConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

/**
 * Pixel data source which provides access to layer's raw pixels data.
 **/
public class PixelDataSource implements DataLoader {
    /**
     * The layer whose channels, sync root, header and dimensions every load reads; it is passed
     * unchanged to each task.
     */
    private PsdLayer container;
    /**
     * Palette handed to both tasks and to the raw settings; only the palette-lookup path (mode 2)
     * reads colors from it.
     */
    private ColorPalette2 colorPalette;

    /**
     * Format queried by isRawDataAvailable and used to seed the raw settings; the tasks take their
     * color mode and bit depth from the layer header instead.
     */
    private Countable pixelFormat;

    /**
     * Raw data is reported only for color mode 4, the only mode RawDataTask accepts; a null format
     * yields false rather than an exception.
     */
    @Override
    public final boolean isRawDataAvailable() {
        return pixelFormat != null && (pixelFormat.getColorMode() == 4);
    }

    /**
     * Gets container's raw data settings.
     **/
    private ConversionOptions rawDataSettings = new ConversionOptions();

    /**
     * Returns the field itself, not a copy, so changes made through the returned object alter the
     * settings this source holds.
     */
    @Override
    public final ConversionOptions getRawDataSettings() {
        return rawDataSettings;
    }

    /**
     * Gets PSD layer.
     *
     * @return The container.
     **/
    public final PsdLayer getContainer() {
        return container;
    }

    /**
     * Sets PSD layer.
     * @param value The container.
     **/
    public final void setContainer(PsdLayer value) {
        this.container = value;
    }

    /**
     * Gets pixel format.
     * @return The pixel format.
     **/
    public final Countable getPixelFormat() {
        return pixelFormat;
    }

    /**
     * Sets pixel format.
     * @param value The pixel format.
     **/
    public final void setPixelFormat(Countable value) {
        pixelFormat = value;
    }

    /**
     * Initializes a new instance of the {@link PixelDataSource} class.
     * @param container The container.
     * @param colorPalette The color palette.
     * @param pixelFormat The pixel format.
     **/
    public PixelDataSource(PsdLayer container, ColorPalette2 colorPalette, Countable pixelFormat) {
        // pixelFormat must be non-null because its data format is read below; the settings object
        // built at the field declaration is replaced here by one carrying the palette and that
        // format.
        this.setContainer(container);
        this.colorPalette = colorPalette;
        this.pixelFormat = pixelFormat;
        rawDataSettings = new ConversionOptions();
        rawDataSettings.setColorPalette(colorPalette);
        rawDataSettings.setPixelDataFormat(pixelFormat.getPixelDataFormat());
    }

    /**
     * Loads pixels data.
     *
     * @param bounds Source rectangle.
     * @param partialPixelLoader Partial pixel data loader.
     **/
    @Override
    @ProtectionSettings(name = "virtualization", required = false)
    public void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor partialPixelLoader) {

        // The layer header serves as the task's format, so the color mode comes from the layer
        // itself. bounds becomes the task's area, and the task intersects every region
        // processBlock gives it with bounds, skipping empty overlaps.
        PartialPixelTask action = new PartialPixelTask(container, colorPalette, container.getHeader(), bounds, partialPixelLoader, bounds);
        PixelRegionProcessor.processBlock(bounds, action);
    }

    /**
     * Loads raw data.
     *
     * @param rectangle The rectangle.
     * @param rawDataSettings The raw data settings.
     * @param rawDataLoader The raw data loader.
     **/
    @Override
    public final void loadRawData(Rectangle2 rectangle, ConversionOptions rawDataSettings, RawDataLoader rawDataLoader) {
        // The rawDataSettings parameter, not the field, goes to the task; its constructor and
        // applyColorChannels write line size and pixel format into that caller-owned object.
        RawDataTask action = new RawDataTask(container, colorPalette, container.getHeader(), rectangle, rawDataLoader, rectangle, rawDataSettings);
        PixelRegionProcessor.processBlock(rectangle, action);
    }


    /// <summary>
    /// Converts source pixels to new destination pixel type. If color conversion is needed provide suitable color profile objects.
    /// </summary>
    /// <param name="area">The area to convert.</param>
    /// <param name="sourcePixels">Source pixels.</param>
    /// <param name="destinationPixels">Destination pixels for new pixel type.</param>
    /// <param name="sourceProfile">The source color profile.</param>
    /// <param name="destinationProfile">The destination color profile.</param>
    /// <param name="inputFormat">Input pixels format.</param>
    /// <param name="outputFormat">Output pixels format.</param>
    /// <param name="cmsProfile">The color management context.</param>
    /// <param name="colorMode">Color mode of the image</param>
    public static void convertPixels(Rectangle2 area, byte[] sourcePixels, byte[] destinationPixels, AntiDiagonalPaintContext sourceProfile, AntiDiagonalPaintContext destinationProfile, PixelFormat2 inputFormat, PixelFormat2 outputFormat, Object cmsProfile, Countable colorMode)
    {
        // Delegates with alpha channel index 0.
        convertPixels(area, sourcePixels, destinationPixels, sourceProfile, destinationProfile, inputFormat, outputFormat, cmsProfile, colorMode, 0);
    }

    /// <summary>
    /// Converts source pixels to new destination pixel type. If color conversion is needed provide suitable color profile objects.
    /// </summary>
    /// <param name="area">The area to convert.</param>
    /// <param name="sourcePixels">Source pixels.</param>
    /// <param name="destinationPixels">Destination pixels for new pixel type.</param>
    /// <param name="sourceProfile">The source color profile.</param>
    /// <param name="destinationProfile">The destination color profile.</param>
    /// <param name="inputFormat">Input pixels format.</param>
    /// <param name="outputFormat">Output pixels format.</param>
    /// <param name="cmsProfile">The color management context.</param>
    /// <param name="colorMode">Color mode of the image</param>
    /// <param name="alphaChannelInd">The alpha channel index</param>
    static void convertPixels(Rectangle2 area, byte[] sourcePixels, byte[] destinationPixels, AntiDiagonalPaintContext sourceProfile, AntiDiagonalPaintContext destinationProfile, PixelFormat2 inputFormat, PixelFormat2 outputFormat, Object cmsProfile, Countable colorMode, int alphaChannelInd) {

        // The converter is sized to the area, and source and destination strides are width times
        // channel count; for example, a 100-pixel-wide 4-channel CMYK input converted to 3-channel
        // RGB gives strides of 400 and 300 bytes.
        InvertedCmykToRgbConverter cmsImageTiffCmykConverter = new InvertedCmykToRgbConverter();
        cmsImageTiffCmykConverter.initialize(area.getWidth(), area.getHeight(), area.getWidth() * inputFormat.getChannelsCount(), null, inputFormat, area, null, outputFormat, area.getWidth() * outputFormat.getChannelsCount(), 0, null, null, 0, cmsProfile);

        // sourceProfile is dereferenced without a check, so it must not be null; only the
        // destination profile may be omitted.
        StreamContainer2 sourcePSDProfile = wrapStream(sourceProfile.getStream());

        // Without a destination profile, conversion targets the default RGB profile from
        // ProfileStreamProvider.
        StreamContainer2 destPSDProfile = destinationProfile != null ? wrapStream(
                destinationProfile.getStream()) : ProfileStreamProvider.getInstance().getDefaultRgbProfile();

        try {

            // Profiles must be set before convert is called; both pixel buffers are addressed from
            // offset 0 across the whole area.
            cmsImageTiffCmykConverter.setProfiles(sourcePSDProfile, destPSDProfile, false, true);
            cmsImageTiffCmykConverter.convert(area, sourcePixels, 0, destinationPixels, 0);
        }
        finally
        {
            // Runs even when conversion throws, so both profile containers go back to the shared
            // StreamPool, including the default destination profile.
            StreamPool pool = (StreamPool) StreamPool.getInstance();
            pool.releaseStream(sourcePSDProfile);
            pool.releaseStream(destPSDProfile);
        }
    }

    /**
     * Rewinds the source to position 0 before wrapping it, so the profile is read from its first
     * byte wherever earlier reads left the position.
     */
    private static StreamContainer2 wrapStream(ImageSource source) {
        source.setPosition(0L);
        return new StreamContainer2(source);
    }

    /**
     * Produces interleaved CMYK bytes, with optional alpha, for a requested rectangle and hands
     * them to a RawDataLoader in a single call per overlapping region.
     */
    static class RawDataTask implements PaintOperation {
        private final RawDataLoader loader;
        private final PsdLayer container;
        private final ColorPalette2 colorPalette;
        private final Countable pixelFormat;
        private Rectangle2 area;
        private ConversionOptions settings;

        /**
         * Writes the line size into the shared settings at construction time: the channel count
         * masked to its low 16 bits, times the area width. For example, 5 channels and a width of
         * 200 give 1000.
         */
        public RawDataTask(PsdLayer container, ColorPalette2 colorPalette, Countable pixelFormat, Rectangle2 area, RawDataLoader loader, Rectangle2 bounds, ConversionOptions settings) {
            this.container = container;
            this.area = area;
            this.loader = loader;
            this.colorPalette = colorPalette;
            this.pixelFormat = pixelFormat;
            this.settings = settings;
            settings.setLineSize((container
                    .getChannelCount()
                    & 65535)
                    * area
                    .getWidth());
        }

        /**
         * Regions outside the requested area are ignored. Channel reads happen under the layer's
         * sync root, so other code locking that object cannot run alongside. Any color mode other
         * than 4 throws ImageProcessingException.
         */
        @Override
        public final void process(Rectangle2 area) {

            Rectangle2 intersection = Rectangle2.intersect(this.area, area);
            if (intersection.isEmpty()) {
                return;
            }

            synchronized (container.getSyncRoot5()) {
                switch (pixelFormat.getColorMode()) {
                    case 4:
                        applyColorChannels(intersection, container.getChannels());
                        break;
                    default:
                        throw new ImageProcessingException("Unknown color mode detected");
                }
            }
        }

        /**
         * Collects the planes by id, fixes the output pixel format, then copies the overlap row by
         * row into one buffer and sends it to the loader once. Returns without calling the loader
         * when the layer has no channels.
         */
        private void applyColorChannels(Rectangle2 intersection, Channel[] channels) {

            PixelFormat2 psdPixelFormat = this.settings.getPixelDataFormat();

            if (channels.length == 0) return;

            //+alpha channel
            boolean hasAlpha = false;
            byte[] alphaChannel = null;
            byte[] cChannel = null, mChannel = null, yChannel = null, kChannel = null;


            // Ids -1 and 0 to 3 map to alpha and the C, M, Y and K planes; any other id is
            // skipped, and a repeated id keeps the last plane seen.
            for (int i = 0; i < channels.length; i++) {
                final Channel psdChannel = channels[i];
                switch (psdChannel.getChannelId()) {
                    case -1:
                        hasAlpha = true;
                        alphaChannel = psdChannel.getChannelData();
                        break;
                    case 0:
                        cChannel = psdChannel.getChannelData();
                        break;
                    case 1:
                        mChannel = psdChannel.getChannelData();
                        break;
                    case 2:
                        yChannel = psdChannel.getChannelData();
                        break;
                    case 3:
                        kChannel = psdChannel.getChannelData();
                        break;
                }
            }

            // The chosen format is written into the shared settings: the 5-channel variant when
            // alpha is present and the 4-channel variant otherwise, at 16 or 8 bits per channel.
            if (this.pixelFormat.getBitsPerChannel() == 16) {
                this.settings.setPixelDataFormat(hasAlpha ? PixelFormat2.getCmyk16Bpp5Channels() : PixelFormat2.getCmyk16Bpp());
            } else {
                this.settings.setPixelDataFormat(hasAlpha ? PixelFormat2.getCmyk5Channels() : PixelFormat2.getCmyk());

            }

            // All four color planes must be present, as must alpha data if the alpha id was seen;
            // otherwise ArgumentNullException is thrown, after the format has already been set.
            if (cChannel == null || mChannel == null || yChannel == null || kChannel == null || (hasAlpha && alphaChannel == null)) {
                throw new ArgumentNullException("Information about colors is not enough");
            }

            // Bytes per sample: 1 for 8-bit data and 2 for 16-bit data.
            int step = this.pixelFormat.getBitsPerChannel() / 8;

            // The buffer is sized from the layer's full channel count, not from the four or five
            // planes written per pixel.
            byte[] data = new byte[channels.length * intersection.getWidth() * intersection.getHeight() * step];
            // Rows and columns copied are capped at the layer's height and width, so any part of
            // the buffer beyond them is left as zero bytes.
            int k = MathUtils.min(intersection.getHeight(), this.container.getHeight());
            int l = MathUtils.min(intersection.getWidth(), this.container.getWidth());

            int i = 0;
            int j = 0;

            // Bytes skipped at the end of each row for uncopied columns. For example, an
            // intersection 10 wide on an 8-wide layer with 4 channels skips (10 - 8) * 4 = 8
            // bytes.
            int m = (intersection.getWidth() - l) * channels.length;

            for (int n = 0; n < k; n++) {
                // Byte offset of the row's first pixel in each plane, where each plane row is
                // layer width times step bytes. For example, row 2, left 3, layer width 8 and step
                // 1 give (2 * 8 + 3) * 1 = 19.
                j = ((intersection.getTop() + n) * this.container.getWidth() + intersection.getLeft()) * step;
                for (int i1 = 0; i1 < l; i1++) {
                    // For each byte of a sample, one byte from each plane is written in C, M, Y,
                    // K, alpha order. As a result, 16-bit data comes out as the first bytes of all
                    // planes followed by their second bytes.
                    for (int d = 0; d < step; ++d) {
                        data[i++] = cChannel[j];
                        data[i++] = mChannel[j];
                        data[i++] = yChannel[j];
                        data[i++] = kChannel[j];
                        if (hasAlpha) {
                            data[i++] = alphaChannel[j];
                        }
                        ++j;
                    }
                }
                i += m;
            }
            //send result
            loader.process(intersection, data, intersection.toPoint(), new Point2(intersection.getRight(), intersection.getBottom()));
        }
    }

    /**
     * Builds ARGB32 ints for a requested rectangle, using a conversion chosen from the layer
     * header's color mode, and delivers them to a PixelProcessor.
     */
    private static class PartialPixelTask implements PaintOperation {
        private final PixelProcessor pixelLoader;
        private final PsdLayer container;
        private final ColorPalette2 colorPalette;
        private final Countable pixelFormat;
        private Rectangle2 area;

        public PartialPixelTask(PsdLayer container, ColorPalette2 colorPalette, Countable pixelFormat, Rectangle2 area, PixelProcessor pixelLoader, Rectangle2 bounds) {
            this.container = container;
            this.colorPalette = colorPalette;
            this.pixelFormat = pixelFormat;
            this.area = area;
            this.pixelLoader = pixelLoader;
        }

        /**
         * result holds one int per overlap pixel in row-major order. Each converter fills it, and
         * it is delivered while the lock is still held.
         */
        @Override
        public final void process(Rectangle2 area) {
            Rectangle2 intersection = Rectangle2.intersect(this.area, area);
            if (intersection.isEmpty()) {
                return;
            }
            int[] result = new int[intersection.getWidth() * intersection.getHeight()];
            synchronized (container.getSyncRoot5()) {
                // Maps channel id to plane data and is rebuilt on every call; id -1 is alpha and 0
                // upward are the color planes.
                Dictionary2<Integer, byte[]> channelHandlers = new Dictionary2<>();
                for (int i = 0; i < this.container.getChannels().length; i++) {
                    channelHandlers.addItem(this.container.getChannels()[i].getChannelId(), this.container.getChannels()[i].getChannelData());
                }

                boolean hasAlpha = channelHandlers.containsKey(-1);

                // Modes 1 and 8 share the grayscale path; any mode outside 1, 2, 3, 4, 7, 8 and 9
                // throws ImageProcessingException.
                switch (pixelFormat.getColorMode()) {
                    case 3:
                        convertRgb(intersection, channelHandlers, hasAlpha, result);
                        break;
                    case 4:
                        convertCmyk(intersection, channelHandlers, hasAlpha, result);
                        break;
                    case 1:
                    case 8:
                        convertGrayscale(intersection, result, channelHandlers);
                        break;
                    case 9:
                        convertLab(intersection, channelHandlers, result, hasAlpha);
                        break;
                    case 7:
                        convertInvertedRgba(intersection, channelHandlers, hasAlpha, result);
                        break;
                    case 2:
                        convertLookupRgb(intersection, channelHandlers, result);
                        break;
                    default:
                        throw new ImageProcessingException("Unknown color mode detected");

                }

                //send result
                pixelLoader.process(intersection, result, intersection.toPoint(), new Point2(intersection.getRight(), intersection.getBottom()));
            }
        }

        /**
         * @return Backup of alpha channel
         */
        private static byte[] extractChannels(Dictionary2<Integer, byte[]> channelHandlers, int sourcePixelFormat, byte[][] redChannel, byte[][] greenChannel, byte[][] blueChannel, byte[][] blackChannel) {
            // Fills the one-element arrays, used as out parameters, with the planes for ids 0 to 3
            // and returns the alpha plane, or null when there is none. At 8 bits the planes are
            // passed through as they are. At other depths each sample is read through the reader
            // for that depth and stored as one byte; for example, a 1000-byte 16-bit plane gives
            // 500 entries.
            byte[] backupAlpha = null;
            boolean hasAlpha = channelHandlers.containsKey(-1);
            if (sourcePixelFormat != 8) {
                final ResultActions.Func2 reader = ColorConverter2.getPixelReader(sourcePixelFormat);
                int step = sourcePixelFormat / 8;
                redChannel[0] = new byte[channelHandlers.get_Item(0).length / step];
                greenChannel[0] = new byte[channelHandlers.get_Item(0).length / step];
                blueChannel[0] = new byte[channelHandlers.get_Item(0).length / step];
                blackChannel[0] = new byte[channelHandlers.get_Item(0).length / step];
                if (hasAlpha) backupAlpha = new byte[channelHandlers.get_Item(0).length / step];
                // k walks byte offsets in steps of the sample size, and k / step is the pixel
                // index. The loop length comes from plane 0, so planes 1 to 3 and alpha must be at
                // least as long.
                for (int k = 0; k < channelHandlers.get_Item(0).length; k += step) {
                    redChannel[0][k / step] = ((Byte) reader.execute(channelHandlers.get_Item(0), k)).byteValue();
                    greenChannel[0][k / step] = ((Byte) reader.execute(channelHandlers.get_Item(1), k)).byteValue();
                    blueChannel[0][k / step] = ((Byte) reader.execute(channelHandlers.get_Item(2), k)).byteValue();
                    blackChannel[0][k / step] = ((Byte) reader.execute(channelHandlers.get_Item(3), k)).byteValue();
                    if (hasAlpha)
                        backupAlpha[k / step] = ((Byte) reader.execute(channelHandlers.get_Item(-1), k)).byteValue();
                }
            } else { // copying
                redChannel[0] = channelHandlers.get_Item(0);
                greenChannel[0] = channelHandlers.get_Item(1);
                blueChannel[0] = channelHandlers.get_Item(2);
                blackChannel[0] = channelHandlers.get_Item(3);
                if (hasAlpha) backupAlpha = channelHandlers.get_Item(-1);
            }

            return backupAlpha;
        }

        /**
         * Mode 3: reads R, G and B from ids 0 to 2 through the reader for the bit depth. Plane
         * rows hold layer width times step bytes, so the offset is (row * layer width + column) *
         * step; a zero bit depth falls back to a step of 1.
         */
        private void convertRgb(Rectangle2 intersection, Dictionary2<Integer, byte[]> channelHandlers, boolean hasAlpha, int[] result) {
            final ResultActions.Func2 reader = ColorConverter2.getPixelReader(pixelFormat.getBitsPerChannel());
            int step = (pixelFormat.getBitsPerChannel() != 0) ? PsdStreamHelper.getBytesPerSample(pixelFormat.getBitsPerChannel()) : 1;

            for (int y = 0; y < intersection.getHeight(); y++) {
                int idx = y * intersection.getWidth();
                int offset = (intersection.getTop() + y) * this.container.getWidth() * step;
                for (int x = 0; x < intersection.getWidth(); x++) {
                    int pixel = offset + (intersection.getLeft() + x) * step;

                    byte red = ((Byte) reader.execute(channelHandlers.get_Item(0), pixel)).byteValue();
                    byte green = ((Byte) reader.execute(channelHandlers.get_Item(1), pixel)).byteValue();
                    byte blue = ((Byte) reader.execute(channelHandlers.get_Item(2), pixel)).byteValue();
                    // Without an alpha plane, every pixel is fully opaque.
                    byte alpha = hasAlpha ? ((Byte) reader.execute(channelHandlers.get_Item(-1), pixel)).byteValue() : (byte) 0xff;

                    // Packs alpha, red, green and blue from the high byte down; masking with 0xff
                    // stops sign extension of the bytes.
                    result[idx] = ((alpha & 0xff) << 24) |
                            ((red & 0xff) << 16) |
                            ((green & 0xff) << 8) |
                            (blue & 0xff);
                    idx++;
                }
            }
        }

        /**
         * Takes the ICC path when the parent PsdImage has a CMYK profile. Otherwise it applies the
         * arithmetic below to one-byte-per-pixel planes produced by extractChannels.
         */
        private void convertCmyk(Rectangle2 intersection, Dictionary2<Integer, byte[]> channelHandlers, boolean hasAlpha, int[] result) {
            if (((PsdImage) this.container.getContainer()).getCmykColorProfile() != null) {
                convertCmykWithProfile(intersection, channelHandlers, hasAlpha, result);
            } else {
                byte[] cRawPixels = null;
                byte[] mRawPixels = null;
                byte[] yRawPixels = null;
                byte[] kRawPixels = null;
                // One-element arrays serve as out parameters for extractChannels.
                byte[][] tempArray = {cRawPixels};
                byte[][] tempArray2 = {mRawPixels};
                byte[][] tempArray3 = {yRawPixels};
                byte[][] tempArray4 = {kRawPixels};
                byte[] backupAlpha = extractChannels(channelHandlers, pixelFormat.getBitsPerChannel(), tempArray, tempArray2, tempArray3, tempArray4);
                cRawPixels = tempArray[0];
                mRawPixels = tempArray2[0];
                yRawPixels = tempArray3[0];
                kRawPixels = tempArray4[0];
                for (int y = 0; y < intersection.getHeight(); y++) {
                    int idx = y * intersection.getWidth();
                    // After extraction the planes hold one byte per pixel, so the offset is not
                    // multiplied by a step.
                    int offset = (intersection.getTop() + y) * this.container.getWidth();
                    for (int x = 0; x < intersection.getWidth(); x++) {
                        int pixel = offset + (intersection.getLeft() + x);

                        // Operator precedence gives (255 - v) & 255, which equals 255 minus the
                        // unsigned sample for negative and positive bytes alike; for example, a
                        // stored 200 becomes 55.
                        int c = 255 - (int) cRawPixels[pixel] & 255;
                        int m = 255 - (int) mRawPixels[pixel] & 255;
                        int yellow = 255 - (int) yRawPixels[pixel] & 255;
                        int k = 255 - (int) kRawPixels[pixel] & 255;

                        // Folds K into each component. With a stored K of 255 (k = 0), a stored C
                        // of 200 gives 255 - min(255, 55) = 200; with a stored K of 0 (k = 255),
                        // every component becomes 0.
                        c = 255 - MathUtils.min(255, c * (255 - k) / 255 + k);
                        m = 255 - MathUtils.min(255, m * (255 - k) / 255 + k);
                        yellow = 255 - MathUtils.min(255, yellow * (255 - k) / 255 + k);

                        // hasAlpha means extractChannels returned the alpha plane, because both
                        // test for id -1.
                        int alpha = hasAlpha ? ((int) backupAlpha[pixel] & 255) << 24 : 0xff000000;

                        result[idx++] = alpha |
                                (c << 16) |
                                (m << 8) |
                                yellow;
                    }
                }
            }
        }

        /**
         * Converts the part of the overlap that lies inside the layer bounds through the image's
         * CMYK and RGB profiles. Result entries outside those bounds are never written and stay 0.
         */
        private void convertCmykWithProfile(Rectangle2 intersection, Dictionary2<Integer, byte[]> channelHandlers, boolean hasAlpha,
                                            int[] result) {
            Rectangle2 rect = this.container.getBounds();
            int bytesPerPixel = 4;

            // The converted area is limited to the layer bounds. The planes are cropped to it and
            // each converted row is placed at its position in the requested area.
            Rectangle2 expandedRectangle = Rectangle2.intersect(intersection, rect);

            byte[] cRawPixels = null;
            byte[] mRawPixels = null;
            byte[] yRawPixels = null;
            byte[] kRawPixels = null;
            byte[][] tempArray = {cRawPixels};
            byte[][] tempArray2 = {mRawPixels};
            byte[][] tempArray3 = {yRawPixels};
            byte[][] tempArray4 = {kRawPixels};
            byte[] backupAlpha = extractChannels(channelHandlers, pixelFormat.getBitsPerChannel(), tempArray, tempArray2, tempArray3, tempArray4);
            cRawPixels = tempArray[0];
            mRawPixels = tempArray2[0];
            yRawPixels = tempArray3[0];
            kRawPixels = tempArray4[0];

            // The cropped planes are sized to expandedRectangle, so their length is the pixel
            // count used for interleaving.
            cRawPixels = PixelBlender.cutMask(cRawPixels, rect, expandedRectangle);
            mRawPixels = PixelBlender.cutMask(mRawPixels, rect, expandedRectangle);
            yRawPixels = PixelBlender.cutMask(yRawPixels, rect, expandedRectangle);
            kRawPixels = PixelBlender.cutMask(kRawPixels, rect, expandedRectangle);
            if (hasAlpha) backupAlpha = PixelBlender.cutMask(backupAlpha, rect, expandedRectangle);

            // Interleaves the planes as C, M, Y, K bytes, matching the layout of the Cmyk input
            // format passed to convertPixels.
            byte[] cmykPixels = new byte[bytesPerPixel * kRawPixels.length];
            int count = 0;

            for (int i = 0; i < kRawPixels.length; i++) {
                cmykPixels[count++] = cRawPixels[i];
                cmykPixels[count++] = mRawPixels[i];
                cmykPixels[count++] = yRawPixels[i];
                cmykPixels[count++] = kRawPixels[i];
            }

            PixelFormat2 outputFormat = PixelFormat2.getRgb24BppPlain();
            PsdImage image = (PsdImage) this.container.getContainer();
            // Three bytes per pixel for the plain 24-bit RGB output; the image's RGB profile is
            // the destination, and its CMS context is passed through.
            byte[] destData = new byte[expandedRectangle.getWidth() * expandedRectangle.getHeight() * outputFormat.getChannelsCount()];
            convertPixels(expandedRectangle, cmykPixels, destData,
                    image.getCmykColorProfile(), image.getRgbColorProfile(), PixelFormat2.getCmyk(), outputFormat, image.getCmsContext(), this.pixelFormat);

            for (int y = 0; y < expandedRectangle.getHeight(); y++) {
                // Maps a converted row into result, which spans the whole intersection. For
                // example, an intersection at left 0, top 0 with width 100 and a converted area at
                // left 10, top 20 give a first index of 20 * 100 + 10 = 2010.
                int idx = (expandedRectangle.getTop() - intersection.getTop() + y) * intersection.getWidth() + expandedRectangle.getLeft() - intersection.getLeft();
                int offset = y * expandedRectangle.getWidth();
                for (int x = 0; x < expandedRectangle.getWidth(); x++) {
                    int index = offset + x;

                    // The third byte of each converted triple lands in bits 16 to 23 and the first
                    // byte in the low byte. Alpha comes from the cropped alpha plane or is opaque.
                    result[idx++] =
                            (hasAlpha ? ((int) backupAlpha[index] & 0xff) << 24 : 0xff000000)
                                    | ((((int) destData[index * outputFormat.getChannelsCount() + 2]) & 0xff) << 16)
                                    | ((((int) destData[index * outputFormat.getChannelsCount() + 1]) & 0xff) << 8)
                                    |
                                    (((int) destData[index * outputFormat.getChannelsCount()]) & 0xff);
                }
            }
        }

        /**
         * Mode 7: inverts ids 0 to 2 as 255 minus the unsigned byte (for example, 0x10 becomes
         * 0xEF), while alpha is copied without inversion; planes are read at one byte per pixel.
         */
        private void convertInvertedRgba(Rectangle2 intersection, Dictionary2<Integer, byte[]> channelHandlers, boolean hasAlpha, int[] result) {
            for (int y = 0; y < intersection.getHeight(); y++) {
                int idx = y * intersection.getWidth();
                int offset = (intersection.getTop() + y) * this.container.getWidth();
                for (int x = 0; x < intersection.getWidth(); x++) {
                    int pixel = offset + (intersection.getLeft() + x);

                    int red = 255 - (int) channelHandlers.get_Item(0)[pixel] & 0xff;
                    int green = 255 - (int) channelHandlers.get_Item(1)[pixel] & 0xff;
                    int blue = 255 - (int) channelHandlers.get_Item(2)[pixel] & 0xff;
                    int alpha = hasAlpha ? ((int) channelHandlers.get_Item(-1)[pixel] & 0xff) << 24 : 0xff000000;

                    result[idx++] = alpha |
                            (red << 16) |
                            (green << 8) |
                            blue;
                }
            }
        }

        /**
         * Modes 1 and 8: the gray sample is either replicated into R, G and B or run through an
         * ICC gray-to-RGB converter. It is then ORed with a per-pixel background value from
         * FilterFactory, the only source of bits above 23.
         */
        private void convertGrayscale(Rectangle2 intersection, int[] result, Dictionary2<Integer, byte[]> channelHandlers) {
            FilterFactory snapShotPixelsStub = FilterFactory.create(this.container, channelHandlers, false);
            int height = intersection.getHeight();
            int width = intersection.getWidth();
            int top = intersection.getTop();
            int containerWidth = this.container.getWidth();
            int left = intersection.getLeft();
            byte[] grayChannel = channelHandlers.get_Item(0);
            int step = this.pixelFormat.getBitsPerChannel() / 8;
            // Index of the last byte within a sample: 0 for 8-bit and 1 for 16-bit. For example,
            // step 2, row offset 0, left 3 and x 0 read byte 0 + 1 + 6 = 7.
            int pixelNumber = (step - 1);

            PsdImage image = (PsdImage) this.container.getContainer();
            ImageLoadOptions options = image.getImageSettings().getLoadOptions();

            // The ICC path requires a gray profile, non-null load options and ICC conversion
            // enabled in those options; otherwise the gray byte is used directly.
            if (image.getGrayColorProfile() != null && options != null && options.getUseIccProfileConversion()) {

                GrayToRgbConverter cmsGrayToRgb = new GrayToRgbConverter(image.getGrayColorProfile().getStream(),
                        image
                                .getRgbColorProfile().getStream(), false, false);
                // A single 3-byte buffer is reused and overwritten by each conversion.
                byte[] rgb = new byte[3];
                for (int y = 0; y < height; y++) {
                    int idx = y * width;
                    int offset = (top + y) * containerWidth * step;
                    for (int x = 0; x < width; x++) {
                        int pixel = offset + pixelNumber + (left + x) * step;
                        cmsGrayToRgb.convert(grayChannel[pixel], rgb);
                        // Getting the background value of the pixel in a snapshot
                        int originalBackgroundARGB = snapShotPixelsStub.getBackgroundColor(x, y, pixel);
                        // Combining background value and pixel value

                        result[idx++] = originalBackgroundARGB |
                                ((((int) rgb[0]) & 0xff) << 16) |
                                ((((int) rgb[1]) & 0xff) << 8) |
                                (((int) rgb[2]) & 0xff);
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    int idx = y * width;
                    int offset = (top + y) * containerWidth * step;
                    for (int x = 0; x < width; x++) {
                        int pixel = offset + pixelNumber + (left + x) * step;
                        // Getting the background value of the pixel in a snapshot
                        int originalBackgroundARGB = snapShotPixelsStub.getBackgroundColor(x, y, pixel);

                        byte color = grayChannel[pixel];
                        // Combining background value and pixel value
                        result[idx++] = originalBackgroundARGB |
                                ((((int) color) & 0xff) << 16) |
                                ((((int) color) & 0xff) << 8) |
                                (((int) color) & 0xff);
                    }
                }
            }
        }

        /**
         * Mode 2: the byte in plane 0 is a palette index, and R, G and B come from entries index,
         * index + 256 and index + 512. Results are always opaque, and the returned ints are
         * shifted without masking.
         */
        private void convertLookupRgb(Rectangle2 intersection, Dictionary2<Integer, byte[]> channelHandlers, int[] result) {
            for (int y = 0; y < intersection.getHeight(); y++) {
                int idx = y * intersection.getWidth();
                int offset = (intersection.getTop() + y) * this.container.getWidth();
                for (int x = 0; x < intersection.getWidth(); x++) {
                    int pixel = offset + (intersection.getLeft() + x);

                    int index = (int) channelHandlers.get_Item(0)[pixel] & 0xff;
                    int r = colorPalette.getArgb32Color(index);
                    int g = colorPalette.getArgb32Color(index + 256);
                    int b = colorPalette.getArgb32Color(index + 512);
                    result[idx++] = 0xff000000 | (r << 16) |
                            (g << 8) |
                            b;
                }
            }
        }

        /**
         * Mode 9: L is scaled from 0 to 255 onto 0 to 100, and a and b are recentred to -128 to
         * 127. The values are then converted from Lab to XYZ to RGB through ColorConverter2, with
         * one-element arrays used as out parameters.
         */
        private void convertLab(Rectangle2 intersection, Dictionary2<Integer, byte[]> channelHandlers, int[] result, boolean hasAlpha) {
            for (int y = 0; y < intersection.getHeight(); y++) {
                int idx = y * intersection.getWidth();
                int offset = (intersection.getTop() + y) * this.container.getWidth();
                for (int x = 0; x < intersection.getWidth(); x++) {
                    int pixel = offset + (intersection.getLeft() + x);

                    byte L = channelHandlers.get_Item(0)[pixel];//Lightness
                    byte a = channelHandlers.get_Item(1)[pixel];//"a" chromaticity
                    byte b = channelHandlers.get_Item(2)[pixel];//"b" chromaticity
                    // For example, a stored L of 255 gives 100 and 128 gives about 50.2, while a
                    // stored a of 0 becomes -128.
                    double l = (L & 0xff) / 255.0d * 100;
                    double v = 0.0d;
                    double v1 = 0.0d;
                    double v2 = 0.0d;
                    double[] temp1 = new double[]{v}, temp2 = new double[]{v1}, temp3 = new double[]{v2};
                    com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2.labToXyz(l, (a & 0xff) - 128, (b & 0xff) - 128, temp1, temp2, temp3);
                    v = temp1[0];
                    v1 = temp2[0];
                    v2 = temp3[0];
                    //to rgb
                    int r = 0, g = 0, b2 = 0;
                    byte[] temp4 = new byte[]{(byte) r}, temp5 = new byte[]{(byte) g}, temp6 = new byte[]{(byte) b2};
                    com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2.xyzToRgb(v, v1, v2, temp4, temp5, temp6);
                    byte redVal = temp4[0];
                    byte greenVal = temp5[0];
                    byte blueVal = temp6[0];

                    // Alpha is taken from id -1 when present; otherwise the pixel is opaque.
                    int alphaVal = hasAlpha ? ((int) channelHandlers.get_Item(-1)[pixel] & 0xff) << 24 : 0xff000000;
                    result[idx++] = alphaVal |
                            ((redVal & 0xff) << 16) |
                            ((greenVal & 0xff) << 8) |
                            (blueVal & 0xff);
                }
            }
        }
    }
}
