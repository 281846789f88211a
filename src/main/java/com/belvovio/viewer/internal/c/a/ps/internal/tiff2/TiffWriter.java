/*
 * Encodes rendered images as TIFF through the ImageIO writer interface, writing to an ImageSource
 * output either one image at a time or as a multi-page sequence. buildIfd turns each image into a
 * TiffFrame2, starting from the options of an attached TiffImageMetadata page or from fresh
 * defaults, and configureTags fits the photometric, sample, palette, resolution and strip tags to
 * the image. writeHeader opens the output stream and writes the 8-byte header, and writeImage
 * hands the frame to TiffFrame2.writeFrame. A sequence needs prepareWriteSequence, then
 * writeToSequence for each image, then endWriteSequence; these share the header flag, byte order
 * and stream fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.LongFraction;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffFrame2;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.TiffStreamFactory2;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageBytesExtractor;
import com.belvovio.viewer.internal.c.a.ps.p.c.ImageSource;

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
 * Holds state for the sequence being written; a single write() uses a local stream and touches
 * only the byteOrder field.
 */
public class TiffWriter extends ImageWriter {
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence; writeToSequence refuses to run
     * while it is false.
     */
    private boolean sequenceStarted = false;
    /**
     * Byte order mark as written in the header; 0 means not chosen yet, so the first image of a
     * sequence supplies it through buildIfd.
     */
    private int byteOrder = 0;

    /**
     * True between prepareWriteSequence and the first writeToSequence, so the header is written
     * once, lazily, with the first image's byte order.
     */
    private boolean headerPending = false;
    /**
     * Stream shared by every writeToSequence call of one sequence; it is created together with the
     * header and disposed by endWriteSequence.
     */
    private TiffOutputStream stream = null;
    private long[] ifdOffsets = null;
    /**
     * Destination set through setOutput; every write path checks it for null before doing anything
     * else.
     */
    private ImageSource output;
    @Override
    public void setOutput(Object output) {
        // Only ImageSource outputs are accepted. Null clears the output; another type is rejected.
        if (output instanceof ImageSource) {
            this.output = (ImageSource) output;
        } else if (output != null)
            throw new IllegalArgumentException("Illegal output type!");
        else
            this.output = null;

    }

    public TiffWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Image metadata defaults to a new TiffImageMetadata, the type buildIfd recognizes for
        // reusing page options; stream metadata and both conversions return null.
        return TiffImageMetadata.createDefault();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    /**
     * Multi-page output goes through prepareWriteSequence, writeToSequence and endWriteSequence.
     */
    @Override
    public boolean canWriteSequence() { return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // Fails early when no output is set; the stream itself is opened later, on the first
        // writeToSequence.
        if (output == null)
            throw new InvalidOperationException("stream is null");

        sequenceStarted = true;
        headerPending = true;
        // Resetting to 0 lets the first image's metadata or options decide the byte order of the
        // whole sequence.
        byteOrder = 0;
        stream = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!sequenceStarted) {
            throw new InvalidOperationException("need to call prepareWriteSequence method");
        }
        if (output == null) throw new InvalidOperationException("output == null!");

        if (image == null) throw new IllegalArgumentException("image == null!");
        // buildIfd reports the byte order it settles on through this one-element array; once it is
        // nonzero, later images with TIFF metadata keep it.
        final int[] orderWrapper = new int[] {byteOrder};
        TiffFrame2 ifd = buildIfd(image, orderWrapper);
        byteOrder = orderWrapper[0];
        // Only the first image creates the stream and writes the header; later images append to
        // the same stream.
        if (headerPending) {
            stream = writeHeader(byteOrder);
            headerPending = false;
        }
        writeImage(stream, ifd, true);
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Clears all sequence state, so prepareWriteSequence must run again before the next
        // writeToSequence; if no image was written, the stream is still null and nothing is
        // disposed.
        headerPending = false;
        sequenceStarted = false;
        byteOrder = 0;
        ifdOffsets = null;

        if (stream != null) {
            stream.dispose();
        }
        stream = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null) throw new InvalidOperationException("output == null!");

        if (image == null) throw new IllegalArgumentException("image == null!");

        // big-endian ("MM") byte order
        byteOrder = 19789;
        // Starting from a nonzero value, the metadata path keeps big-endian, while the
        // default-options path replaces it with the byte order of the new options.
        final int[] orderWrapper = new int[] {byteOrder};
        TiffFrame2 ifd = buildIfd(image, orderWrapper);
        byteOrder = orderWrapper[0];
        // A single write uses its own local stream, disposed right after the frame, and leaves the
        // sequence stream field alone.
        TiffOutputStream stream = writeHeader(byteOrder);
        writeImage(stream, ifd, false);
        stream.dispose();
    }

    private TiffOutputStream writeHeader(int byteOrder) {

        // The stream is created with the chosen byte order and moved to offset 0, so the header
        // starts the file.
        TiffOutputStream stream = TiffStreamFactory2.create(output, byteOrder);

        stream.getStream().seek(0L, 0);

        // The 8-byte header holds the byte order mark, the value 42 and a first IFD offset of 8,
        // which places the first IFD directly after the header.
        stream.writeShort((short) byteOrder);

        // TIFF magic number
        stream.writeShort((short) 42);

        // offset of the first IFD
        stream.writeUInt32(8L);

        return stream;
    }

    private void writeImage(TiffOutputStream  stream, TiffFrame2 frame, boolean sequenceWriting) {
        // The frame's options are changed in place before writing, so codes 1 and 6 never reach
        // writeFrame; other codes pass through unchanged.
        switch (frame.getOptions().getCompression()) {
            case 1:
                // uncompressed frames are written with LZW
                frame.getOptions().setCompression(5);
                break;

            case 6:
                // old-style JPEG frames are written as JPEG
                frame.getOptions().setCompression(7);
                break;
        }
        long[][] ifdOffsetsWrapper = new long[][] {this.ifdOffsets};
        // The frame writes its own options and metadata; the flag passed is true for a single
        // write and false inside a sequence.
        TiffFrame2.writeFrame(frame, stream, !sequenceWriting, frame.getOptions(), frame.getFrameMetadata());
        this.ifdOffsets = ifdOffsetsWrapper[0];
    }

    private TiffFrame2 buildIfd(IIOImage iioImage, int[] byteOrderWrapper) {
        Object property;
        // The metadata decides the path: only a TiffImageMetadata instance supplies page options
        // and a byte order, and any other metadata, or none, gets default options.
        RenderedImage image = iioImage.getRenderedImage();
        IIOMetadata metadata = iioImage.getMetadata();

        TiffOptions2 options=null;
        TiffFrame2 ifd = null;

        int width = image.getWidth();
        int height = image.getHeight();
        // The rendered image must be a BufferedImage; its pixels are extracted once as an int
        // array and set over the full frame rectangle on both paths.
        int[] imageAsArray = ImageBytesExtractor.extractPixels((BufferedImage)image);

        TiffFrame2 rootFrame = null;
        int imageByteOrder = byteOrderWrapper[0];
        if (metadata != null && metadata instanceof TiffImageMetadata) {
            TiffImageMetadata tiffImageMetadata = (TiffImageMetadata) metadata;
            TiffFrame2 page = tiffImageMetadata.getPage();

            // A byte order already chosen by the caller wins; only 0 takes the order from the
            // source image.
            if (imageByteOrder == 0) {
                imageByteOrder = tiffImageMetadata.getImage().getByteOrder();
            }

            if (ifd == null) {
                // configureTags edits a new TiffOptions2 built from the page options, and the
                // frame's metadata cache is then replaced by the page's frame metadata.
                TiffOptions2 imageOptions = configureTags(image, new TiffOptions2(page.getOptions()));

                ifd = new TiffFrame2(imageOptions, width, height);
                ifd.replaceCache(page.getFrameMetadata());
                ifd.setPixels(new Rectangle2(0, 0, width, height), imageAsArray);
            }
        } else {
            options = new TiffOptions2(3);

            // The whole image goes in one strip; because this sets RowsPerStrip, configureTags
            // keeps height rows instead of computing a default.
            options.setRowsPerStrip((long) height);
            // horizontal differencing predictor
            options.setPredictor(2);
            property = image.getProperty("dpiX");
            Object property2 = image.getProperty("dpiY");
            // dpi values stored as Float properties become fractions with two decimals; for
            // example, 72.5 becomes 7250/100, and a missing property leaves that resolution unset.
            if (property != BufferedImage.UndefinedProperty) {
                options.setXResolution(new LongFraction((long) ((Float) property * 100.0f), 100L));
            }
            if (property2 != BufferedImage.UndefinedProperty) {
                options.setYResolution(new LongFraction((long) ((Float) property2 * 100.0f), 100L));
            }
            // resolution unit: inch
            options.setResolutionUnit(2);
            TiffOptions2 imageOptions = configureTags(image, options);

            ifd = new TiffFrame2(imageOptions, width, height);
            ifd.setPixels(new Rectangle2(0, 0, width, height), imageAsArray);
            // Without TIFF metadata the byte order comes from the new options, overriding whatever
            // the caller passed in.
            imageByteOrder = imageOptions.getByteOrder();
        }

        byteOrderWrapper[0] = imageByteOrder;

        return ifd;
    }

    /**
     * Fits the options to the image's color and sample models and returns the same options object;
     * the steps run in order because later ones read bandCount, sx, photometricTag and
     * hasExtraSamples as set by earlier ones.
     */
    private TiffOptions2 configureTags(RenderedImage image, TiffOptions2 options) {

        ColorModel colorModel = image.getColorModel();
        SampleModel sampleModel = image.getSampleModel();

        // contiguous planar configuration
        if (options.getPlanarConfiguration() != 1) {
            options.setPlanarConfiguration(1);
        }

        short[] extraSamples = null;
        int photometricTag = -1;
        // PhotometricInterpretation tag; a palette is kept only for an indexed color model
        if (options.getTag(262) != null) {
            // An existing photometric value is kept, except palette without an IndexColorModel,
            // which is reset to -1 so it is derived below.
            photometricTag = options.getPhotometric();
            if (photometricTag == 3 && !(colorModel instanceof IndexColorModel))
                photometricTag = -1;
        }

        int[] dx = sampleModel.getSampleSize();
        int bandCount = sampleModel.getNumBands();
        boolean hasExtraSamples = false;

        // An alpha channel in a multi-band image counts as one extra sample rather than a color
        // band; four-band RGBA, for example, gives bandCount 3 plus one extra sample.
        if (bandCount > 1 && colorModel != null && colorModel.hasAlpha()) {
            hasExtraSamples = true;
            bandCount--;
            extraSamples = new short[1];
            if (colorModel.isAlphaPremultiplied()) {
                // associated alpha
                extraSamples[0] = 1;
            } else {
                // unassociated alpha
                extraSamples[0] = 2;
            }
        }

        // A bits-per-pixel property, when present, overrides the band layout taken from the sample
        // model; 48 and 32 both force three color bands.
        Object property = image.getProperty("bitspPixel");
        int bpp = 0;

        if (!property.equals(BufferedImage.UndefinedProperty)) {
            bpp = (Integer) property;
        }

        switch (bpp) {
            case 48:
                // 16-bit rgb
                bandCount = 3;
                hasExtraSamples = false;
                break;

            case 32:
                // 8-bit rgba
                bandCount = 3;
                hasExtraSamples = true;
                break;

            default:
                break;
        }


        // photometric values: 0 WhiteIsZero, 1 BlackIsZero, 2 RGB, 3 palette, 5 separated, 6 YCbCr, 8 CIELab
        if (bandCount == 3) {

            int c = 2;

            // Three color bands default to RGB unless a photometric value survived from the
            // options.
            if (photometricTag == -1) {
                photometricTag = 2;
            }

        } else if (sampleModel.getNumBands() == 1 && colorModel instanceof IndexColorModel) {
            // 11.Palette-color Images
            IndexColorModel indexColorModel = (IndexColorModel) colorModel;

            int r0 = indexColorModel.getRed(0);
            int r1 = indexColorModel.getRed(1);

            // A two-entry gray palette of pure black and white is bitonal; entries 0 and 255
            // qualify, while entries 0 and 128, or two equal entries, do not.
            boolean bitonal = indexColorModel.getMapSize() == 2 &&
                    r0 == indexColorModel.getGreen(0) && r0 == indexColorModel.getBlue(0) &&
                    r1 == indexColorModel.getGreen(1) && r1 == indexColorModel.getBlue(1) &&
                    (r0 == 0 || r0 == 255) &&
                    (r1 == 0 || r1 == 255) &&
                    r0 != r1;

            if (bitonal) {
                int c = r0 == 0
                        ? 1
                        : 0;

                // An existing WhiteIsZero or BlackIsZero value is kept; otherwise the first entry
                // decides, with black first giving BlackIsZero (1) and white first giving
                // WhiteIsZero (0).
                if (photometricTag == 1 ||
                        photometricTag == 0) {

                } else {
                    photometricTag = r0 == 0
                            ? 1
                            : 0;
                }
            } else {
                // Any other single-band indexed image is written as palette color, which later
                // builds a ColorMap.
                photometricTag = 3;
                int c = 3;
            }
        } else {
            int c;

            // The remaining layouts take a photometric value from the color space type, falling
            // back to BlackIsZero for other types or a missing color model; it applies only if no
            // value was kept.
            if (colorModel != null) {
                switch (colorModel.getColorSpace().getType()) {
                    case ColorSpace.TYPE_Lab:
                        c = 8;
                        break;

                    case ColorSpace.TYPE_YCbCr:
                        c = 6;
                        break;

                    case ColorSpace.TYPE_CMYK:
                        c = 5;
                        break;

                    default:
                        c = 1;
                        break;
                }
            } else {
                c = 1;
            }

            if (photometricTag == -1) {
                photometricTag = c;
            }
        }

        options.setPhotometric(photometricTag);

        // An encoderParameters property can override compression; without one, the current
        // compression stays.
        Object oCompressionMode = image.getProperty("encoderParameters");

        if (!oCompressionMode.equals(BufferedImage.UndefinedProperty)) {
            options.setCompression(getCompressionType(oCompressionMode, options.getCompression()));
        }

        int sx = options.getPredictor();

        // the predictor is kept only for 8-bit samples
        if (dx[0] != 8 || sx != 1 && sx != 2) {
            // For example, a 16-bit image, or a predictor of 3 on 8-bit samples, is reset to 1,
            // meaning no prediction.
            options.setPredictor(1);
        }

        // YCbCr transcoding flags
        boolean isTranscodeYcbCrFromJpeg =
                bandCount == 3 &&
                        dx[0] == 8 && dx[1] == 8 && dx[2] == 8 &&
                        options.getTag(34665) != null &&
                        ((options.getCompression() == 1 &&
                                (photometricTag == 2 ||
                                        photometricTag == 6))
                                || options.getCompression() == 6);


        // Both flags need three 8-bit bands and tag 34665 present; the to-JPEG case also needs
        // compression 6, and it makes the whole image a single strip below.
        boolean isTranscodeYcbCrToJpeg =
                isTranscodeYcbCrFromJpeg && options.getCompression() == 6;


        // fix bitsPerPixel
        int[] bitsPerSample = new int[bandCount + (hasExtraSamples ? 1 : 0)];
        // sx is reused as the largest color-band sample size, ignoring extra samples, and then
        // rounded up: 3 becomes 4, 5 to 7 become 8, 12 becomes 16 and anything over 16 becomes 32,
        // while 1, 2, 4, 8 and 16 stay.
        sx = 0;
        for (int i = 0; i < bandCount; i++) {
            sx = Math.max(sx, dx[i]);
        }

        // round up to a supported sample size
        if (sx == 3) sx = 4;
        else if (sx > 4 && sx < 8) sx = 8;
        else if (sx > 8 && sx < 16) sx = 16;
        else if (sx > 16) sx = 32;

        // Three or four 16-bit samples are narrowed to 8 bits each, so 48-bit RGB or 64-bit RGBA
        // is written with 8-bit samples.
        if (bitsPerSample.length == 3 && sx == 16) {
            sx = 8;
        }

        if (bitsPerSample.length == 4 && sx == 16) {
            sx = 8;
        }

        // Every sample, extra ones included, gets the same size.
        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerSample[i] = (short) sx;
        }

        // Four 8-bit samples under a gray photometric value collapse into a single 16-bit sample.
        if ((photometricTag == 1 ||
                photometricTag == 0) &&
                bitsPerSample.length == 4 &&
                bitsPerSample[0] == 8 &&
                bitsPerSample[1] == 8 &&
                bitsPerSample[2] == 8 &&
                bitsPerSample[3] == 8) {
            bitsPerSample = new int[1];
            bitsPerSample[0] = 16;
        }

        // A single 1-bit sample drops BitsPerSample unless the options already hold exactly that
        // one value.
        if (bitsPerSample.length == 1 && bitsPerSample[0] == 1) {
            int[] bps = options.getBitsPerSample();
            if (bps == null || bps.length != 1 || bps[0] != 1) {
                // BitsPerSample tag
                options.removeTag(258);
            }
        } else {
            options.setBitsPerSample(bitsPerSample);
        }

        // SampleFormat tag
        TiffTagEntry sampleFormatTag = options.getTag(339);

        // SampleFormat is filled only when absent and samples are 16 or 32 bits: unsigned short at
        // 16 bits gives 1, float at 32 gives 3, and any other type, such as 32-bit int, gives 2.
        if (sampleFormatTag == null && (sx == 16 || sx == 32)) {
            int sampleType = sampleModel.getDataType();

            // sample format: 1 unsigned integer, 3 floating point, 2 signed integer
            int bits = sampleType == DataBuffer.TYPE_USHORT && sx == 16
                    ? 1
                    : sampleType == DataBuffer.TYPE_FLOAT && sx == 32
                    ? 3
                    : 2;

            // One value per sample, as counted by the options' samples per pixel.
            int[] si = new int[options.getSamplesPerPixel()];
            for (int i = 0; i < si.length; i++) {
                si[i] = bits;
            }
            options.setSampleFormat(si);


        } else {
            int[] sampleFormatValues = options.getSampleFormat();

        }

        // ExtraSamples records the alpha kind found earlier; without alpha the tag is removed.
        if (extraSamples != null) {
            options.setExtraSamples(extraSamples[0]);
        } else {
            // ExtraSamples tag
            options.removeTag(338);
        }

        options.setBitsPerSample(bitsPerSample);

        // write colorMap
        {
            // The palette is written as three planes of 2^bits entries, reds first, then greens,
            // then blues, each scaled from 0-255 to 0-65535; with 8 bits the map has 768 values,
            // the green of entry i sits at 256 + i, 128 becomes 32896, and entries beyond the
            // model's map size stay 0.
            if (photometricTag == 3 &&
                    colorModel instanceof IndexColorModel) {
                int[] colorMap = null;

                colorMap = new int[3 * (1 << bitsPerSample[0])];
                IndexColorModel indexColorModel = (IndexColorModel) colorModel;
                int paletteCount = 1 << bitsPerSample[0];
                int indicesCount = Math.min(paletteCount, indexColorModel.getMapSize());

                for (int i = indicesCount - 1; i >= 0; i--) {
                    colorMap[i] = (indexColorModel.getRed(i) * 65535) / 255;
                    colorMap[paletteCount + i] = (indexColorModel.getGreen(i) * 65535) / 255;
                    colorMap[2 * paletteCount + i] = (indexColorModel.getBlue(i) * 65535) / 255;
                }

                options.setColorMap(colorMap);

            } else {
                // ColorMap tag
                options.removeTag(320);
            }
        }

        // set resolution
        {
            // XResolution and YResolution tags
            TiffTagEntry xResolutionTag = options.getTag(282);
            TiffTagEntry yResolutionTag = options.getTag(283);

            // When neither resolution is set, one is derived only if a unit or position tag
            // exists; otherwise both become 1/1 with no unit.
            if (xResolutionTag == null && yResolutionTag == null) {
                // ResolutionUnit tag
                TiffTagEntry resolutionUnitTag = options.getTag(296);

                // ResolutionUnit, XPosition or YPosition present
                if (resolutionUnitTag != null ||
                        options.getTag(286) != null ||
                        options.getTag(287) != null) {
                    int resolutionUnit = options.getResolutionUnit();
                    int maxSide = Math.max(image.getWidth(), image.getHeight());
                    LongFraction resolution;

                    // The derived value makes the longer side span 4 inches: an 800x600 image
                    // gives 800/4 = 200 with unit 2, and 80000/1016, about 78.7, with unit 3,
                    // which is the per-inch value divided by 2.54; other units give 1/1.
                    switch (resolutionUnit) {
                        case 2:
                            resolution = new LongFraction(maxSide, 4L);
                            break;

                        case 3:
                            resolution = new LongFraction((int) (100L * maxSide), 1016L);
                            break;

                        default:
                            resolution = new LongFraction(1L, 1L);
                            break;
                    }
                    options.setXResolution(resolution);
                    options.setYResolution(resolution);
                } else {
                    LongFraction resolution = new LongFraction(1L, 1L);
                    // resolution unit: none
                    options.setResolutionUnit(1);
                    options.setXResolution(resolution);
                    options.setYResolution(resolution);
                }
            } else {
                // With only one resolution set, the other copies it, so both end up set.
                if (xResolutionTag == null && yResolutionTag != null) {
                    options.setXResolution(options.getYResolution());
                } else if (xResolutionTag != null && yResolutionTag == null) {
                    options.setYResolution(options.getXResolution());
                }
            }
        }

        // update image size
        int width = image.getWidth();
        // The dimensions come from the rendered image, replacing any copied from page options.
        options.setImageWidth((long) width);
        int height = image.getHeight();
        options.setImageLength((long) height);

        // fix tile/strip
        {
            boolean isTiled = false;

            long rowsPerStrip = -1;

            // RowsPerStrip tag
            if (options.getTag(278) != null) {
                // A stored RowsPerStrip is kept; a negative value means the whole height.
                rowsPerStrip = options.getRowsPerStrip();
                if (rowsPerStrip < 0) {
                    rowsPerStrip = height;
                }
            } else {
                // use default rows per strip
                final int DEFAULT_STRIP_SIZE = 8 * 1024;

                // Without the tag, strips aim at about 8 KiB but hold at least 8 rows; width 1000
                // with three 8-bit bands gives 3000 bytes per row, and 8192/3000 = 2 is raised to
                // 8.
                int bytesPerRows = (sx * (bandCount + (hasExtraSamples ? 1 : 0)) * width + 7) / 8;
                rowsPerStrip = Math.max(Math.max(DEFAULT_STRIP_SIZE / bytesPerRows, 1), 8);
            }

            // Strips are capped at the image height; a 5-row image with the 8-row minimum gets 5.
            rowsPerStrip = Math.min(rowsPerStrip, height);

            int stripWidth;
            int stripHeight;

            stripWidth = width;
            stripHeight = (int) rowsPerStrip;

            // JPEG compression
            if (options.getCompression() == 7) {
                int hy, vy;

                // JPEG sampling factors are 1 for a single band and 2 otherwise, and they set the
                // strip height granularity below.
                if (bandCount == 1) {
                    hy = 1;
                    vy = 1;
                } else {
                    hy = 2;
                    vy = 2;
                }

                if (isTiled) {
                    int tileVJust = 8 * vy;
                    int tileHJust = 8 * hy;

                    stripWidth =
                            Math.max(
                                    tileVJust * ((stripWidth + tileVJust / 2) / tileVJust),
                                    tileVJust
                            );
                    stripHeight =
                            Math.max(
                                    tileHJust * ((stripHeight + tileHJust / 2) / tileHJust),
                                    tileHJust
                            );

                } else if (rowsPerStrip < height) {
                    // Multi-strip JPEG heights round to the nearest multiple of 8 times the larger
                    // factor, with that multiple as the minimum; with three bands, 8 rows become
                    // 16 and 25 rows become 32.
                    int stripJust = 8 * Math.max(vy, hy);

                    stripHeight = Math.max(
                            stripJust * ((stripHeight + stripJust / 2) / stripJust),
                            stripJust
                    );

                    rowsPerStrip = stripHeight;
                }

            } else if (isTranscodeYcbCrToJpeg) {
                // The to-JPEG transcode keeps the whole image as a single strip.
                stripWidth = width;
                stripHeight = height;
            } else if (isTiled) {
                if (stripWidth % 16 != 0) {
                    stripWidth = Math.max(16 * ((stripWidth + 8) / 16), 16);
                }
                if (stripHeight % 16 != 0) {
                    stripHeight = Math.max(16 * ((stripHeight + 8) / 16), 16);
                }
            }

            // update tile size
            {
                // Strip counts use ceiling division; height 100 with 8-row strips gives th = 13.
                int tw = (width + stripWidth - 1) / stripWidth;
                int th = (height + stripHeight - 1) / stripHeight;

                if (!isTiled) {
                    // TileWidth, TileLength, TileOffsets and TileByteCounts tags
                    options.removeTag(322);
                    options.removeTag(323);
                    options.removeTag(324);
                    options.removeTag(325);

                    // The possibly rounded RowsPerStrip is written back to the options.
                    options.setRowsPerStrip(rowsPerStrip);

                    // strip offset array
                    options.setStripOffsets(new long[]{th});
                    // strip counts array
                    options.setStripByteCounts(new long[]{th});
                }
            }
        }

        return options;
    }

    private int getCompressionType(Object property, int defaultCompression) {
        // Only the encoder entry whose Guid2 equals this fixed value selects compression; the
        // first match ends the search.
        Guid2 compressionGuid = new Guid2("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");

        int type = defaultCompression;

        // map the encoder's compression value to a TIFF compression code
        for (final Object algorithmObject : (Object[])property) {
            // The property must be an array of pairs, each a Guid2 followed by an Integer
            // parameter.
            Object[] algorithm = (Object[])algorithmObject;
            Guid2 guid = (Guid2) algorithm[0];
            int parameter = (Integer) algorithm[1];

            if (guid.equals(compressionGuid)) {
                // Parameters 2, 3, 4 and 5 map to codes 5, 3, 4 and 2; any other parameter keeps
                // the default compression.
                switch (parameter) {
                    case 2:
                        type = 5;
                        break;

                    case 3:
                        type = 3;
                        break;

                    case 4:
                        type = 4;
                        break;

                    case 5:
                        type = 2;
                        break;
                }
                break;
            }
        }

        return type;
    }
}
