/*
 * Writes TIFF images to a SeekableStream through the Image I/O writer interface, either one image
 * per write call or several as a sequence. Each image goes through buildImage, which turns the
 * rendered image's pixels and any TiffImageMetadata into a TiffFrame2 whose options populateTags
 * fits to the image: photometric interpretation, bit depths, sample format, color map, resolution
 * and strip layout. writeHeader then opens a ByteWriter at offset zero and writes the TIFF header,
 * and writeImage adjusts the compression and passes the frame to TiffFrame2.writeFrame. A sequence
 * must begin with prepareWriteSequence. Its header is written once, with the byte order of the
 * first image, and all frames share one ByteWriter until endWriteSequence disposes it.
 */
package com.belvovio.viewer.internal.tiff.imageio;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.tiff.convert.TiffFrame2;
import com.belvovio.viewer.internal.tiff.convert.LongRational;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.imaging.lib.engine.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.lib.engine.system.io.SeekableStream;
import com.belvovio.viewer.internal.imaging.lib.engine.formats.stream.ByteWriter;
import com.belvovio.viewer.internal.imaging.lib.engine.formats.stream.TiffStreamFactory2;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;
import com.belvovio.viewer.internal.imaging.lib.engine.formats.utils.ImageUtils;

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
 * This class implements ImageWriter for tiff.
 */
public class TiffImageWriter extends ImageWriter {
    /**
     * Destination set by setOutput; every header and frame is written to it, and both write paths
     * refuse to run while it is null.
     */
    private SeekableStream output;
    /**
     * True between prepareWriteSequence and endWriteSequence; writeToSequence rejects calls while
     * it is false.
     */
    private boolean sequenceStarted = false;
    /**
     * Byte order handed to buildImage and writeHeader; zero means not yet chosen, which lets
     * metadata supply it.
     */
    private int byteOrder = 0;
    /**
     * Set by prepareWriteSequence so that the header is written once, just before the first frame
     * of a sequence.
     */
    private boolean headerPending = false;
    /**
     * ByteWriter shared by all frames of a sequence; it stays null until the first image is
     * written and is disposed by endWriteSequence.
     */
    private ByteWriter stream = null;
    private long[] ifdOffsets = null;

    /**
     * Only accepts SeekableStream objects as output.
     */
    @Override
    public void setOutput(Object output) {
        // Any other non-null type is rejected with IllegalArgumentException, and null clears the
        // output, so the write methods throw until a new stream is set.
        if (output instanceof SeekableStream) {
            this.output = (SeekableStream) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        } else {
            this.output = null;
        }
    }

    /**
     * The provider is passed to the ImageWriter base class, which reports it through
     * getOriginatingProvider.
     */
    public TiffImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    /**
     * Returns an empty TiffImageMetadata rather than null, unlike the stream-metadata methods.
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return TiffImageMetadata.empty();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        if (output == null) {
            throw new InvalidOperationException2("stream is null");
        }

        // Resetting byteOrder to zero lets the first image choose it, and the header waits for the
        // first writeToSequence call because it depends on that order.
        sequenceStarted = true;
        headerPending = true;
        byteOrder = 0;
        stream = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        // All checks run before any pixels are read, so a rejected call leaves the sequence state
        // untouched.
        if (!sequenceStarted) {
            throw new InvalidOperationException2("need to call prepareWriteSequence method");
        }

        if (output == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // The stored order is passed in and the resulting order is written back; with metadata, a
        // non-zero stored order is kept, while an image without TiffImageMetadata replaces it with
        // its new options' order.
        int[] byteOrderRef = {this.byteOrder};
        TiffFrame2 frame = buildImage(image, byteOrderRef);
        this.byteOrder = byteOrderRef[0];

        // The header is written after the first frame is built so that it carries the byte order
        // that frame chose; later frames reuse the same ByteWriter.
        if (headerPending) {
            stream = writeHeader(this.byteOrder);
            headerPending = false;
        }
        // true marks sequence mode, which writeImage inverts before calling TiffFrame2.writeFrame.
        writeImage(stream, frame, true);
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Resets all sequence state so that a later prepareWriteSequence starts afresh; the stream
        // is disposed only if a header was ever written.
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
        if (output == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // A single write always starts from the fixed value 19789, so an image with
        // TiffImageMetadata keeps that order, while one without takes the order from its new
        // TiffOptions2.
        this.byteOrder = 19789;

        int[] byteOrderRef = {this.byteOrder};
        TiffFrame2 frame = buildImage(image, byteOrderRef);
        this.byteOrder = byteOrderRef[0];
        // A fresh ByteWriter is made for this one image and disposed right after it, unlike the
        // sequence path, which shares one writer.
        ByteWriter stream = writeHeader(this.byteOrder);
        writeImage(stream, frame, false);
        stream.dispose();
    }

    private ByteWriter writeHeader(int byteOrder) {
        // The writer seeks to offset 0, so each header overwrites the start of the output instead
        // of appending.
        ByteWriter stream = TiffStreamFactory2.create(this.output, byteOrder);
        stream.getStream().seek(0, 0);
        // The TIFF header is the byte-order value, the value 42, then the offset of the first IFD,
        // here 8, directly after the header.
        stream.writeShort((short) byteOrder);
        stream.writeShort((short) 42);

        // Set the offset of the first IFD
        stream.writeLong(8);
        return stream;
    }

    /**
     * The compression swap changes the frame's own options object, so anyone holding the frame
     * afterwards sees the new value; other compression values pass through unchanged.
     */
    private void writeImage(ByteWriter stream, TiffFrame2 frame, boolean inSequence) {
        // Uncompressed output is written with LZW, old-style JPEG with JPEG.
        switch (frame.getOptions().getCompression()) {
            case 1:
                frame.getOptions().setCompression(5);
                break;
            case 6:
                frame.getOptions().setCompression(7);
                break;
        }

        long[][] ifdOffsetsRef = {this.ifdOffsets};
        // The third argument is true for a single write and false inside a sequence.
        TiffFrame2.writeFrame(frame, stream, !inSequence, frame.getOptions(), frame.getPageInfo());
        this.ifdOffsets = ifdOffsetsRef[0];
    }


    /**
     * Builds a TiffFrame2 from the given <code>IIOImage</code> object. If
     * the supplied image contains TiffImageMetadata, it is used as a source of
     * metadata for the image, otherwise metadata is generated based on the
     * rendered image itself. The byte order is read from and stored back to
     * <code>byteRef[0]</code>.
     */
    private TiffFrame2 buildImage(IIOImage iioimage, int[] byteRef) {
        RenderedImage image = iioimage.getRenderedImage();
        IIOMetadata meta = iioimage.getMetadata();

        TiffFrame2 frame = null;

        TiffImageMetadata md;

        int width = image.getWidth();
        int height = image.getHeight();
        // The cast requires the rendered image to be a BufferedImage, or a ClassCastException is
        // thrown; the pixels are fetched once and written into whichever frame is built.
        int [] pixels = ImageUtils.getPixels((BufferedImage)image);
        int image_byteOrder = byteRef[0];

        // Metadata path: options are copied from the metadata's frame and then reconciled with the
        // rendered image by populateTags, so tags that disagree with the actual pixels are
        // replaced.
        if (meta != null && meta instanceof TiffImageMetadata) {
            md = (TiffImageMetadata) meta;
            TiffFrame2 baseFrame = md.getFrame();

            // A non-zero order already chosen by the caller wins; only zero falls back to the
            // order recorded in the metadata's image.
            if (image_byteOrder == 0) {
                image_byteOrder = md.getTiffImage().getByteOrder();
            }

            if (frame == null) {
                TiffOptions2 options = populateTags(image, new TiffOptions2(baseFrame.getOptions()));

                // Create the output frame based on the metadata and rendered image
                frame = new TiffFrame2(options, width, height);
                // The page info of the metadata frame is carried over before the pixels are
                // written.
                frame.finishBuffer(baseFrame.getPageInfo());
                frame.writePixels(new Rectangle2(0, 0, width, height), pixels);
            }
        } else {
            // Without usable metadata, the options start from the value 3, with a single strip
            // holding every row and predictor 2; populateTags resets the predictor to 1 when the
            // first sample is not 8 bits.
            TiffOptions2 options = new TiffOptions2(3);
            options.setRowsPerStrip(height);
            options.setPredictor(2);

            // Each dpi property is cast to Float, scaled to hundredths and truncated; for example
            // 72.345 becomes 7234/100.
            Object dpi_x = image.getProperty("dpiX");
            Object dpi_y = image.getProperty("dpiY");

            if (dpi_x != BufferedImage.UndefinedProperty) {
                options.setXResolution(new LongRational(Float.valueOf((Float) dpi_x * 100).longValue(), 100));
            }

            if (dpi_y != BufferedImage.UndefinedProperty) {
                options.setYResolution(new LongRational(Float.valueOf((Float) dpi_y * 100).longValue(), 100));
            }

            // Unit 2 is set before populateTags, which keeps X and Y resolutions that are already
            // present and copies one to the other when only one exists.
            options.setResolutionUnit(2);
            options = populateTags(image, options);

            frame = new TiffFrame2(options, width, height);
            frame.writePixels(new Rectangle2(0, 0, width, height), pixels);

            // The byte order comes from the newly built options, overriding whatever order the
            // caller passed in.
            image_byteOrder = options.getByteOrder();
        }

        byteRef[0] = image_byteOrder;
        return frame;
    }

    /**
     * Rewrites the options to match the rendered image and returns the same object. Steps depend
     * on earlier ones: the band and alpha split feeds the photometric choice, bit depths and strip
     * size, and the compression chosen here decides how strips are rounded.
     */
    private TiffOptions2 populateTags(RenderedImage image, TiffOptions2 options) {
        ColorModel colorModel = image.getColorModel();
        SampleModel sampleModel = image.getSampleModel();

        // Only the chunky planar configuration is written
        if (options.getPlanarConfiguration() != 1) {
            options.setPlanarConfiguration(1);
        }

        // Configure the photometric interpretation field
        int photometric = -1;
        short[] extraSamples = null;

        // A photometric value already in the options is kept unless it asks for a palette while
        // the color model is not an IndexColorModel; -1 marks it as still to be decided.
        if (options.getTag(262) != null) {
            photometric = options.getPhotometric();
            if (photometric == 3 &&
                    !(colorModel instanceof IndexColorModel)) {
                photometric = -1;
            }
        }

        int[] sampleSize = sampleModel.getSampleSize();
        int numBands = sampleModel.getNumBands();
        int extraSamplesCount = 0;

        // One band is treated as alpha when there is more than one band and the color model has
        // alpha; for example a four-band RGBA image counts three color bands and one extra sample.
        if (numBands > 1 && colorModel != null && colorModel.hasAlpha()) {
            numBands--;
            extraSamplesCount++;

            extraSamples = new short[1];
            if (colorModel.isAlphaPremultiplied()) {
                extraSamples[0] = 1; // Associated alpha
            } else {
                extraSamples[0] = 2; // Unassociated alpha
            }
        }

        // The bitspPixel property overrides the band split: 48 means three bands and no extra
        // sample, and 32 means three bands plus one extra.
        Object bpp = image.getProperty("bitspPixel");
        int nativeBitsPerPixel = 0;

        if (!bpp.equals(BufferedImage.UndefinedProperty)) {
            nativeBitsPerPixel = (Integer) bpp;
        }

        if (nativeBitsPerPixel == 48) {
            numBands = 3;
            extraSamplesCount = 0;
        } else if (nativeBitsPerPixel == 32) {
            numBands = 3;
            extraSamplesCount = 1;
        }

        // Try to infer photometric interpretation if it is not set.
        int photometricDefault;
        // Three color bands default to RGB, value 2, unless a photometric value was kept above.
        if (numBands == 3) {
            photometricDefault = 2; // RGB

            if (photometric == -1) {
                photometric = 2;
            }
        } else if (sampleModel.getNumBands() == 1 &&
                colorModel instanceof IndexColorModel) {

            IndexColorModel indexColorModel = (IndexColorModel) colorModel;
            int red0 = indexColorModel.getRed(0);
            int red1 = indexColorModel.getRed(1);

            boolean isBilevel = false;
            // A two-entry palette counts as bilevel only when both entries are gray, each is pure
            // black or pure white, and the two differ.
            if (indexColorModel.getMapSize() == 2 &&
                    red0 == indexColorModel.getGreen(0) &&
                    red0 == indexColorModel.getBlue(0) &&
                    red1 == indexColorModel.getGreen(1) &&
                    red1 == indexColorModel.getBlue(1) &&
                    (red0 == 0 || red0 == 255) &&
                    (red1 == 0 || red1 == 255) &&
                    red0 != red1) {
                isBilevel = true;
            }
            if (isBilevel) {
                // 1 = black is zero, 0 = white is zero
                photometricDefault =
                        red0 == 0 ? 1 : 0;
                // A kept value of 0 or 1 wins, so a palette with black at index 0 can still be
                // written as white-is-zero.
                if (photometric != 1 &&
                        photometric != 0) {
                    photometric = red0 == 0 ? 1 : 0;
                }
            } else { // ! isBilevel
                // Any other palette forces palette color, overriding a kept photometric value.
                photometricDefault = 3; // palette color
                photometric = photometricDefault;
            }
        } else {
            if (colorModel != null) {
                // Other band counts follow the color space type; for example a four-band CMYK
                // image without alpha gets 5, and gray or unknown spaces get 1.
                int colorSpaceType = colorModel.getColorSpace().getType();
                switch (colorSpaceType) {
                    case ColorSpace.TYPE_Lab:
                        photometricDefault = 8; // CIELab
                        break;
                    case ColorSpace.TYPE_YCbCr:
                        photometricDefault = 6; // YCbCr
                        break;
                    case ColorSpace.TYPE_CMYK:
                        photometricDefault = 5; // separated
                        break;
                    default:
                        photometricDefault = 1; // black is zero
                }
            } else {
                photometricDefault = 1;
            }

            if (photometric == -1) {
                photometric = photometricDefault;
            }
        }

        options.setPhotometric(photometric);

        // Set the compression
        Object obj = image.getProperty("encoderParameters");
        // When defined, the encoderParameters property can change the compression through
        // mapCompression; without a matching entry the current value stays.
        if (!obj.equals(BufferedImage.UndefinedProperty)) {
            int delta = mapCompression(obj, options.getCompression());
            options.setCompression(delta);
        }

        // Set the predictor
        int predictor = options.getPredictor();
        // A predictor is kept only when the first sample is 8 bits and the predictor is 1 or 2;
        // every other case falls back to 1.
        if (sampleSize[0] != 8 ||
                (predictor != 1 &&
                        predictor != 2)) {
            options.setPredictor(1);
        }

        // Decide whether the whole image is written as one segment
        boolean hasSubsampledChroma = false;

        // A whole-image segment is chosen only for three 8-bit bands with tag 34665 present and
        // compression 6; compression 1 with RGB or YCbCr also sets the flag, but useJPEGChroma
        // still needs compression 6.
        if (numBands == 3 &&
                sampleSize[0] == 8 &&
                sampleSize[1] == 8 &&
                sampleSize[2] == 8 &&
                options.getTag(34665) != null) {

            if (options.getCompression() == 1 &&
                    (photometric == 2 ||
                            photometric == 6)){
                hasSubsampledChroma = true;
            } else if (options.getCompression() == 6) {
                hasSubsampledChroma = true;
            }
        }

        boolean useJPEGChroma =
                hasSubsampledChroma &&
                        options.getCompression() == 6;

        // BitsPerSample
        int channels = numBands + extraSamplesCount;

        // Only color bands are scanned for the largest sample size; the extra sample is given the
        // same width.
        int maxSampleSize = 0;
        for (int c = 0; c < numBands; c++) {
            maxSampleSize = Math.max(maxSampleSize, sampleSize[c]);
        }

        // Round up to a supported sample size
        int bitSampleSize = maxSampleSize;
        // Sizes 1, 2, 4, 8, 16 and 32 stay as they are, 3 becomes 4, 5 to 7 become 8, 9 to 15
        // become 16, and anything above 16 becomes 32; for example a 12-bit band is widened to 16.
        if (bitSampleSize == 3) {
            bitSampleSize = 4;
        } else if (bitSampleSize > 4 && bitSampleSize < 8) {
            bitSampleSize = 8;
        } else if (bitSampleSize > 8 && bitSampleSize < 16) {
            bitSampleSize = 16;
        } else if (bitSampleSize > 16) {
            bitSampleSize = 32;
        }

        // Three or four 16-bit channels are written with 8 bits per sample
        if (channels == 3 &&
                bitSampleSize == 16) {
            bitSampleSize = 8;
        }

        if (channels == 4 &&
                bitSampleSize == 16) {
            bitSampleSize = 8;
        }

        // One entry per channel
        int[] bitsPerSample = new int[channels];
        // The cast to short leaves values unchanged here, since bitSampleSize is at most 32.
        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerSample[i] = (short) bitSampleSize;
        }

        // Four 8-bit grayscale channels are written as a single 16-bit sample
        if ((photometric == 1 ||
                photometric == 0) &&
                bitsPerSample.length == 4 &&
                bitsPerSample[0] == 8 &&
                bitsPerSample[1] == 8 &&
                bitsPerSample[2] == 8 &&
                bitsPerSample[3] == 8) {
            bitsPerSample = new int[]{16};
        }

        // A single 1-bit sample is the default and needs no BitsPerSample tag
        if (bitsPerSample.length == 1 && bitsPerSample[0] == 1) {
            // The tag is removed only when the options hold something other than a single 1; a
            // stored single 1 is left in place.
            int[] currentBitsPerSample = options.getBitsPerSample();
            if (currentBitsPerSample == null || currentBitsPerSample.length != 1 || currentBitsPerSample[0] != 1) {
                options.removeTag(258);
            }
        } else {
            options.setBitsPerSample(bitsPerSample);
        }

        // SampleFormat
        TiffDataType2 sampleFormat =  options.getTag(339);
        // A sample format is added only when none exists and samples are 16 or 32 bits: 16-bit
        // USHORT data gives unsigned, 32-bit FLOAT data gives floating point, and any other
        // pairing, such as 32-bit INT, gives signed. One entry is written per sample, as counted
        // by getSamplesPerPixel.
        if (sampleFormat == null && (bitSampleSize == 16 || bitSampleSize == 32)) {
            int javaDataType = sampleModel.getDataType();
            int sampleFormatValue;
            if (bitSampleSize == 16 && javaDataType == DataBuffer.TYPE_USHORT) {
                sampleFormatValue = 1; // unsigned integer
            } else if (bitSampleSize == 32 && javaDataType == DataBuffer.TYPE_FLOAT) {
                sampleFormatValue = 3; // floating point
            } else {
                sampleFormatValue = 2; // signed integer
            }

            int[] sampleFormatArray = new int[options.getSamplesPerPixel()];
            for (int i = 0; i < sampleFormatArray.length; i++) {
                sampleFormatArray[i] = sampleFormatValue;
            }
            options.setSampleFormat(sampleFormatArray);
        } else {
            options.getSampleFormat();
        }

        // ExtraSamples
        if (extraSamples != null) {
            // Only the single alpha entry built above is stored; when no alpha was found, any
            // ExtraSamples tag carried over from the source options is removed.
            options.setExtraSamples(extraSamples[0]);
        } else {
            options.removeTag(338);
        }

        // Bits per Sample
        options.setBitsPerSample(bitsPerSample);

        // ColorMap for palette color images
        if (photometric == 3 &&
                colorModel instanceof IndexColorModel) {
            // The map holds one entry per possible sample value for red, green and blue in three
            // consecutive blocks; 8 bits give 3 × 256 = 768 entries. Components are scaled from 8
            // to 16 bits, so 255 becomes 65535 and 128 becomes 32896, and entries past the
            // palette's size stay 0.
            int[] colorMap = new int[3 * (1 << bitsPerSample[0])];
            IndexColorModel icm = (IndexColorModel) colorModel;
            int mapSize = 1 << bitsPerSample[0];
            int lutSize = icm.getMapSize();

            for (int i = 0; i < Math.min(mapSize, lutSize); i++) {
                colorMap[i] = icm.getRed(i) * 65535 / 255;
                colorMap[mapSize + i] = icm.getGreen(i) * 65535 / 255;
                colorMap[2 * mapSize + i] = icm.getBlue(i) * 65535 / 255;
            }
            options.setColorMap(colorMap);
        } else {
            options.removeTag(320);
        }

        // Resolution information
        TiffDataType2 xres = options.getTag(282);
        TiffDataType2 yres = options.getTag(283);

        // When neither resolution is set, a default is derived: with none of tags 296, 286 and 287
        // present, both become 1/1 with unit 1; otherwise the value comes from the larger image
        // dimension and the unit.
        if (xres == null && yres == null) {
            TiffDataType2 resPair = options.getTag(296);
            LongRational[] resArray = new LongRational[1];

            if (resPair == null &&
                    options.getTag(286) == null &&
                    options.getTag(287) == null) {
                // Default value corresponding to the default resolutionUnit
                resArray[0] = new LongRational(1, 1);
                options.setResolutionUnit(1);
            } else {
                int unit = options.getResolutionUnit();
                // For example an 800 × 600 image gives 800/4 = 200 for inches, and 80000/1016,
                // about 78.7, for centimeters.
                int rAsInt = Math.max(image.getWidth(), image.getHeight());
                switch (unit) {
                    case 3: // centimeter
                        resArray[0] = new LongRational((int) (100L * rAsInt),
                                254*4L);
                        break;
                    case 2: // inch
                        resArray[0] = new LongRational(rAsInt, 4);
                        break;
                    default:
                        resArray[0] = new LongRational(1, 1);
                        break;
                }
            }
            options.setXResolution(resArray[0]);
            options.setYResolution(resArray[0]);
        } else if (xres == null && yres != null)
            options.setXResolution(options.getYResolution());
        else if (xres != null && yres == null)
            options.setYResolution(options.getXResolution());
        // Else xRes != null and yRes != null

        // Image dimensions
        int imageWidth = image.getWidth();
        options.setImageWidth(imageWidth);
        int imageHeight = image.getHeight();
        options.setImageLength(imageHeight);

        // Rows per strip
        long rowsPerStrip;

        // Target strips of about 8 KB
        final int TILE_MAX = 8192;
        // An existing rows-per-strip tag is kept, and a negative value is taken to mean every row.
        if (options.getTag(278) != null) {
            rowsPerStrip = options.getRowsPerStrip();
            if (rowsPerStrip < 0) rowsPerStrip = imageHeight;
        } else {
            // Bits used to encode each pixel
            int bitsPerPixel = bitSampleSize * (numBands + extraSamplesCount);
            // Without that tag, the strip height aims at TILE_MAX bytes but is never below 8 rows;
            // for example width 1000 at 24 bits per pixel gives 3000 bytes per row, 8192 / 3000 =
            // 2, raised to 8. The result is then capped at the image height, so a 5-row image gets
            // one 5-row strip.
            int bytesPerRow = (imageWidth * bitsPerPixel + 7) / 8;
            rowsPerStrip = Math.max(Math.max(TILE_MAX / bytesPerRow, 1), 8);
        }

        // Segment size
        rowsPerStrip = Math.min(rowsPerStrip, imageHeight);
        long segmentWidth = imageWidth;
        long segmentHeight = (int) rowsPerStrip;

        // Tiles are never used
        boolean isFragmented = false;

        // Data Units per Block
        int dataUnitsPerSampleHorizontal = 1;
        int dataUnitsPerSampleVertical = 1;

        // Number of Strips
        int numBlocksAcross =
                (imageWidth + (int) segmentWidth - 1)/(int) segmentWidth;

        // With compression 7 and more than one band, 2 × 2 data units are used, so when several
        // strips are needed their height is rounded to the nearest multiple of 16, at least 16;
        // for example 40 rows become 16 × ((40 + 8) / 16) = 48. Single-band images round to
        // multiples of 8.
        if (options.getCompression() == 7) {
            if (numBands == 1) {
                dataUnitsPerSampleHorizontal = 1;
                dataUnitsPerSampleVertical = 1;
            } else {
                dataUnitsPerSampleHorizontal = 2;
                dataUnitsPerSampleVertical = 2;
            }
            if (isFragmented) {
                // Round the tile size to multiples of 8 data units
                int maxBlockWidth = dataUnitsPerSampleHorizontal;
                int maxBlockHeight = dataUnitsPerSampleVertical;
                int factorX = 8*maxBlockWidth;
                int factorY = 8*maxBlockHeight;
                segmentWidth = Math.max(factorX*((segmentWidth + factorX/2)/factorX), factorX);
                segmentHeight = Math.max(factorY*((segmentHeight + factorY/2)/factorY), factorY);
            } else if (rowsPerStrip < imageHeight) {
                // Round the strip height to a multiple of 8 data units
                int factor = 8*Math.max(dataUnitsPerSampleHorizontal, dataUnitsPerSampleVertical);
                rowsPerStrip = segmentHeight = Math.max(factor*((segmentHeight + factor/2)/factor), factor);
            }
        } else if (useJPEGChroma) {
            // One segment covers the whole image, so numBlocksDown below becomes 1.
            segmentWidth = imageWidth;
            segmentHeight = imageHeight;
        } else if (isFragmented) {
            // Round tile sizes to multiples of 16
            if (segmentWidth % 16 != 0) {
                segmentWidth = Math.max(16*((segmentWidth + 8)/16), 16);
            }

            if (segmentHeight % 16 != 0) {
                segmentHeight = Math.max(16*((segmentHeight + 8)/16), 16);
            }
        }

        // The strip count is rounded up; for example 100 rows in strips of 8 give 13.
        int numBlocksDown =
                (imageHeight + (int) segmentHeight - 1)/(int) segmentHeight;

        // Strip layout: drop the tile tags
        if (!isFragmented) {
            // The tile tags 322 to 325 are removed because the layout uses strips, and the final
            // rows per strip is stored.
            options.removeTag(322);
            options.removeTag(323);
            options.removeTag(324);
            options.removeTag(325);
            options.setRowsPerStrip(rowsPerStrip);
            options.setStripOffsets(new long[]{numBlocksDown});
            options.setStripByteCounts(new long[]{numBlocksDown});
        }
        return options;
    }

    /**
     * Returns a compression type corresponding to the image writer compression
     * param, or the current compression setting.
     */
    private int mapCompression(Object param, int currComp) {
        int rc = currComp;
        ByteSequence id = new ByteSequence("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
        // param must be an array of two-element arrays, each holding a ByteSequence key and an
        // Integer value. Only the first entry whose key equals the fixed id is used, and the loop
        // stops there. Values 2 to 5 pick LZW or a CCITT scheme; any other value, an empty array
        // or no matching entry returns currComp unchanged.
        for (Object o : (Object[]) param) {
            Object[] oa = (Object[]) o;
            ByteSequence sb = (ByteSequence) oa[0];
            int value = (Integer) oa[1];
            if (!sb.equals(id)) continue;

            // Find correct compressor
            switch (value) {
                case 2:
                    rc = 5; // LZW
                    break;
                case 3:
                    rc = 3; // CCITT Group 3
                    break;
                case 4:
                    rc = 4; // CCITT Group 4
                    break;
                case 5:
                    // Case 5 is the last case, so it needs no break.
                    rc = 2; // CCITT modified Huffman RLE
            }
            break;
        }
        return rc;
    }
}
