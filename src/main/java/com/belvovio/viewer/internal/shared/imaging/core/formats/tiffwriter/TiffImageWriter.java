/*
 * Writes images as TIFF through the Image I/O ImageWriter interface, either one image per write
 * call or several pages through the sequence calls. Each image goes through createImageData, which
 * converts its pixels to packed ARGB ints, builds TiffOptions from attached TiffImageMetadata or
 * from defaults and image properties, normalizes the tags in configureTags, and renders a
 * TiffFrame. writeHeader then emits the 8-byte TIFF header, and writeImageData adjusts compression
 * and hands the frame to TiffFrame.writeImage. Sequences must run prepareWriteSequence, then
 * writeToSequence per page, then endWriteSequence, sharing the byteOrder, firstPage and tiffStream
 * fields, and setOutput must supply an OutputSink first.
 */
package com.belvovio.viewer.internal.shared.imaging.core.formats.tiffwriter;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.shared.imaging.core.formats.options.TiffOptions;
import com.belvovio.viewer.internal.c.a.cd.g.pixels.PixelConverter;
import com.belvovio.viewer.internal.shared.imaging.core.formats.system.Guid;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.tiff2.Rational;
import com.belvovio.viewer.internal.shared.imaging.core.formats.tiff.TiffFrame;
import com.belvovio.viewer.internal.shared.imaging.core.formats.tiffstream.TiffOutputFactory;
import com.belvovio.viewer.internal.shared.imaging.core.formats.tiffstream.TiffOutputStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Instance fields carry sequence state between calls, so one writer handles one sequence at a
 * time.
 */
public class TiffImageWriter extends ImageWriter {

    /**
     * Destination of every stream that writeHeader creates; it can only be set through setOutput.
     */
    private OutputSink output;
    /**
     * True between prepareWriteSequence and endWriteSequence; writeToSequence refuses to run
     * otherwise.
     */
    private boolean writingSequence = false;
    /**
     * TIFF byte order mark, where 0 means not yet chosen, which lets createImageData take the
     * order from the first page's metadata or options.
     */
    private int byteOrder = 0;
    /**
     * Set by prepareWriteSequence so that only the first writeToSequence call writes the header
     * and opens tiffStream.
     */
    private boolean firstPage = false;
    /**
     * Stream shared by all pages of one sequence; write() uses its own local stream instead.
     */
    private TiffOutputStream tiffStream = null;

    /**
     * Cleared by endWriteSequence.
     */
    private long[] stripOffsets = null;


    @Override
    public void setOutput(Object paramObject) {
        // Only an OutputSink is accepted. Null clears the sink; any other type throws.
        if (paramObject instanceof OutputSink)
            this.output = (OutputSink) paramObject;
        else if (paramObject != null)
            throw new IllegalArgumentException("Illegal output type!");
        else
            this.output = null;
    }

    public TiffImageWriter(ImageWriterSpi paramImageWriterSpi) {
        super(paramImageWriterSpi);
    }

    /**
     * Stream-level metadata is not supported, so null is returned, and prepareWriteSequence
     * ignores its metadata argument as well.
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam paramImageWriteParam) {
        return null;
    }

    /**
     * Attaching metadata of this type to an IIOImage makes createImageData start from its frame's
     * options and byte order instead of the defaults.
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier paramImageTypeSpecifier,
                                               ImageWriteParam paramImageWriteParam) {
        return TiffImageMetadata.create();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata paramIIOMetadata, ImageWriteParam paramImageWriteParam) {
        return null;
    }

    /**
     * Conversion returns null, so images carrying any other metadata type get the default options
     * in createImageData.
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata paramIIOMetadata, ImageTypeSpecifier paramImageTypeSpecifier,
                                            ImageWriteParam paramImageWriteParam) {
        return null;
    }

    /**
     * Several pages can go into one stream through the prepareWriteSequence, writeToSequence and
     * endWriteSequence calls below.
     */
    @Override
    public boolean canWriteSequence() {
        return true;
    }

    /**
     * Only resets state; nothing is written until the first writeToSequence call, and the 0 byte
     * order lets that first page choose it.
     */
    @Override
    public void prepareWriteSequence(IIOMetadata paramIIOMetadata) throws IOException {
        if (this.output == null) throw new InvalidOperationException2("stream is null");

        this.writingSequence = true;
        this.firstPage = true;
        this.byteOrder = 0;
        this.tiffStream = null;
    }

    @Override
    public void writeToSequence(IIOImage paramIIOImage, ImageWriteParam paramImageWriteParam) throws IOException {
        if (!this.writingSequence) {
            throw new InvalidOperationException2("need to call prepareWriteSequence method");
        }

        if (this.output == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (paramIIOImage == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // The one-element array lets createImageData hand back a changed byte order alongside the
        // frame. The field may still change on later pages without TIFF metadata, but the shared
        // stream keeps the order it was created with.
        int[] byteOrderRef = new int[]{this.byteOrder};
        TiffFrame frame = createImageData(paramIIOImage, byteOrderRef);
        this.byteOrder = byteOrderRef[0];

        // The header, and with it the stream's byte order, is produced only after the first frame
        // is built, because the byte order is known only then.
        if (this.firstPage) {
            this.tiffStream = writeHeader(this.byteOrder);
            this.firstPage = false;
        }

        // Passing true here makes writeImageData give TiffFrame.writeImage a false flag, unlike
        // write().
        writeImageData(this.tiffStream, frame, true);
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Flags are reset before the stream is disposed, so the writer leaves sequence mode even
        // if dispose throws.
        this.firstPage = false;
        this.writingSequence = false;
        this.byteOrder = 0;
        this.stripOffsets = null;
        // The stream shared by all pages is disposed only here. It is null when no page was
        // written.
        if (this.tiffStream != null) {
            this.tiffStream.dispose();
        }
        this.tiffStream = null;
    }

    /**
     * Writes a complete single-image file: a new stream, the header and one frame, followed by
     * disposal. The first argument is not read; only the image's own metadata is used.
     */
    @Override
    public void write(IIOMetadata paramIIOMetadata, IIOImage paramIIOImage, ImageWriteParam paramImageWriteParam)
            throws IOException {
        if (this.output == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (paramIIOImage == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // 0x4D4D ("MM"), big-endian byte order
        this.byteOrder = 19789;

        // Only TiffImageMetadata keeps this big-endian start, because its branch replaces only a 0
        // order, while images without it take their options' byte order.
        int[] byteOrderRef = new int[]{this.byteOrder};
        TiffFrame frame = createImageData(paramIIOImage, byteOrderRef);
        this.byteOrder = byteOrderRef[0];

        // Each call builds and disposes its own stream and leaves the sequence fields other than
        // byteOrder untouched.
        TiffOutputStream stream = writeHeader(this.byteOrder);
        writeImageData(stream, frame, false);
        stream.dispose();
    }

    /**
     * Writes the 8-byte header at offset 0: the two-byte order mark, the value 42, then 8 as the
     * first IFD offset, the byte right after the header.
     */
    private TiffOutputStream writeHeader(int byteOrder) {
        TiffOutputStream stream = TiffOutputFactory.create(output, byteOrder);
        stream.getStream().seek(0L, 0);
        stream.writeShort((short) byteOrder);
        stream.writeShort((short) 42);
        stream.writeIfdOffset(8L);
        return stream;
    }

    /**
     * Changes the compression in the frame's own options, then passes the frame, its options and
     * its pixel converter to TiffFrame.writeImage. The flag passed is true for single-image writes
     * and false for sequence pages.
     */
    private void writeImageData(TiffOutputStream stream, TiffFrame frame, boolean sequence) {
        // uncompressed frames are written with LZW (5), old-style JPEG (6) as JPEG (7)
        switch (frame.getOptions().getCompression()) {
            case 1:
                frame.getOptions().setCompression(5);
                break;

            case 6:
                frame.getOptions().setCompression(7);
                break;
        }
        long[][] offsetsHolder = new long[][]{this.stripOffsets};
        TiffFrame.writeImage(
                frame,
                stream,
                !sequence, frame.getOptions(), frame.getPixelConverter());

        this.stripOffsets = offsetsHolder[0];
    }

    /**
     * Creates a TiffFrame instance and returns the modified byte order of image data format. The
     * TiffFrame.renderRegion method is used to write pixels into image.
     *
     * @param image     Source image data.
     * @param byteOrder The caller passes the initial byte order. The method may correct it if
     *                  necessary.
     *                  <p>The byte order of TIFF file. Use it to create TIFF stream.
     * @return A new TiffFrame instance.
     */
    private TiffFrame createImageData(IIOImage image, int[] byteOrder) {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();

        TiffOptions options = null;
        TiffFrame imageFrame = null;

        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();

        // The rendered image must be a BufferedImage for this cast; every pixel is converted to
        // packed ARGB once and rendered into the frame below.
        int[] rgba = PixelConverter.toArgb((BufferedImage) renderedImage);

        int byteOrderToUse = byteOrder[0];

        // TIFF metadata attached to the image is the source of options, and its frame supplies the
        // starting tags and the pixel converter.
        if (metadata != null && (metadata instanceof TiffImageMetadata)) {
            TiffImageMetadata tiffMetadata = (TiffImageMetadata) metadata;
            TiffFrame metadataFrame = tiffMetadata.getFrame();

            // write() passes big-endian, so the metadata's order replaces only a 0 order, as on
            // the first sequence page.
            if (byteOrderToUse == 0) {
                byteOrderToUse = tiffMetadata.getTiff().getByteOrder();
            }

            if (imageFrame == null) {
                // configureTags works on a new TiffOptions built from the metadata frame's
                // options, and that frame's pixel converter is installed before the pixels are
                // rendered.
                options = configureTags(renderedImage, new TiffOptions(metadataFrame.getOptions()));
                imageFrame = new TiffFrame(options, width, height);
                imageFrame.finishRender(metadataFrame.getPixelConverter());
                imageFrame.renderRegion(new ColorModelSource(0, 0, width, height), rgba);
            }
        } else {
            // Without TIFF metadata the options start from defaults: one strip covering all rows,
            // horizontal differencing, and resolution taken from the image properties.
            options = new TiffOptions(3);
            options.setRowsPerStrip(height);
            // predictor 2: horizontal differencing
            options.setPredictor(2);

            Object prop;
            prop = renderedImage.getProperty("dpiX");
            Object propY = renderedImage.getProperty("dpiY");

            if (prop != BufferedImage.UndefinedProperty) {
                // dpi is kept to two decimals as a rational over 100, e.g. 96.5 becomes 9650/100
                // and 72.123 becomes 7212/100; the property must be a Float.
                options.setXResolution(new Rational((long) ((Float) prop * 100.0F), 100));
            }
            if (propY != BufferedImage.UndefinedProperty) {
                options.setYResolution(new Rational((long) ((Float) propY * 100.0F), 100));
            }
            // resolution unit 2: inch
            options.setResolutionUnit(2);

            options = configureTags(renderedImage, options);
            imageFrame = new TiffFrame(options, width, height);
            imageFrame.renderRegion(new ColorModelSource(0, 0, width, height), rgba);
            // Here the byte order always comes from the configured options, replacing whatever the
            // caller passed, including write()'s big-endian.
            byteOrderToUse = options.getByteOrder();
        }

        byteOrder[0] = byteOrderToUse;
        return imageFrame;
    }

    /**
     * Normalizes the options against the image's colour and sample models, settling photometric
     * interpretation, sample sizes and formats, extra samples, colour map, resolution and strip
     * layout, and returns the same options object it was given.
     */
    private TiffOptions configureTags(RenderedImage image, TiffOptions options) {
        ColorModel cm = image.getColorModel();
        SampleModel sm = image.getSampleModel();
        int mode = options.getPlanarConfiguration();

        // planar configuration 1: contiguous samples
        if (mode != 1) {
            options.setPlanarConfiguration(1);
        }

        short[] extraSamples = null;
        int photometric = -1;

        //
        // photometric interpretation (tag 262) already present in the options
        //
        if (options.getTag(262) != null) {
            photometric = options.getPhotometric();
            // 3: palette
            if ((photometric == 3) && !(cm instanceof IndexColorModel)) {
                // A palette photometric needs an IndexColorModel; -1 lets the steps below pick a
                // value.
                photometric = -1;
            }
        }

        //
        // samples per pixel
        //
        int[] rasterSampleSize = sm.getSampleSize();
        int numBands = sm.getNumBands();
        int alphaBands = 0;

        // One alpha band is split off as an extra sample, and single-band images never count as
        // having alpha.
        if (numBands > 1 && cm != null && cm.hasAlpha()) {
            numBands--;
            alphaBands = 1;
            extraSamples = new short[1];

            if (cm.isAlphaPremultiplied())
                extraSamples[0] = 1; // associated alpha
            else
                extraSamples[0] = 2; // unassociated alpha
        }

        // A bitspPixel property overrides the band counts whatever the sample model says: 48 means
        // three colour bands and no alpha, 32 means three colour bands plus one alpha.
        Object property = image.getProperty("bitspPixel");
        int bits = 0;
        if (!property.equals(BufferedImage.UndefinedProperty)) {
            bits = (Integer) property;
        }

        if (bits == 48) {
            numBands = 3;
            alphaBands = 0;

        } else if (bits == 32) {
            numBands = 3;
            alphaBands = 1;
        }

        //
        // photometric
        //
        if (numBands == 3) {
            if (photometric == -1) {
                photometric = 2; // RGB
            }
        } else if (sm.getNumBands() == 1 && cm instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cm;

            int r0 = icm.getRed(0);
            int r1 = icm.getRed(1);
            // Only a two-entry gray map of pure black and white is bilevel: entries (0,0,0) then
            // (255,255,255) give BlackIsZero, the reverse gives WhiteIsZero, and any colour,
            // mid-gray or larger map falls back to palette.
            if (icm.getMapSize() != 2 ||
                    r0 != icm.getGreen(0) || r0 != icm.getBlue(0) ||
                    r1 != icm.getGreen(1) || r1 != icm.getBlue(1) ||
                    (r0 != 0 && r0 != 255) || (r1 != 0 && r1 != 255) || r0 == r1) {
                photometric = 3; // palette
            } else {
                // black at index 0 gives BlackIsZero (1), otherwise WhiteIsZero (0)
                if ((photometric != 1) && (photometric != 0)) {
                    photometric = (r0 == 0 ? 1 : 0);
                }
            }
        } else {
            int defaultPhotometric;
            // Other band counts take their default from the colour space type, but a photometric
            // already known from the options wins over it.
            if (cm != null) {
                switch (cm.getColorSpace().getType()) {
                    case ColorSpace.TYPE_Lab:
                        defaultPhotometric = 8; // CIELab
                        break;

                    case ColorSpace.TYPE_YCbCr:
                        defaultPhotometric = 6; // YCbCr
                        break;

                    case ColorSpace.TYPE_CMYK:
                        defaultPhotometric = 5; // separated
                        break;

                    default:
                        defaultPhotometric = 1; // BlackIsZero
                }

            } else {
                defaultPhotometric = 1;
            }
            if (photometric == -1) {
                photometric = defaultPhotometric;
            }
        }

        options.setPhotometric(photometric);

        //
        // compression options
        //
        Object encoderParams = image.getProperty("encoderParameters");
        // The property is expected to be an array of key/value pairs, as resolveCompression reads
        // it.
        if (!encoderParams.equals(BufferedImage.UndefinedProperty)) {
            options.setCompression(resolveCompression(encoderParams, options.getCompression()));
        }

        //
        // Prediction (1: none, 2: horizontal differencing) is only kept for 8-bit samples
        //
        int predictor = options.getPredictor();
        // Only the first band's size is checked, and any predictor other than 1 or 2 is reset to
        // none.
        if (rasterSampleSize[0] != 8 || ((predictor != 1) && (predictor != 2))) {
            options.setPredictor(1);
        }

        //
        // 8-bit three-band images with an Exif IFD tag (34665)
        //
        boolean ycbcrColorSpace = false;
        // Requires three colour bands, counted after the alpha split, of exactly 8 bits each.
        if (numBands == 3 && rasterSampleSize[0] == 8 && rasterSampleSize[1] == 8 && rasterSampleSize[2] == 8) {
            property = options.getTag(34665);
            if (property != null) {
                if ((options.getCompression() == 1) && ((photometric == 2) || (photometric == 6)))
                    ycbcrColorSpace = true;
                else if (options.getCompression() == 6)
                    ycbcrColorSpace = true;
            }
        }

        // Only old-style JPEG (6) together with the Exif case switches the strip layout below to
        // one full-image strip. writeImageData remaps 6 to 7 only later, so at this point the
        // value is still 6.
        boolean colorConvert = ycbcrColorSpace && (options.getCompression() == 6);

        //
        // Round the largest band size up to a supported bits/sample value
        //
        int[] bitsPerSample = new int[numBands + alphaBands];
        int maxSize = 0;
        for (int i = 0; i < numBands; i++) {
            maxSize = Math.max(maxSize, rasterSampleSize[i]);
        }
        // e.g. bands of 5, 6 and 5 bits give 6, rounded to 8; 12 bits give 16 and 24 give 32; 1,
        // 2, 4, 8, 16 and 32 stay as they are.
        if (maxSize == 3) {
            maxSize = 4;
        } else if ((maxSize > 4) && (maxSize < 8)) {
            maxSize = 8;
        } else if ((maxSize > 8) && (maxSize < 16)) {
            maxSize = 16;
        } else if (maxSize > 16) {
            maxSize = 32;
        }
        // With three or four samples, 16 bits drops to 8, so 16-bit RGB or RGBA is recorded as 8
        // bits per sample; maxSize is lowered too, which changes the sample format and strip size
        // below.
        if (bitsPerSample.length == 3 && maxSize == 16) {
            maxSize = 8;
        }
        if (bitsPerSample.length == 4 && maxSize == 16) {
            maxSize = 8;
        }
        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerSample[i] = (short) maxSize;
        }

        //
        // four 8-bit samples of a grayscale image are written as one 16-bit sample
        //
        if (((photometric == 1) || (photometric == 0)) && bitsPerSample.length == 4 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 && bitsPerSample[2] == 8 && bitsPerSample[3] == 8) {
            bitsPerSample = new int[]{16};
        }

        //
        // a single 1-bit sample: the bits per sample tag (258) is kept only if it already says so
        //
        if (bitsPerSample.length == 1 && bitsPerSample[0] == 1) {
            int[] tempBits = options.getBitsPerSample();
            if ((tempBits == null) || (tempBits.length != 1) || (tempBits[0] != 1)) {
                options.removeTag(258);
            }
        } else {
            options.setBitsPerSample(bitsPerSample);
        }

        // sample format tag (339)
        IfdEntry ifdEntry = options.getTag(339);
        int format = 0;

        if (ifdEntry == null && (maxSize == 16 || maxSize == 32)) {
            int jdk_dt = sm.getDataType();
            if (maxSize == 16 && jdk_dt == DataBuffer.TYPE_USHORT)
                format = 1; // unsigned integer
            else if (maxSize == 32 && jdk_dt == DataBuffer.TYPE_FLOAT)
                format = 3; // IEEE floating point
            else
                format = 2; // signed integer

            int t[] = new int[options.getSamplesPerPixel()];
            for (int i = 0; i < t.length; i++) {
                t[i] = format;
            }

            options.setSampleFormats(t);
        } else {
            options.getSampleFormats();
        }

        // extra samples tag (338)
        if (extraSamples != null) {
            // Only the single alpha kind chosen above is written.
            options.setExtraSamples(extraSamples[0]);
        } else {
            options.removeTag(338);
        }

        //
        // The set the sample information
        //
        options.setBitsPerSample(bitsPerSample);

        //
        // color map has its own special storage spot in the dir table
        //
        if (photometric == 3 && (cm instanceof IndexColorModel)) {
            // Three blocks of 2^bits entries hold all reds, then all greens, then all blues, e.g.
            // 8 bits give 768 ints.
            int[] colorMap = new int[3 * (1 << bitsPerSample[0])];
            IndexColorModel icm = (IndexColorModel) cm;

            // ColorMap entry
            int entries = (1 << bitsPerSample[0]);
            // Palette slots beyond the model's map size stay 0, and model entries beyond 2^bits
            // are dropped.
            int cnt = Math.min(entries, icm.getMapSize());

            for (int i = 0; i < cnt; i++) {
                // Each 8-bit component is scaled to the 16-bit range: 255 becomes 65535 and 128
                // becomes 32896.
                colorMap[i] = icm.getRed(i) * ((1 << 16) - 1) / 255;
                colorMap[entries + i] = icm.getGreen(i) * ((1 << 16) - 1) / 255;
                colorMap[2 * entries + i] = icm.getBlue(i) * ((1 << 16) - 1) / 255;
            }

            // add a new colormap tag
            options.setColorMap(colorMap);

        } else {
            // color map tag (320)
            options.removeTag(320);
        }

        //
        // resolution tags (282: x resolution, 283: y resolution)
        //
        IfdEntry resX = options.getTag(282);
        IfdEntry resY = options.getTag(283);

        if (resX == null && resY == null) {
            // 296: resolution unit, 286: x position, 287: y position
            IfdEntry resUnits = options.getTag(296);
            IfdEntry x = options.getTag(286);
            IfdEntry y = options.getTag(287);

            Rational res[] = new Rational[1];

            // With a unit or position tag present, the resolution is derived from the longer image
            // side: for 800x600 in inches it is 800/4, in centimetres 80000/1016; other units get
            // 1/1.
            if (resUnits != null || x != null || y != null) {
                int unitint = options.getResolutionUnit();
                int bounds = Math.max(image.getWidth(), image.getHeight());

                switch (unitint) {
                    case 2: // inch
                        res[0] = new Rational(bounds, 4);
                        break;

                    case 3: // centimeter
                        res[0] = new Rational(100 * bounds, 1016);
                        break;

                    default:
                        res[0] = new Rational(1, 1);
                        break;

                }

            } else {
                // With no hint at all the result is 1/1 with unit 1.
                res[0] = new Rational(1, 1);
                options.setResolutionUnit(1);
            }

            options.setXResolution(res[0]);
            options.setYResolution(res[0]);

        } else if (resX == null && resY != null) {
            options.setXResolution(options.getYResolution());

        } else if (resX != null && resY == null) {
            options.setYResolution(options.getXResolution());
        }

        //
        // check image size
        //
        int imageWidth = image.getWidth();
        options.setImageWidth(imageWidth);
        int imageHeight = image.getHeight();
        options.setImageLength(imageHeight);

        //
        // Figure out the RowsPerStrip (tag 278) assuming the default buffer size
        //
        long rowsperstrip = imageHeight;

        // createImageData sets rows per strip to the image height for images without TIFF
        // metadata, and a negative stored value falls back to one strip.
        if (options.getTag(278) != null) {
            rowsperstrip = options.getRowsPerStrip();
            if (rowsperstrip < 0) {
                rowsperstrip = imageHeight;
            }

        } else {
            // go for 8K per buffer if the user did not set this
            int defaultBufferSize = 8192;

            // bytes/row
            int bufferSize = (maxSize * (numBands + alphaBands) * imageWidth + 7) / 8;
            rowsperstrip =
                    Math.max(Math.max(defaultBufferSize / bufferSize, 1), 8);
        }

        // Never more rows than the image has, e.g. a 5-row image gets 5.
        rowsperstrip = Math.min(rowsperstrip, imageHeight);

        //
        // Tiled writing is never switched on here; only strips are written
        //
        int tileWidth = imageWidth;
        int tileHeight = (int) rowsperstrip;
        boolean tiled = false;
        int multiple[] = null;

        // compression 7: JPEG, strip heights are rounded to multiples of 8
        if (options.getCompression() == 7) {
            int highestX = 1;
            int highestY = 1;

            // One band rounds strip heights to multiples of 8 rows, more bands to multiples of 16.
            if (numBands == 1) {
                highestX = 1;
                highestY = 1;

            } else {
                highestX = 2;
                highestY = 2;
            }

            if (tiled) {
                multiple = new int[]{8 * highestY, 8 * highestX};

                tileWidth = Math.max(multiple[0] * ((tileWidth + (multiple[0] / 2)) / multiple[0]), multiple[0]);
                tileHeight = Math.max(multiple[1] * ((tileHeight + (multiple[1] / 2)) / multiple[1]), multiple[1]);
            } else if (rowsperstrip < imageHeight) {
                multiple = new int[]{1, 1};
                multiple[0] = 8 * Math.max(highestY, highestX);
                rowsperstrip = tileHeight = Math.max(multiple[0] * ((tileHeight + (multiple[0] / 2)) / multiple[0]), multiple[0]);
            }
        } else if (colorConvert) {
            // For the Exif old-style JPEG case the strip count below becomes 1, though rows per
            // strip keeps its computed value.
            tileWidth = imageWidth;
            tileHeight = imageHeight;
        } else {
            if (tiled) {
                if (tileWidth % 16 != 0)
                    tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
                if (tileHeight % 16 != 0)
                    tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
            }
        }

        // Ceiling division: height 100 with 8-row strips gives 13 rows, and a full-width tile
        // gives 1 column.
        int cols = (imageWidth + tileWidth - 1) / tileWidth;
        int rows = (imageHeight + tileHeight - 1) / tileHeight;

        //
        // update dir based on current settings (322-325: tile tags)
        //
        if (!tiled) {
            // The tile tags are dropped because only strips are written, and strip offsets and
            // byte counts are set to one-element arrays holding rows.
            options.removeTag(322);
            options.removeTag(323);
            options.removeTag(324);
            options.removeTag(325);
            options.setRowsPerStrip(rowsperstrip);
            options.setStripOffsets(new long[]{rows});
            options.setStripByteCounts(new long[]{rows});
        }

        return options;
    }

    /**
     * Finds the first encoder parameter whose Guid equals the compression key and maps its value.
     * Values 2 to 5 pick a TIFF compression, while any other value, or no matching entry, keeps
     * the given compression. Each element must be an Object[] holding a Guid and an Integer, or a
     * cast fails.
     */
    private int resolveCompression(Object encoderParameters, int compression) {
        // key of the compression encoder parameter
        Guid guid = new Guid("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");

        int provided = compression;
        for (Object parameter : (Object[]) encoderParameters) {
            Object[] entry = (Object[]) parameter;
            Guid key = (Guid) entry[0];
            int value = (Integer) entry[1];

            if (key.equals(guid)) {
                switch (value) {
                    case 2:
                        provided = 5; // LZW
                        break;
                    case 3:
                        provided = 3; // CCITT group 3
                        break;
                    case 4:
                        provided = 4; // CCITT group 4
                        break;
                    case 5:
                        provided = 2; // CCITT modified Huffman RLE
                        break;
                }
                // The loop stops at the first matching entry even when its value is unmapped.
                break;
            }
        }

        return provided;
    }
}
