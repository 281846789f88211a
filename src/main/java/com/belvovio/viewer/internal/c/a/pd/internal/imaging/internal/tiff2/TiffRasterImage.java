/*
 * Pairs a TIFF frame's options with its data stream and reads pixels or raw bytes on request. The
 * constructor derives raw data settings (pixel format, palette, dithering) from the photometric
 * value and the bits-per-sample array. It also builds a template reader chosen by
 * dataOptions.getSamplesPerPixel(). Each load locks the stream's sync root, rewinds the stream and
 * builds a fresh reader. It hands that reader and the template to ImageDataApplier, then reads
 * through an OffsetStream that is closed afterwards. copy shares the stream, options, template
 * reader and settings with the new instance and adds a reference to the stream container, which
 * dispose releases.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RefCountedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.caching.StreamCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.PackBitsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.ParameterizedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.RawDataImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.RecoveryAwareImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TileRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff6.ImageDataApplier;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.TiffCompression;

/**
 * Loads pixel and raw data of a TIFF frame from the underlying data stream.
 */
public class TiffRasterImage implements CacheSource {
    /**
     * The width.
     */
    private final int width;
    /**
     * The height
     */
    private final int height;
    /**
     * The loadOptions
     */
    private final ImageDataOptions loadOptions;
    /**
     * The codec
     */
    private final TiffRawDataReader codec;
    /**
     * The TIFF data options
     */
    private TiffOptions2 dataOptions;
    /**
     * The initial data stream
     */
    private final Stream2 dataStream;
    /**
     * The image
     */
    private TiffFrame2 image;
    /**
     * Raw data settings
     */
    private RawDataSettings2 rawDataSettings;
    /**
     * Stream containers shared with copies of this image
     */
    private final StreamCache cache = new StreamCache();

    /**
     * Used only by copy. The new instance receives the same codec, settings and options objects,
     * not duplicates, so setImage on either instance changes the codec and line size that both
     * see.
     */
    private TiffRasterImage(TiffOptions2 dataOptions, Stream2 dataStream, ImageDataOptions loadOptions,
                            TiffRawDataReader codec, RawDataSettings2 rawDataSettings, TiffFrame2 image, int width, int height) {
        this.dataOptions = dataOptions;
        this.dataStream = dataStream;
        this.loadOptions = loadOptions;
        this.codec = codec;
        this.rawDataSettings = rawDataSettings;
        this.image = image;
        this.width = width;
        this.height = height;
    }

    public TiffRasterImage(TiffOptions2 dataOptions, int width, int height, Stream2 dataStream, ImageDataOptions loadOptions) {
        // Null checks cover only dataOptions and dataStream; loadOptions is stored as given.
        if (dataOptions == null) {
            throw new ArgumentNullException("dataOptions");
        }
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Options are assigned first because initRawDataSettings reads them. width and height are
        // set before createCodec because it passes those fields to the reader constructors.
        assignDataOptions(dataOptions);
        initRawDataSettings();

        this.dataStream = dataStream;
        this.width = width;
        this.height = height;

        this.loadOptions = loadOptions;
        // Loads in this class build their own reader per call rather than reading through this
        // template.
        this.codec = createCodec(this.loadOptions);
    }

    /**
     * Sets the dataOptions
     */
    public final void setDataOptions(TiffOptions2 dataOptions) {
        // Both this object and the template reader get the new options. Later loads also use them
        // in createCodec to choose the reader class.
        assignDataOptions(dataOptions);
        this.codec.setDataOptions(dataOptions);
    }

    /**
     * Gets a value indicating whether the image has raw data.
     */
    @Override
    public final boolean isRawDataAvailable() {
        // True only when initRawDataSettings found a format. RGB with two bits-per-sample entries,
        // or a photometric value with no case, leaves the format null.
        return rawDataSettings.getPixelDataFormat() != null;
    }

    /**
     * Gets raw data settings.
     */
    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return rawDataSettings;
    }

    /**
     * Gets the Tiff frame
     */
    public final TiffFrame2 getImage() {
        return image;
    }

    /**
     * Sets the Tiff frame
     */
    public final void setImage(TiffFrame2 value) {
        // Assigning the same frame again does nothing. Line size is the bits per row rounded up to
        // whole bytes: 1 bit per sample at width 10 gives (10 + 7) / 8 = 2, and 8 bits at width 10
        // gives 10.
        if (image != value) {
            image = value;
            codec.setImage(image);
            rawDataSettings.setLineSize((dataOptions.getBitsPerSample() * image.getWidth() + 7) / 8);
        }

    }

    /**
     * Gets the codec
     */
    public final TiffRawDataReader getCodec() {
        return codec;
    }

    /**
     * Loads specific Rectangle into argb32PixelBytes array.
     *
     * @param bounds        Pixels area to load
     * @param pixelsWriter  The pixels loader.
     */
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor pixelsWriter) {
        // Loads and copy lock the sync root returned for dataStream. This keeps the rewind and
        // read below from interleaving with other such calls on that stream.
        synchronized (RefCountedStream.syncRootOf(dataStream)) {
            dataStream.seek(0, 0); // from the beginning

            OffsetStream offsetStream = new OffsetStream(dataStream);
            try {
                ByteDataReader reader = StreamFactory.createReader(offsetStream, dataOptions.getByteOrder());
                // A fresh reader is built for every call, so the template in this.codec is not
                // used to decode. The template is passed to ImageDataApplier.applyData alongside
                // the new reader, with the last two arguments null.
                TiffRawDataReader codec = createCodec(loadOptions);

                codec.setImage(image);
                ImageDataApplier.applyData(codec, this.codec, null, null);
                codec.readRawData(reader, bounds, pixelsWriter);
            } finally {
                // Closed even when reading throws, and while the lock is still held.
                offsetStream.close();
            }
        }
    }

    /**
     * Loads specific Rectangle into Raw pixel bytes array in specific pixelFormat.
     *
     * @param bounds       Pixels area to load
     * @param settings     The raw data settings to be used during reading pixel data.
     * @param pixelsWriter The raw pixels loader.
     */
    @Override
    public final void loadRawData(Rectangle2 bounds, RawDataSettings2 settings, RawDataCallback pixelsWriter) {
        synchronized (RefCountedStream.syncRootOf(dataStream)) {
            dataStream.seek(0, 0); // from the beginning

            OffsetStream offsetStream = new OffsetStream(dataStream);
            try {
                ByteDataReader reader = StreamFactory.createReader(offsetStream, dataOptions.getByteOrder());
                TiffRawDataReader codec = createCodec(loadOptions);

                codec.setImage(image);
                // Unlike the ARGB path, the reader also receives this instance's own raw data
                // settings, while the settings argument goes to the read call itself.
                codec.setAlphaChannel(this.rawDataSettings);
                ImageDataApplier.applyData(codec, this.codec, null, null);
                codec.readRawDataWithAlpha(reader, bounds, settings, pixelsWriter);
            } finally {
                offsetStream.close();
            }
        }
    }

    /**
     * Makes a copy of TiffRasterImage object that shares the same data stream.
     */
    public final TiffRasterImage copy() {
        // Locked like the loads, so creating the instance and incrementing the reference count do
        // not interleave with a load on the same stream.
        synchronized (RefCountedStream.syncRootOf(dataStream)) {
            TiffRasterImage image = new TiffRasterImage(dataOptions, dataStream, loadOptions, codec, rawDataSettings, this.image, width, height);
            // Only a RefCountedStream is reference counted. For any other stream the copy shares
            // it with no extra reference, and its cache stays empty.
            RefCountedStream container = getStreamContainer();
            if (container != null) {
                // Each copy holds its own reference, so each instance's dispose releases one.
                container.addRef();
                image.cache.add(container);
            }

            return image;
        }
    }

    public final void dispose() {
        // Nothing is released for a stream that is not a RefCountedStream. dispose does not take
        // the lock used by the loads.
        RefCountedStream fileStreamContainer = getStreamContainer();
        if (fileStreamContainer != null) {
            ResourceHelper.getInstance().release(fileStreamContainer);
            // This instance's StreamCache holds the container only if the instance was made by
            // copy.
            cache.release();
        }
    }

    private TiffRawDataReader createCodec(ImageDataOptions loadOptions) {
        TiffRawDataReader retValue;
        // Switches on the same values as TiffCodecFactory.createCodec, but builds readers that
        // take loadOptions. Cases 6 and 7 map to different classes here, and an unknown value
        // throws ArgumentOutOfRangeException.
        switch (dataOptions.getSamplesPerPixel()) {
            case 1:
                retValue = new TiffDirectory(dataOptions, width, height, loadOptions);
                break;
            case 2:
            case 3:
            case 4:
                retValue = new TileRenderer(dataOptions, width, height, loadOptions);
                break;
            case 5: {
                ParameterizedImage pi = new ParameterizedImage(dataOptions, width, height, loadOptions);
                pi.setOrientation(dataOptions.getOrientation());
                pi.setSamplesPerPixel(dataOptions.getSamplesPerPixelCount() & 0xFFFF);
                pi.setBitsPerSample(dataOptions.getBitsPerSampleArray()[0] & 0xFFFF);
                // Stride is width times the masked sample count: width 100 with a count of 3 gives
                // 300. The flags value 8 is set only in this case.
                pi.setStride(width * (dataOptions.getSamplesPerPixelCount() & 0xFFFF));
                pi.setFlags(8);
                retValue = pi;
                break;
            }
            case 6:
                retValue = new TiffImage2(dataOptions, width, height, loadOptions);
                break;
            case 7:
                retValue = new RawDataImage(dataOptions, width, height, loadOptions);
                break;
            case 32946:
            case 8: {
                // Built with its trailing flag set to true. It and PackBitsImage get the same four
                // settings as case 5 but no flags.
                RecoveryAwareImage pi = new RecoveryAwareImage(dataOptions, width, height, loadOptions, true);
                pi.setOrientation(dataOptions.getOrientation());
                pi.setSamplesPerPixel(dataOptions.getSamplesPerPixelCount() & 0xFFFF);
                pi.setBitsPerSample(dataOptions.getBitsPerSampleArray()[0] & 0xFFFF);
                pi.setStride(width * (dataOptions.getSamplesPerPixelCount() & 0xFFFF));

                retValue = pi;
                break;
            }
            case 32773: {
                PackBitsImage pi = new PackBitsImage(dataOptions, width, height, loadOptions);
                pi.setOrientation(dataOptions.getOrientation());
                pi.setSamplesPerPixel(dataOptions.getSamplesPerPixelCount() & 0xFFFF);
                pi.setBitsPerSample(dataOptions.getBitsPerSampleArray()[0] & 0xFFFF);
                pi.setStride(width * (dataOptions.getSamplesPerPixelCount() & 0xFFFF));

                retValue = pi;
                break;
            }
            default:
                throw new ArgumentOutOfRangeException(StringUtils.join(new String[]{"codec not supported - Codec #",
                        EnumUtil.formatName(TiffCompression.class, dataOptions.getSamplesPerPixel())}));
        }
        return retValue;
    }

    private void assignDataOptions(TiffOptions2 dataOptions) {
        this.dataOptions = dataOptions;
    }

    /**
     * Creates possible pixelsFormat and colorPalette .
     */
    private void initRawDataSettings() {
        // Starts with the options' palette; the 1-bit grayscale case below replaces it with a
        // monochrome one.
        RawDataSettings2 rawDataSettings = new RawDataSettings2();
        rawDataSettings.setColorPalette(dataOptions.getPalette());

        int photometrics = dataOptions.getPhotometric();
        int[] bitsPerSample = dataOptions.getBitsPerSampleArray();
        // YCbCr and CieLab get a format only when this value is 0.
        int extraSamplesCount = dataOptions.getSamplesPerPixelValue();

        switch (photometrics) {
            case 0: // WhiteIsZero - grayscale
            case 1: // BlackIsZero

                // Two entries mean gray plus alpha. One entry of 1 bit becomes indexed 1bpp with a
                // monochrome palette. Any other entry count leaves the format null.
                if (bitsPerSample.length == 2) {
                    rawDataSettings.setPixelDataFormat(PixelFormat2.getGrayscaleAlpha(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF));
                } else if (bitsPerSample.length == 1) {
                    if ((bitsPerSample[0] & 0xFFFF) == 1) {
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getRgbIndexed1Bpp());
                        rawDataSettings.setColorPalette(ColorPalette2.createMonochrome());
                    } else {
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getGrayscale(bitsPerSample[0] & 0xFFFF));
                    }
                }
                break;

            case 2: // RGB
                // Four or more entries use only the first four as RGBA, and fewer than three leave
                // the format null.
                if (bitsPerSample.length >= 4) {
                    rawDataSettings.setPixelDataFormat(PixelFormat2.getRgba(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF, bitsPerSample[3] & 0xFFFF));
                } else if (bitsPerSample.length == 3) {
                    rawDataSettings.setPixelDataFormat(PixelFormat2.getRgb(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF));
                }

                break;
            case 3: // Indexed
                // Indexed data needs exactly one entry and a palette from the options; otherwise
                // no format is set.
                if (bitsPerSample.length == 1 && rawDataSettings.getColorPalette() != null) {
                    rawDataSettings.setPixelDataFormat(PixelFormat2.getRgbIndexed(bitsPerSample[0] & 0xFFFF));
                }

                break;
            case 5: // CMYK
                // A CMYK format is chosen only when getTargetPrinter() is null. Five or more
                // entries use the first five, and exactly four give plain CMYK.
                if (dataOptions.getTargetPrinter() == null) {
                    if (bitsPerSample.length >= 5) {
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getCmyka(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF, bitsPerSample[3] & 0xFFFF, bitsPerSample[4] & 0xFFFF));
                    } else if (bitsPerSample.length == 4) {
                        rawDataSettings.setPixelDataFormat(PixelFormat2.getCmyk(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF, bitsPerSample[3] & 0xFFFF));
                    }
                }

                break;
            case 6: // YCbCr
                if (bitsPerSample.length >= 3 && extraSamplesCount == 0) {
                    rawDataSettings.setPixelDataFormat(PixelFormat2.getYCbCr(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF));
                }

                break;
            case 8: // CieLab
                if (bitsPerSample.length >= 3 && extraSamplesCount == 0) {
                    rawDataSettings.setPixelDataFormat(PixelFormat2.getCieLab(
                            bitsPerSample[0] & 0xFFFF,
                            bitsPerSample[1] & 0xFFFF,
                            bitsPerSample[2] & 0xFFFF));
                }

                break;
        }

        // Dithering follows the final palette, so the monochrome palette from the 1-bit case also
        // gives 1. RGB with no palette in the options gives 0.
        rawDataSettings.setDitheringMethod(rawDataSettings.getColorPalette() != null
                ? 1 : 0);


        // Assigned last, so the field only ever holds a fully built settings object.
        this.rawDataSettings = rawDataSettings;
    }

    private RefCountedStream getStreamContainer() {
        // copy and dispose treat a null result as a stream with no shared container.
        return TypeHelper.tryCast(dataStream, RefCountedStream.class);
    }
}
