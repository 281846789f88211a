/*
 * Decodes one TIFF page on demand. The constructor derives raw-data settings from the photometric
 * value and sample depths, and builds a codec-specific RasterReader from the compression code.
 * Each read (setPixelSink or processTo) locks the shared source stream, rewinds it and builds a
 * fresh reader of the same kind. It then applies tag values through TiffTagSupport with the stored
 * reader and reads the area into the sink. setColorMode updates the stored reader and the line
 * size, and reads hand the current color mode to each fresh reader.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.codepages.PaletteHandling;
import com.belvovio.viewer.internal.codepages.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.viewer.internal.codepages.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorModel2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.tiff.tags.TiffTagSupport;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.TiffStreamFactory2;
import com.belvovio.viewer.internal.codepages.support.tiffraster.CcittRasterReader;
import com.belvovio.viewer.internal.codepages.support.tiffraster.DeflateRasterReader;
import com.belvovio.viewer.internal.codepages.support.tiffraster.JpegRasterReader;
import com.belvovio.viewer.internal.codepages.support.tiffraster.LzwRasterReader;
import com.belvovio.viewer.internal.codepages.support.tiffraster.OldJpegRasterReader;
import com.belvovio.viewer.internal.codepages.support.tiffraster.PackBitsRasterReader;
import com.belvovio.viewer.internal.tiff.raster.TiffDefaultRasterImage;

public class TiffPageDecoder implements ManagedImage {
    private TiffOptions2 options;
    /**
     * Null until setColorMode first receives a non-null value.
     */
    private TiffFrame2 colorMode;
    /**
     * Built once by initPixelFormat. Its pixel format stays null for unrecognised photometric and
     * sample combinations, which isDirty reports.
     */
    private RawDataSettings2 pixelFormat;

    private final int imageWidth;
    private final int imageHeight;
    private final OutputSink dataStream;
    private final ContextOptions stripLayout;
    /**
     * Built in the constructor. Reads decode with their own new reader and pass this one to
     * TiffTagSupport.
     */
    private final RasterReader reader;

    public TiffPageDecoder(TiffOptions2 dataOptions, int imageWidth, int imageHeight, OutputSink dataStream, ContextOptions stripLayout) {

        if (dataOptions == null) {
            throw new ArgumentNullException2("dataOptions");
        }

        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        // Options must be stored before initPixelFormat, which reads only them. Width, height and
        // layout must be assigned before createReader, which passes them to reader constructors
        // and derives a tile height from imageWidth.
        this.setOptions(dataOptions);
        this.initPixelFormat();

        this.dataStream = dataStream;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.stripLayout = stripLayout;
        this.reader = this.createReader(stripLayout);
    }

    @Override
    public final boolean isDirty() {
        // True only when initPixelFormat recognised the layout: RGB with three samples qualifies,
        // while RGB with two does not.
        return this.pixelFormat.getPixelFormat() != null;
    }

    @Override
    public final RawDataSettings2 getSettings() {
        return this.pixelFormat;
    }

    public final void setColorMode(TiffFrame2 value) {
        // Compares by reference, so repeating the current object, or passing null before any mode
        // is set, changes nothing.
        if (this.colorMode != value) {
            this.colorMode = value;
            this.reader.setPixelFormat(this.colorMode);
            // Bits per row rounded up to whole bytes: 24 bpp at width 10 gives (240 + 7) / 8 = 30,
            // and 1 bpp at width 10 gives 17 / 8 = 2.
            this.pixelFormat.setLineSize((this.options.getBitsPerPixel() * this.colorMode.getWidth() + 7) / 8);
        }
    }

    public final RasterReader getReader() {
        return this.reader;
    }

    @Override
    public final void setPixelSink(Rectangle2 area, PixelSink pixelWriter) {

        // Reads are serialised on the data stream's shared sync root, so this seek and the reads
        // below do not interleave with other users of the same stream.
        synchronized (SharedStream.syncRootFor(this.dataStream)) {
            // Rewinds to position 0 before wrapping, so each read starts from the same place
            // whatever an earlier read left behind.
            this.dataStream.seek(0L, 0);
            StreamContainer stream = new StreamContainer(this.dataStream.toInputStream());
            try {
                TiffStreamReader dataStreamReader = TiffStreamFactory2.createReader(stream, this.options.getByteOrder());
                // A new reader is made for every call, so nothing a read changes on it carries
                // over to the stored reader or to later reads.
                RasterReader createdImage = this.createReader(this.stripLayout);
                createdImage.setPixelFormat(this.colorMode);

                TiffTagSupport.applyTagValues(createdImage, this.reader, null, null);
                createdImage.readRaster(dataStreamReader, area, pixelWriter);
            } finally {
                // Closed in finally so the wrapper is released even when reading throws; the lock
                // is held until then.
                stream.close();
            }
        }
    }

    @Override
    public final void processTo(Rectangle2 area, RawDataSettings2 targetFormat, BytePixelSink pixelWriter) {

        synchronized (SharedStream.syncRootFor(this.dataStream)) {
            this.dataStream.seek(0L, 0);

            StreamContainer stream = new StreamContainer(this.dataStream.toInputStream());
            try {
                TiffStreamReader dataStreamReader = TiffStreamFactory2.createReader(stream, this.options.getByteOrder());
                RasterReader createdImage = this.createReader(this.stripLayout);
                createdImage.setPixelFormat(this.colorMode);

                // setPixelFormat only assigns, so the reader ends with the decoder's own settings,
                // whose line size setColorMode keeps current.
                createdImage.setPixelFormat(this.pixelFormat);
                TiffTagSupport.applyTagValues(createdImage, this.reader, null, null);
                createdImage.readRasterWithFormat(dataStreamReader, area, targetFormat, pixelWriter);
            } finally {
                stream.close();
            }
        }
    }

    /**
     * Only a dataStream that is a SharedStream is handed to the stream cache; other stream types
     * are left alone.
     */
    public final void disposeStream() {
        SharedStream stream = this.getStreamHolder();
        if (stream != null)
            StreamCache2.getInstance().disposeResource(stream);
    }


    private RasterReader createReader(ContextOptions stripLayout) {

        RasterReader result;

        // Unknown codes throw ArgumentOutOfRangeException2, naming the code through
        // TiffCompressions.
        switch (options.getCompression()) {

            // Codes 8 and 32946 both select the deflate reader.
            case 8:
            case 32946:
                DeflateRasterReader deflate = new DeflateRasterReader(options, imageWidth, imageHeight, stripLayout, true);
                // The deflate, LZW and PackBits readers get the same four settings. Tile width
                // comes from the predictor value, rows per strip from samples per pixel as
                // unsigned 16 bits, and sample size from the first bitsPerSample entry (an empty
                // array throws here). Tile height is imageWidth times samples per pixel, for
                // example 100 × 3 = 300.
                deflate.setTileWidth(options.getPredictor());
                deflate.setRowsPerStrip(options.getSamplesPerPixel() & 0xFFFF);
                deflate.setSampleSize(options.getBitsPerSample()[0] & 0xFFFF);
                deflate.setTileHeight(imageWidth * (options.getSamplesPerPixel() & 0xFFFF));
                result = deflate;
                break;

            case 1:
                result = new TiffDefaultRasterImage(options, imageWidth, imageHeight, stripLayout);
                break;

            case 2:
            case 3:
            case 4:
                CcittRasterReader bilevel = new CcittRasterReader(options, imageWidth, imageHeight, stripLayout);
                result = bilevel;
                break;

            case 5:
                LzwRasterReader lzw = new LzwRasterReader(options, imageWidth, imageHeight, stripLayout);
                lzw.setTileWidth(options.getPredictor());
                lzw.setRowsPerStrip(options.getSamplesPerPixel() & 0xFFFF);
                lzw.setSampleSize(options.getBitsPerSample()[0] & 0xFFFF);
                lzw.setTileHeight(imageWidth * (options.getSamplesPerPixel() & 0xFFFF));
                // Only the LZW reader also gets a code size, fixed at 8.
                lzw.setCodeSize(8);
                result = lzw;
                break;

            case 6:
                OldJpegRasterReader oldJpeg = new OldJpegRasterReader(options, imageWidth, imageHeight, stripLayout);
                result = oldJpeg;
                break;

            case 7:
                JpegRasterReader jpeg = new JpegRasterReader(options, imageWidth, imageHeight, stripLayout);
                result = jpeg;
                break;

            case 32773:
                PackBitsRasterReader packbits = new PackBitsRasterReader(options, imageWidth, imageHeight, stripLayout);
                packbits.setTileWidth(options.getPredictor());
                packbits.setRowsPerStrip(options.getSamplesPerPixel() & 0xFFFF);
                packbits.setSampleSize(options.getBitsPerSample()[0] & 0xFFFF);
                packbits.setTileHeight(imageWidth * (options.getSamplesPerPixel() & 0xFFFF));
                result = packbits;
                break;

            default:
                throw new ArgumentOutOfRangeException2(Strings.concat(new String[]{"codec not supported - Codec #", EnumUtil.toString(TiffCompressions.class, options.getCompression())}));
        }
        return result;
    }

    private void setOptions(TiffOptions2 value) {
        this.options = value;
    }

    /**
     * The color model is copied first. A pixel format is then set only for recognised photometric
     * and sample-count combinations; any other combination leaves it unset.
     */
    private void initPixelFormat() {
        RawDataSettings2 settings = new RawDataSettings2();
        settings.setColorModel(this.options.getColorModel());

        int photometrics = options.getPhotometric();
        // Depths are read as unsigned 16 bits through & 0xFFFF, so a stored -1 is seen as 65535.
        int[] bitsPerSample = options.getBitsPerSample();
        int alpha = options.getAlphaStorage();
        switch (photometrics) {
            case 0:
            case 1:
                // Two samples give gray with alpha. One 1-bit sample gives the indexed 1bpp format
                // with a black-and-white model that replaces the options' model, and one deeper
                // sample gives plain grayscale. Other counts set nothing.
                if (bitsPerSample.length == 2)
                    settings.setPixelFormat(ColorSpace2.createGrayscaleAlpha(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF));
                else if (bitsPerSample.length == 1) {
                    if ((bitsPerSample[0] & 0xFFFF) == 1) {
                        settings.setPixelFormat(ColorSpace2.getBgrIndexed1Bpp());
                        settings.setColorModel(ColorModel2.getBlackAndWhite());
                    } else
                        settings.setPixelFormat(ColorSpace2.createGrayscale(bitsPerSample[0] & 0xFFFF));
                }
                break;
            case 3:
                // Indexed output needs both a single sample and a color model; without one the
                // pixel format stays unset.
                if ((bitsPerSample.length == 1) && settings.getColorModel() != null) {
                    settings.setPixelFormat(ColorSpace2.createBgrIndexed(bitsPerSample[0] & 0xFFFF));
                }
                break;
            case 2:
                // Four or more samples use the first four as RGBA, so a fifth is ignored; exactly
                // three give RGB.
                if (bitsPerSample.length >= 4)
                    settings.setPixelFormat(ColorSpace2.createRgba(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF, bitsPerSample[3] & 0xFFFF));
                else if (bitsPerSample.length == 3)
                    settings.setPixelFormat(ColorSpace2.createRgb(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF));
                break;
            case 5:
                // Set only when the options carry no ink names. Five or more samples give CMYK
                // plus alpha from the first five, and four give plain CMYK.
                if (options.getInkNames() == null) {
                    if (bitsPerSample.length >= 5)
                        settings.setPixelFormat(ColorSpace2.createCmykAlpha(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF, bitsPerSample[3] & 0xFFFF, bitsPerSample[4] & 0xFFFF));
                    else if (bitsPerSample.length == 4)
                        settings.setPixelFormat(ColorSpace2.createCmyk(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF, bitsPerSample[3] & 0xFFFF));
                }
                break;
            case 6:
                // YCbCr, and CIELab below, need three or more samples and an alpha-storage value
                // of 0.
                if ((bitsPerSample.length >= 3) && (alpha == 0))
                    settings.setPixelFormat(ColorSpace2.createYCbCr(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF));
                break;
            case 8:
                if ((bitsPerSample.length >= 3) && (alpha == 0))
                    settings.setPixelFormat(ColorSpace2.createCieLab(bitsPerSample[0] & 0xFFFF, bitsPerSample[1] & 0xFFFF, bitsPerSample[2] & 0xFFFF));
                break;
            default:
                break;
        }

        // Palette conversion applies whenever a color model is present, including the
        // black-and-white one set for 1-bit gray.
        settings.setPaletteHandling((settings.getColorModel() != null) ? PaletteHandling.PaletteConversion : PaletteHandling.PaletteIgnore);
        this.pixelFormat = settings;
    }

    private SharedStream getStreamHolder() {
        return TypeHelper.castOrNull(this.dataStream, SharedStream.class);
    }
}
