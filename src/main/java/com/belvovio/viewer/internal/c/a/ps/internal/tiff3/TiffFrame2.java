/*
 * Serves pixel and raw-data loads for one TIFF frame read from an ImageSource. The constructor
 * stores the ImageData and derives ConversionOptions for the raw pixel format from the photometric
 * value and bits per sample. It also builds a template codec chosen by the compression code. Each
 * load locks the stream's sync root, rewinds it and wraps it in a byte-order reader. It then
 * builds a fresh codec, gives it the source size, calls ObjectCopier.copyState with it and the
 * template, and delegates. copy() makes a frame that shares all of this, and for a
 * SynchronizedStream adds a reference that dispose() hands to StreamPool.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff3;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PaletteHelper;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.tiff.enums.TiffCompression;
import com.belvovio.viewer.internal.c.a.ps.formats.tiff.streams.DataSource;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.byteorder.ByteOrderWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.cloning.ObjectCopier;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.SizedTileLayer;
import com.belvovio.viewer.internal.core.imaging.ps.internal.disposal.DisposableGroup;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Size;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SynchronizedStream;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.system.EnumNames;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public class TiffFrame2 implements DataLoader {

    private final int width;
    private final int height;
    private final ImageSource dataStream;
    private final ImageLoadOptions settings;
    /**
     * Template codec built once in the public constructor. Loads never decode with it directly;
     * they pass it to ObjectCopier.copyState alongside their own codec.
     */
    private final TiffRawDataReader codec;

    private ImageData dataOptions;
    /**
     * Null after the public constructor until setSourceSize is called; loads pass on whatever is
     * stored.
     */
    private Size sourceSize;
    /**
     * Built by buildRawDataSettings; its pixel format stays null when no photometric and
     * bits-per-sample combination matched.
     */
    private ConversionOptions rawDataSettings;
    /**
     * Holds the stream reference a copy took in copy(); emptied by dispose().
     */
    private final DisposableGroup releaseList = new DisposableGroup();

    /**
     * Used only by copy(). It assigns every argument as given, so the new frame shares options,
     * stream, settings, codec, size and raw settings with the original.
     */
    private TiffFrame2(
        ImageData dataOptions,
        ImageSource dataStream,
        ImageLoadOptions settings,
        TiffRawDataReader codec,
        Size pageSize,
        ConversionOptions rawDataSettings,
        int width,
        int height) {
        this.dataOptions = dataOptions;
        this.dataStream = dataStream;
        this.settings = settings;
        this.codec = codec;
        this.rawDataSettings = rawDataSettings;
        this.sourceSize = pageSize;
        this.width = width;
        this.height = height;
    }

    public TiffFrame2(ImageData dataOptions, int width, int height, ImageSource dataStream,
                      ImageLoadOptions settings) {
        if (dataOptions == null) {
            throw new ArgumentNullException("dataOptions");
        }
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Order matters: buildRawDataSettings reads dataOptions, and createCodec reads
        // dataOptions, width and height, so these are all set before those calls.
        this.storeDataOptions(dataOptions);
        buildRawDataSettings();

        this.dataStream = dataStream;
        this.width = width;
        this.height = height;
        this.settings = settings;
        this.codec = createCodec(settings);
    }

    /**
     * Updates only the stored options and the template codec; rawDataSettings keep the format
     * built from the constructor's options.
     */
    public final void setDataOptions(ImageData value) {
        storeDataOptions(value);
        codec.setDataOptions(this.dataOptions);
    }

    @Override
    public final boolean isRawDataAvailable() {
        // False for combinations buildRawDataSettings does not map, such as photometric 3 with no
        // palette.
        return this.rawDataSettings.getPixelDataFormat() != null;
    }

    @Override
    public final ConversionOptions getRawDataSettings() {
        return this.rawDataSettings;
    }

    public final Size getSourceSize() {
        return this.sourceSize;
    }

    public final void setSourceSize(Size value) {
        // Compared by reference, so an equal but distinct Size still triggers the update.
        if (this.sourceSize != value) {
            this.sourceSize = value;
            this.codec.setSourceSize(value);
            // Bits per row rounded up to whole bytes. 24 bpp at width 10 gives (240 + 7) / 8 = 30,
            // and 1 bpp at width 10 gives 17 / 8 = 2.
            this.rawDataSettings.setLineSize((this.dataOptions.getBitsPerPixel() * this.sourceSize.getWidth() + 7) /
                8);
        }
    }

    public final TiffRawDataReader getCodec() {
        return this.codec;
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 fragment, PixelProcessor pixels) {
        // Locks on the stream's sync root, so frames sharing this stream, including copies, run
        // their seeks and reads one at a time.
        synchronized (SynchronizedStream.syncRootOf(this.dataStream)) {
            // Rewinds the shared stream to position 0, since an earlier call may have left it
            // elsewhere.
            this.dataStream.seek(0, 0);
            StreamContainer2 codecStream = new StreamContainer2(this.dataStream);
            try {
                // The reader decodes multi-byte values in the frame's byte order.
                DataSource localBinaryReader2 = ByteOrderWriter.createReader(codecStream, this.dataOptions.getByteOrder());
                // A new codec is built on each call, so this load works on its own instance rather
                // than on the template.
                TiffRawDataReader localCodec = createCodec(settings);
                localCodec.setSourceSize(this.sourceSize);
                ObjectCopier.copyState(localCodec, this.codec, null, null);
                localCodec.loadPartialArgb32Pixels(localBinaryReader2, fragment, pixels);
            } finally {
                // Runs even when decoding throws; the lock is released as the synchronized block
                // exits.
                codecStream.close();
            }
        }
    }

    @Override
    public final void loadRawData(Rectangle2 fragment, ConversionOptions rawDataSettings,
                                  RawDataLoader rawLoader) {
        synchronized (SynchronizedStream.syncRootOf(this.dataStream)) {
            this.dataStream.seek(0, 0);
            StreamContainer2 codecStream = new StreamContainer2(this.dataStream);
            try {
                DataSource localBinaryReader2 = ByteOrderWriter.createReader(codecStream, this.dataOptions.getByteOrder());
                TiffRawDataReader localCodec = createCodec(settings);
                localCodec.setSourceSize(this.sourceSize);
                // The codec gets the frame's own raw settings, while the rawDataSettings argument
                // is what reaches loadRawData below.
                localCodec.setRawDataSettings(this.rawDataSettings);
                ObjectCopier.copyState(localCodec, this.codec, null, null);
                localCodec.loadRawData(localBinaryReader2, fragment, rawDataSettings, rawLoader);
            } finally {
                codecStream.close();
            }
        }
    }

    public final TiffFrame2 copy() {
        TiffFrame2 frame;
        // Takes the same stream lock as the load methods while building the copy and adding the
        // stream reference.
        synchronized (SynchronizedStream.syncRootOf(this.dataStream)) {
            frame = new TiffFrame2(this.dataOptions, this.dataStream, this.settings, this.codec, this.sourceSize,
                this.rawDataSettings,
                this.width, this.height);
            SynchronizedStream streamCache = this.findStreamCache();
            // Only a SynchronizedStream is reference counted here; any other stream is just
            // shared.
            if (streamCache != null) {
                streamCache.addRef();
                frame.releaseList.addDisposable(streamCache);
            }
        }
        return frame;
    }

    public final void dispose() {
        // For a SynchronizedStream, the stream goes to StreamPool.releaseStream and releaseList is
        // emptied; for any other stream nothing happens.
        SynchronizedStream streamCache = this.findStreamCache();
        if (streamCache != null) {
            StreamPool.getInstance().releaseStream(streamCache);
            releaseList.clear();
        }
    }

    /**
     * Builds a codec from dataOptions.getCompression() with the frame's width, height and the
     * given load settings. Codes 5, 8, 32946 and 32773 also set the predictor, samples per pixel,
     * the first bits-per-sample entry and samples per row, which is width times samples per pixel
     * (100 × 3 = 300). Any other code throws ArgumentOutOfRangeException naming the
     * TiffCompression value.
     */
    private TiffRawDataReader createCodec(ImageLoadOptions settings) {
        TiffRawDataReader localObject;
        switch (this.dataOptions.getCompression()) {
            case 1:
                localObject = new com.belvovio.viewer.internal.c.a.ps.internal.packbits.StripDecoder(this.dataOptions,
                    this.width, this.height, settings);
                break;
            case 2:
            case 3:
            case 4:
                localObject = new com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterPageLayer(this.dataOptions,
                    this.width, this.height, settings);
                break;
            case 5: {
                SizedTileLayer localPackBits64ThunderCodec =
                    new SizedTileLayer(this.dataOptions, this.width,
                        this.height, settings);
                localPackBits64ThunderCodec.setPredictor(this.dataOptions.getPredictor());
                localPackBits64ThunderCodec.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 0xffff);
                // Only element 0 of bits per sample is read, so the array needs at least one
                // entry; the 0xffff mask reads it as unsigned 16 bits.
                localPackBits64ThunderCodec.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & 0xffff);
                localPackBits64ThunderCodec.setSamplesPerRow(this.width * (this.dataOptions.getSamplesPerPixel() & 0xffff));
                // Only code 5 gets a code size of 8.
                localPackBits64ThunderCodec.setCodeSize(8);
                localObject = localPackBits64ThunderCodec;
                break;
            }
            // Codes 6 and 7 go to different classes here.
            case 6:
                localObject = new com.belvovio.viewer.internal.c.a.ps.internal.packbits.TiffImageLayer(this.dataOptions,
                    this.width, this.height, settings);
                break;
            case 7:
                localObject = new com.belvovio.viewer.internal.c.a.ps.internal.packbits.RawDataLayer(this.dataOptions,
                    this.width, this.height, settings);
                break;
            case 8:
            case 32946: {
                boolean unpackArgb = true;
                com.belvovio.viewer.internal.c.a.ps.internal.packbits.CachedTileLayer localPackBitsZipTiffCodec =
                    new com.belvovio.viewer.internal.c.a.ps.internal.packbits.CachedTileLayer(
                        this.dataOptions,
                        this.width, this.height, settings, unpackArgb);
                localPackBitsZipTiffCodec.setPredictor(this.dataOptions.getPredictor());
                localPackBitsZipTiffCodec.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 0xffff);
                localPackBitsZipTiffCodec.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & 0xffff);
                localPackBitsZipTiffCodec.setSamplesPerRow(this.width * (this.dataOptions.getSamplesPerPixel() & 0xffff));
                localObject = localPackBitsZipTiffCodec;
                break;
            }
            case 32773: {
                com.belvovio.viewer.internal.c.a.ps.internal.packbits.PackBitsDecoder localPackBitsTiffCodec =
                    new com.belvovio.viewer.internal.c.a.ps.internal.packbits.PackBitsDecoder(this.dataOptions,
                        this.width, this.height, settings);
                localPackBitsTiffCodec.setPredictor(this.dataOptions.getPredictor());
                localPackBitsTiffCodec.setSamplesPerPixel(this.dataOptions.getSamplesPerPixel() & 0xffff);
                localPackBitsTiffCodec.setBitsPerSample(this.dataOptions.getBitsPerSample()[0] & 0xffff);
                localPackBitsTiffCodec.setSamplesPerRow(this.width * (this.dataOptions.getSamplesPerPixel() & 0xffff));
                localObject = localPackBitsTiffCodec;
                break;
            }
            default:
                throw new ArgumentOutOfRangeException(StringFormatter.concat(new String[]{"codec not supported - Codec #",
                    EnumNames.toString(TiffCompression.class, this.dataOptions.getCompression())}));
        }
        return localObject;
    }

    private void storeDataOptions(ImageData value) {
        this.dataOptions = value;
    }

    /**
     * Picks a pixel format from the photometric value and the number of bits-per-sample entries,
     * each masked to 16 bits. Combinations that are not matched leave the format null. The palette
     * from dataOptions is set first so later branches can test or replace it.
     */
    private void buildRawDataSettings() {
        ConversionOptions settings = new ConversionOptions();
        settings.setColorPalette(this.dataOptions.getPalette());
        int photometric = this.dataOptions.getPhotometric();
        int[] bitsPerSample = this.dataOptions.getBitsPerSample();
        int alphaStorage = this.dataOptions.getAlphaStorage();

        switch (photometric) {
            case 0:
            case 1:
                // Two entries give grayscale with alpha. A single 1-bit entry is indexed with a
                // new black-and-white palette that replaces any palette from dataOptions. Any
                // other single width is plain grayscale.
                if (bitsPerSample.length == 2) {
                    settings.setPixelDataFormat(PixelFormat2
                        .ofGrayscaleAlpha(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff));
                } else if (bitsPerSample.length == 1) {
                    if ((bitsPerSample[0] & 0xffff) == 1) {
                        settings.setPixelDataFormat(PixelFormat2.getRgbIndexed1Bpp());
                        settings.setColorPalette(PaletteHelper.createBlackWhitePalette());
                    } else {
                        settings.setPixelDataFormat(PixelFormat2.ofGrayscale(bitsPerSample[0] & 0xffff));
                    }
                }
                break;
            case 2:
                // Four or more entries use the first four as RGBA, and exactly three give RGB, so
                // {8, 8, 8} gives ofRgb(8, 8, 8).
                if (bitsPerSample.length >= 4) {
                    settings.setPixelDataFormat(PixelFormat2
                        .ofRgba(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff,
                            bitsPerSample[3] & 0xffff));
                } else if (bitsPerSample.length == 3) {
                    settings.setPixelDataFormat(
                        PixelFormat2.ofRgb(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff));
                }
                break;
            case 3:
                if (bitsPerSample.length == 1) {
                    // Indexed only when dataOptions supplied a palette; without one the format
                    // stays null.
                    if ((settings.getColorPalette() != null)) {
                        settings.setPixelDataFormat(PixelFormat2.ofRgbIndexed(bitsPerSample[0] & 0xffff));
                    }
                }
                break;
            case 5:
                // Only with no ink names set: five or more entries give CMYK with alpha, and
                // exactly four give CMYK.
                if (this.dataOptions.getInkNames() == null) {
                    if (bitsPerSample.length >= 5) {
                        settings.setPixelDataFormat(PixelFormat2
                            .ofCmyka(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff,
                                bitsPerSample[3] & 0xffff, bitsPerSample[4] & 0xffff));
                    } else if (bitsPerSample.length == 4) {
                        settings.setPixelDataFormat(PixelFormat2
                            .ofCmyk(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff, bitsPerSample[2] & 0xffff,
                                bitsPerSample[3] & 0xffff));
                    }
                }
                break;
            case 6:
                if (bitsPerSample.length >= 3) {
                    // This case and case 8 need at least three entries and an alpha storage of 0;
                    // anything else leaves the format null.
                    if (alphaStorage == 0) {
                        settings.setPixelDataFormat(
                            PixelFormat2.ofYCbCr(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff,
                                bitsPerSample[2] & 0xffff));
                    }
                }
                break;
            case 8:
                if (bitsPerSample.length >= 3) {
                    if (alphaStorage == 0) {
                        settings.setPixelDataFormat(
                            PixelFormat2.ofCieLab(bitsPerSample[0] & 0xffff, bitsPerSample[1] & 0xffff,
                                bitsPerSample[2] & 0xffff));
                    }
                }
                break;
        }
        // Set after the switch, so the black-and-white palette added for 1-bit data also selects
        // dithering method 1; with no palette it is 0.
        settings.setDitheringMethod((settings.getColorPalette() != null) ? 1 : 0);

        this.rawDataSettings = settings;
    }


    private SynchronizedStream findStreamCache() {
        // Returns null unless the stream is a SynchronizedStream, which is what copy() and
        // dispose() test for.
        return TypeHelper.tryCast(this.dataStream, SynchronizedStream.class);
    }
}
