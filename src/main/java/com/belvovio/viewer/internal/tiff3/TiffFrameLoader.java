/*
 * Reads the pixels of one TIFF frame from a stream and describes them as raw data. The public
 * constructor checks its arguments, stores the options, builds the raw data settings from the
 * photometric interpretation and bits per sample, and then creates a template codec for the
 * compression code. Each load call locks on the stream's sync root and rewinds the stream. It then
 * builds a fresh codec, hands it and the template codec to PageDataApplier.applyData, and reads
 * through it. copy shares the stream, template codec and settings with the new loader, and takes a
 * stream reference that dispose later releases.
 */
package com.belvovio.viewer.internal.tiff3;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.disposal.ManagedResource;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.imaging.internal.transfer.PageDataApplier;
import com.belvovio.viewer.internal.c.a.i.internal.render.ByteArrayRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.render.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.render.RasterPageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.render.ReaderRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.render.RecoveryRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.render.RunLengthDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.render.TiffPageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.resampling.SyncStream;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.shaded.imaging.core.tiff.image.TiffFrame2;
import com.belvovio.viewer.internal.tiff.image.TiffImage2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataAccessFactory;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.imaging.tiff.tags.Compression;

public class TiffFrameLoader implements DataLoader {
    private final int width;
    private final int height;

    private final Stream2 dataStream;
    private final LoadOptions2 tags;
    /**
     * Template codec, built once by the public constructor and shared with every copy;
     * setDataOptions and setImage update it, but loads read through a fresh codec instead.
     */
    private final TiffRasterReader codec;
    private TiffImageOptions dataOptions;
    private TiffFrame2 image;
    /**
     * Built once from the options given to the public constructor; setDataOptions does not rebuild
     * it.
     */
    private RawDataSettings2 rawDataSettings;
    /**
     * Holds the cache reference that copy takes for the new loader; dispose clears it.
     */
    private final ManagedResource disposables = new ManagedResource();

    /**
     * Used only by copy; it shares every reference as given and skips the checks and the codec and
     * settings building of the public constructor.
     */
    private TiffFrameLoader(TiffImageOptions dataOptions, Stream2 stream, LoadOptions2 tags, TiffRasterReader decoder,
                       TiffFrame2 frame, RawDataSettings2 rawDataSettings, int width, int height) {
        this.dataOptions = dataOptions;
        this.dataStream = stream;
        this.tags = tags;
        this.codec = decoder;
        this.rawDataSettings = rawDataSettings;
        image = frame;
        this.width = width;
        this.height = height;
    }

    public TiffFrameLoader(TiffImageOptions dataOptions, int width, int height, Stream2 stream, LoadOptions2 tags) {
        if (dataOptions == null) {
            throw new ArgumentNullException("dataOptions");
        }

        if (stream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Options must be assigned before buildRawDataSettings, which reads them.
        assignDataOptions(dataOptions);
        buildRawDataSettings();
        dataStream = stream;
        // Width and height must be set before createCodec, because every codec constructor
        // receives them.
        this.width = width;
        this.height = height;
        this.tags = tags;
        codec = createCodec(tags);
    }

    /**
     * Only the options and the template codec change here; the codec type and the raw data
     * settings stay as derived from the constructor's options.
     */
    public final void setDataOptions(TiffImageOptions value) {
        assignDataOptions(value);
        codec.setDataOptions(dataOptions);
    }

    @Override
    public final boolean isRawDataAvailable() {
        // The format stays null when buildRawDataSettings finds no matching photometric and
        // bits-per-sample combination, so null means raw data cannot be served.
        return rawDataSettings.getPixelDataFormat() != null;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return rawDataSettings;
    }

    public final TiffFrame2 getImage() {
        return image;
    }

    public final void setImage(TiffFrame2 value) {
        // Compared by reference, so passing the current frame again neither resets the codec nor
        // recomputes the line size.
        if (image != value) {
            image = value;

            codec.setFrame(image);
            // Line size in bytes, rounded up to whole bytes; for example, 1 bit per pixel and
            // width 10 give (10 + 7) / 8 = 2, and 24 bits with width 5 give (120 + 7) / 8 = 15.
            rawDataSettings.setLineSize((dataOptions.getBitsPerPixel() * image.getWidth() + 7) / 8);
        }
    }

    public final TiffRasterReader getCodec() {
        return codec;
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 desinationRectangle, PixelProcessor pixelProcessor) {
        // The lock keeps loaders that share one underlying stream from interleaving the seek with
        // each other's reads.
        synchronized (SyncStream.getSyncRoot(dataStream)) {
            dataStream.seek(0, 0);
            OffsetStream stream = new OffsetStream(dataStream);
            try {
                // True only when the frame has a container that is not a TiffImage2; a null
                // container gives false.
                boolean useOldBitmapLayout = image.getContainer() != null && !(image.getContainer() instanceof TiffImage2);
                DataReader reader = DataAccessFactory.createReaderVariant(stream, dataOptions.getByteOrder(), useOldBitmapLayout);
                // A new codec for each call keeps reading state off the shared template codec, so
                // concurrent copies do not disturb each other's codec.
                final TiffRasterReader localDecoder = createCodec(tags);
                localDecoder.setFrame(image);
                PageDataApplier.applyData(localDecoder, codec, null, null);
                localDecoder.readRaster(reader, desinationRectangle, pixelProcessor);
            } finally {
                stream.close();
            }
        }
    }

    @Override
    public final void loadRawData(Rectangle2 desinationRectangle, RawDataSettings2 desinationSettings, RawDataProcessor rawDataProcessor) {
        synchronized (SyncStream.getSyncRoot(dataStream)) {
            dataStream.seek(0, 0);
            OffsetStream stream = new OffsetStream(dataStream);
            try {
                // Unlike the ARGB path, this reader is created without the layout flag.
                DataReader reader = DataAccessFactory.createReader(stream, dataOptions.getByteOrder());
                final TiffRasterReader localDecoder = createCodec(tags);
                localDecoder.setFrame(image);
                // The color model comes from this loader's own settings, while the destination
                // settings go only to the read call.
                localDecoder.setColorModel(rawDataSettings);
                PageDataApplier.applyData(localDecoder, codec, null, null);
                localDecoder.readRasterWithPalette(reader, desinationRectangle, desinationSettings, rawDataProcessor);
            } finally {
                stream.close();
            }
        }
    }

    public final TiffFrameLoader copy() {
        TiffFrameLoader copy;
        synchronized (SyncStream.getSyncRoot(dataStream)) {
            // Built under the same lock as the loads, so no read is midway while the references
            // are shared.
            copy = new TiffFrameLoader(dataOptions, dataStream, tags, codec, image, rawDataSettings, width, height);
            final SyncStream cache = findCache();
            // When the stream is a SyncStream, the copy takes its own reference, so each loader's
            // dispose releases one reference.
            if (cache != null) {
                cache.addReference();
                copy.disposables.add(cache);
            }
        }
        return copy;
    }

    public final void dispose() {
        // Nothing happens when the stream is not a SyncStream; the disposables are then left as
        // they are.
        final SyncStream cache = findCache();
        if (cache != null) {
            // release stream
            StreamCache.getInstance().releaseSyncStream(cache);

            // reset disposables
            disposables.clear();
        }
    }

    /**
     * Maps the TIFF compression code to a codec. The & 0xFFFF masks read sample values as unsigned
     * 16-bit, and only the first bits-per-sample entry is used. Samples per row is width times
     * samples per pixel; for example, width 100 with 3 samples gives 300. Any other code, such as
     * 34712, throws with the code's name from Compression.
     */
    private TiffRasterReader createCodec(LoadOptions2 tags) {
        TiffRasterReader decoder;
        switch (dataOptions.getCompression()) {
            case 1: // no compression
                decoder = new ImageHeader(dataOptions, width, height, tags);
                break;
            case 2: // CCITT modified Huffman RLE
            case 3: // CCITT group 3 fax
            case 4: // CCITT group 4 fax
                decoder = new RasterPageRenderer(dataOptions, width, height, tags);
                break;
            case 5: // LZW
                ReaderRenderer lzwDecoder = new ReaderRenderer(dataOptions, width, height, tags);
                lzwDecoder.setPredictor(dataOptions.getPredictor());
                lzwDecoder.setSamplesPerPixel(dataOptions.getSamplesPerPixel() & 0xFFFF);
                lzwDecoder.setBitsPerSample(dataOptions.getBitsPerSample()[0] & 0xFFFF);
                lzwDecoder.setSamplesPerRow(width * (dataOptions.getSamplesPerPixel() & 0xFFFF));
                // The LZW codec alone gets a level of 8 here.
                lzwDecoder.setLevel(8);
                decoder = lzwDecoder;
                break;
            case 6: // old-style JPEG
                decoder = new TiffPageRenderer(dataOptions, width, height, tags);
                break;
            case 7: // JPEG
                decoder = new ByteArrayRenderer(dataOptions, width, height, tags);
                break;
            case 8: // Adobe Deflate
            case 32946: // Deflate
                // Codes 8 and 32946 share one codec, created with the flag set to true.
                RecoveryRenderer pngDecoder = new RecoveryRenderer(dataOptions, width, height, tags, true);
                pngDecoder.setPredictor(dataOptions.getPredictor());
                pngDecoder.setSamplesPerPixel(dataOptions.getSamplesPerPixel() & 0xFFFF);
                pngDecoder.setBitsPerSample(dataOptions.getBitsPerSample()[0] & 0xFFFF);
                pngDecoder.setSamplesPerRow(width * (dataOptions.getSamplesPerPixel() & 0xFFFF));
                decoder = pngDecoder;
                break;
            case 32773: // PackBits
                RunLengthDecoder packBitsDecoder = new RunLengthDecoder(dataOptions, width, height, tags);
                packBitsDecoder.setPredictor(dataOptions.getPredictor());
                packBitsDecoder.setSamplesPerPixel(dataOptions.getSamplesPerPixel() & 0xFFFF);
                packBitsDecoder.setBitsPerSample(dataOptions.getBitsPerSample()[0] & 0xFFFF);
                packBitsDecoder.setSamplesPerRow(width * (dataOptions.getSamplesPerPixel() & 0xFFFF));
                decoder = packBitsDecoder;
                break;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"Compression codec is not supported: ", Compression.toString(Compression.class, dataOptions.getCompression())}));
        }
        return decoder;
    }

    private void assignDataOptions(TiffImageOptions value) {
        dataOptions = value;
    }

    /**
     * Chooses the pixel format from the photometric interpretation and the number of
     * bits-per-sample entries, leaving it null when no branch matches. Codes 0 and 1 are handled
     * alike here. The palette comes from the options first, so an indexed format needs one
     * present.
     */
    private void buildRawDataSettings() {
        RawDataSettings2 sett = new RawDataSettings2();
        sett.setColorPalette(dataOptions.getPalette());
        int photometricInterpretation = dataOptions.getPhotometric();
        int[] bitsPerSample = dataOptions.getBitsPerSample();
        int alphaStorage = dataOptions.getAlphaStorage();
        switch (photometricInterpretation) {
            case 0: // white is zero
            case 1: // black is zero
                // Two entries are read as gray plus alpha; a single 1-bit entry becomes indexed
                // black and white; other counts leave the format null.
                if (bitsPerSample.length == 2) {
                    sett.setPixelDataFormat(PixelFormat2.createGrayscaleAlpha(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF));
                } else if (bitsPerSample.length == 1) {
                    if ((bitsPerSample[0] & 0xFFFF) == 1) {
                        sett.setPixelDataFormat(PixelFormat2.getRgbIndexed1Bpp());
                        // Replaces any palette from the options, which also makes dithering 1
                        // below.
                        sett.setColorPalette(PaletteFactory.getBlackWhitePalette());
                    } else {
                        sett.setPixelDataFormat(PixelFormat2.createGrayscale(bitsPerSample[0] & 0xFFFF));
                    }
                }
                break;
            case 2: // RGB
                // Four or more entries use only the first four as RGBA, and three give RGB.
                if (bitsPerSample.length >= 4) {
                    sett.setPixelDataFormat(PixelFormat2.createRgba(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF, bitsPerSample[3] & 0xFFFF));
                } else if (bitsPerSample.length == 3) {
                    sett.setPixelDataFormat(PixelFormat2.createRgb(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF));
                }
                break;
            case 3: // palette color
                // Without a palette from the options the format stays null.
                if (bitsPerSample.length == 1 && sett.getColorPalette() != null) {
                    sett.setPixelDataFormat(PixelFormat2.createRgbIndexed(bitsPerSample[0] & 0xFFFF));
                }
                break;
            case 5: // separated (CMYK)
                // Ink names leave the format null; otherwise five or more entries give CMYK with
                // alpha, and exactly four give CMYK.
                if (dataOptions.getInkNames() == null) {
                    if (bitsPerSample.length >= 5) {
                        sett.setPixelDataFormat(PixelFormat2.createCmyka(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF, bitsPerSample[3] & 0xFFFF, bitsPerSample[4] & 0xFFFF));
                    } else if (bitsPerSample.length == 4) {
                        sett.setPixelDataFormat(PixelFormat2.createCmyk(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF, bitsPerSample[3] & 0xFFFF));
                    }
                }
                break;
            case 6: // YCbCr
                // Any alpha storage value other than 0 leaves the format null.
                if (bitsPerSample.length >= 3 && alphaStorage == 0) {
                    sett.setPixelDataFormat(PixelFormat2.createYCbCr(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF));
                }
                break;
            case 8: // CIE L*a*b*
                if (bitsPerSample.length >= 3 && alphaStorage == 0) {
                    sett.setPixelDataFormat(PixelFormat2.createCieLab(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF));
                }
                break;
            default:
                break;
        }

        // Dithering is 1 whenever a palette is set, including the black-and-white palette set
        // above.
        sett.setDitheringMethod(sett.getColorPalette() != null ? 1 : 0);
        rawDataSettings = sett;
    }

    /**
     * Callers read null as a stream that is not a SyncStream.
     */
    private SyncStream findCache() {
        return TypeHelper.tryCast(dataStream, SyncStream.class);
    }
}
