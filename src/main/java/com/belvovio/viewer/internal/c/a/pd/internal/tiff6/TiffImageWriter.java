/*
 * Writes images as TIFF through the javax.imageio ImageWriter API, either one image per write call
 * or several frames chained into one file by calling prepareWriteSequence, writeToSequence and
 * endWriteSequence in that order. Each image goes through createTiffImage, which copies tag
 * options from a TiffMetadata source frame when one is attached or builds fresh ones.
 * fillTiffFields then derives the photometric interpretation, bit depths, sample format, colour
 * map, resolution and strip layout from the image's colour and sample models.
 * TiffFrame2.writeFrame writes the frame after an eight-byte header holding the byte order mark,
 * the value 42 and the first IFD offset. In sequence mode the header is written once, the
 * DataStream and byte order are kept in fields across frames, and endWriteSequence ends the IFD
 * chain and disposes the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pixels.ImagePixels;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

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
 * TIFF image writer.
 */
public class TiffImageWriter extends ImageWriter {
    /**
     * Destination set by setOutput; write and prepareWriteSequence both refuse to run while it is
     * null.
     */
    private Stream outputStream;
    /**
     * True between prepareWriteSequence and endWriteSequence; writeToSequence throws without it.
     */
    private boolean sequenceStarted = false;
    /**
     * Byte order mark shared by all frames of a sequence; 0 means not chosen yet, so the first
     * frame decides it and later frames reuse it.
     */
    private int byteOrder = 0;
    /**
     * Set by prepareWriteSequence so that only the first writeToSequence call writes the file
     * header and creates tiffStream.
     */
    private boolean firstImage = false;
    /**
     * Stream over outputStream shared by every frame of a sequence; it is created on the first
     * frame and disposed by endWriteSequence.
     */
    private DataStream tiffStream = null;
    private long[] ifdOffsets = null;

    @Override
    public void setOutput(Object output) {
        // Only a Stream is accepted. Null clears the output; any other output is rejected.
        if (output instanceof Stream) {
            this.outputStream = (Stream) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        } else {
            this.outputStream = null;
        }
    }

    /**
     * Initializes a new Tiff writer.
     *
     * @param originatingProvider image writer service provider.
     */
    public TiffImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    // Inherits implementation's JavaDoc
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        // No stream-level metadata is supported, and write and prepareWriteSequence ignore their
        // streamMetadata argument.
        return null;
    }

    // Inherits implementation's JavaDoc
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Returns a TiffMetadata that has no source image and no frame index.
        return TiffMetadata.createDefault();
    }

    // Inherits implementation's JavaDoc
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        // Metadata conversion is not supported; null is returned for any input.
        return null;
    }

    // Inherits implementation's JavaDoc
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    // Inherits implementation's JavaDoc
    @Override
    public boolean canWriteSequence() {
        // Multi-frame files are written through prepareWriteSequence, writeToSequence and
        // endWriteSequence.
        return true;
    }

    /**
     * Starts writing of the sequence to the stream.
     */
    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // Only state is reset here; the header is written by the first writeToSequence call,
        // because the byte order is known only once a frame has been built.
        if (this.outputStream == null) {
            throw new InvalidOperationException2("stream is null");
        }

        this.sequenceStarted = true;
        this.firstImage = true;
        this.tiffStream = null;
    }

    // Inherits implementation's JavaDoc
    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!this.sequenceStarted) {
            throw new InvalidOperationException2("need to call prepareWriteSequence method");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // createTiffImage reads and may replace the byte order through this one-element array;
        // with 0 on the first frame it takes the order from the image's metadata or options.
        int[] byteOrderRef = new int[]{this.byteOrder};
        TiffFrame2 frame = this.createTiffImage(image, byteOrderRef);
        this.byteOrder = byteOrderRef[0];
        if (this.firstImage) {
            // The stream is created once with the first frame's byte order, so every later frame
            // is written in that order too.
            this.tiffStream = DataStreamFactory.create(this.outputStream, this.byteOrder);
            // Seeking to 0 puts the header at the very start of the output, whatever its current
            // position.
            this.tiffStream.getBaseStream().seek(0L, 0);

            // The two-byte byte order mark followed by 42 forms the TIFF signature.
            this.tiffStream.writeShort((short) this.byteOrder);
            this.tiffStream.writeShort((short) 42);
            this.tiffStream.writeUInt(8L); // IFD offset - at first available position after header
            this.firstImage = false;
        }

        long[][] offsetsRef = new long[][]{this.ifdOffsets};
        // Each frame is appended after the previous one; endWriteSequence later reads the last IFD
        // link position from the stream to close the chain.
        TiffFrame2.writeFrame(frame, this.tiffStream, false, frame.getOptions3(), frame.getTags());
        this.ifdOffsets = offsetsRef[0];
    }

    // Inherits implementation's JavaDoc
    @Override
    public void endWriteSequence() throws IOException {
        // Ends the IFD chain by setting the next-IFD link of the last frame written to 0.
        // tiffStream is created by writeToSequence, so it is null when no frame was written.
        if (this.tiffStream != null) {
            this.tiffStream.setPosition(this.tiffStream.getLastIfdLinkPosition());
            this.tiffStream.writeUInt(0L);
            this.tiffStream.dispose();
        }
        // All sequence state returns to its initial values, so a new prepareWriteSequence call
        // starts a fresh file.
        this.firstImage = false;
        this.sequenceStarted = false;
        this.byteOrder = 0;
        this.ifdOffsets = null;
        this.tiffStream = null;
    }

    /**
     * Builds the frame to write and reports the chosen byte order back through byteOrderRef[0].
     * The image must be a BufferedImage, since its pixels are read through a cast.
     */
    private TiffFrame2 createTiffImage(IIOImage image, int[] byteOrderRef) {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        TiffFrame2 frame = null;
        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();
        int[] pixels = ImagePixels.getPixels((BufferedImage) renderedImage);
        int order = byteOrderRef[0];
        // With TiffMetadata attached, the source frame's options and tags are copied, so tags read
        // from an earlier file are written again after fillTiffFields refines them.
        if (metadata != null && metadata instanceof TiffMetadata) {
            TiffMetadata tiffMetadata = (TiffMetadata) metadata;
            TiffFrame2 sourceFrame = tiffMetadata.getImage();
            // The source file's byte order is used only when the caller passed 0; write passes
            // big-endian, so this applies to the first frame of a sequence.
            if (order == 0) {
                order = tiffMetadata.getInfo().getByteOrder();
            }

            if (frame == null) {
                TiffOptions2 options = this.fillTiffFields(renderedImage,
                        new TiffOptions2(sourceFrame.getOptions3()));
                frame = new TiffFrame2(options, width, height);
                frame.setTags(sourceFrame.getTags());
                frame.setPixels(new Rectangle2(0, 0, width, height), pixels);
            }
        } else {
            TiffOptions2 options = new TiffOptions2(0);
            // Resolution comes from the optional dpiX and dpiY properties, which must be Float
            // objects when present.
            Object propX = renderedImage.getProperty("dpiX");
            Object propY = renderedImage.getProperty("dpiY");

            if (propX != BufferedImage.UndefinedProperty) {
                // The dpi is stored in hundredths and truncated: 72.5 dpi becomes 7250/100.
                options.setXResolution(new Rational(
                        Float.valueOf(100 * (Float) propX).longValue(), 100L));
            }
            if (propY != BufferedImage.UndefinedProperty) {
                options.setYResolution(new Rational(
                        Float.valueOf(100 * (Float) propY).longValue(), 100L));
            }
            // resolution unit: inch
            options.setResolutionUnit(2);
            TiffOptions2 fillTiffFields = this.fillTiffFields(renderedImage,
                    options);

            frame = new TiffFrame2(fillTiffFields, width, height);
            frame.setPixels(new Rectangle2(0, 0, width, height), pixels);
            // On this path the byte order comes from the options, replacing whatever the caller
            // passed in.
            order = fillTiffFields.getByteOrder();
        }
        byteOrderRef[0] = order;
        return frame;
    }

    // Inherits implementation's JavaDoc
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {

        if (this.outputStream == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        int[] byteOrderRef = new int[]{19789}; // "MM"
        // Without TiffMetadata the options' byte order replaces this default inside
        // createTiffImage.
        TiffFrame2 frame = this.createTiffImage(image, byteOrderRef);
        int byteOrder = byteOrderRef[0];

        // write uses a local stream and leaves the sequence fields untouched, so it works
        // independently of prepareWriteSequence.
        DataStream tiffStream = DataStreamFactory.create(this.outputStream, byteOrder);

        tiffStream.getBaseStream().seek(0L, 0);
        tiffStream.writeShort((short) byteOrder);
        tiffStream.writeShort((short) 42);
        tiffStream.writeUInt(8L); // IFD offset - at first available position after header

        // old-style JPEG is written as JPEG
        if (frame.getOptions3().getCompression() == 6) {
            frame.getOptions3().setCompression(7);
        }

        TiffFrame2.writeFrame(frame, tiffStream, true, frame.getOptions3(), frame.getTags());
        // Disposing the stream finishes the file; each write call produces a complete single-frame
        // TIFF.
        tiffStream.dispose();
    }

    /**
     * Adjusts options in place for the given image and returns the same object. Where the code
     * checks for them, existing values for photometric, predictor, resolution and rows per strip
     * are kept; the rest is recomputed from the colour and sample models.
     */
    private TiffOptions2 fillTiffFields(RenderedImage image, TiffOptions2 options) {

        ColorModel colorModel = image.getColorModel();
        SampleModel sampleModel = image.getSampleModel();

        int photometric;

        // Samples are always written chunky (planar configuration 1), whatever the source frame
        // had.
        if (options.getPlanarConfiguration() != 1) {
            options.setPlanarConfiguration(1);
        }

        // -1 marks the photometric value as not yet decided.
        photometric = -1;

        // PhotometricInterpretation tag
        if (options.getTag(262) != null) {
            photometric = options.getPhotometric();
            // A palette value from the tag is kept only when the image has an IndexColorModel;
            // otherwise a default is derived below.
            if (photometric == 3
                    && !(colorModel instanceof IndexColorModel)) {
                photometric = -1;
            }
        }

        short[] extraSamples = null;
        int[] sampleSize = sampleModel.getSampleSize();
        int nBands = sampleModel.getNumBands();
        boolean hasAlpha = false;

        // exclude alpha from numBands to get right photometric without extra
        // samples
        if (nBands > 1 && colorModel != null && colorModel.hasAlpha()) {
            nBands -= 1;
            hasAlpha = true;

            extraSamples = new short[1];
            if (colorModel.isAlphaPremultiplied()) {
                extraSamples[0] = 1;
            } else {
                extraSamples[0] = 2;
            }
        }

        // The bitspPixel property, then any colorDepth encoder parameter, may override the band
        // layout taken from the sample model.
        Object propBitsPerPixel = image.getProperty("bitspPixel");
        int bitsPerPixel = 0;
        if (!propBitsPerPixel.equals(BufferedImage.UndefinedProperty)) {
            bitsPerPixel = (Integer) propBitsPerPixel;
        }

        // "Encoder" parameters
        Object propEncoderParameters = image.getProperty("encoderParameters");
        if (!propEncoderParameters.equals(BufferedImage.UndefinedProperty)) {
            Object[] encoderParameters = (Object[]) propEncoderParameters;
            for (Object encoderParamPair : encoderParameters) {
                Object[] objs = (Object[]) encoderParamPair;
                // When several colorDepth pairs are present, the last one wins.
                if (objs[0].equals(EncoderParameterType.colorDepth.getGuid())) {
                    bitsPerPixel = (Integer) objs[1];
                }
            }
        }

        // 24 and 48 bits mean RGB without alpha, and 32 bits means RGB plus alpha; other values
        // leave the sample-model layout in place.
        if ((bitsPerPixel == 48) || (bitsPerPixel == 24)) {
            nBands = 3;
            hasAlpha = false;
        } else if (bitsPerPixel == 32) {
            nBands = 3;
            hasAlpha = true;
        }

        int defaultPhotometric;

        // If there are 3 bands just set to RGB.
        if (nBands == 3) {
            defaultPhotometric = 2;
            if (photometric == -1) {
                photometric = 2;
            }
        }
        // If there is one band and an IndexColorModel then it's bilevel or PALETTE
        else if (sampleModel.getNumBands() == 1
                && colorModel instanceof IndexColorModel) {

            IndexColorModel indexColorModel = (IndexColorModel) colorModel;
            int zero = indexColorModel.getRed(0);
            int one = indexColorModel.getRed(1);
            // A two-entry map whose entries are pure grey, one black (0) and one white (255), is
            // bilevel: the default is 0 when entry 0 is black and 1 when it is white. Any other
            // map is written as palette (3).
            if (indexColorModel.getMapSize() == 2 && zero == indexColorModel.getGreen(0)
                    && zero == indexColorModel.getBlue(0)
                    && one == indexColorModel.getGreen(1)
                    && one == indexColorModel.getBlue(1)
                    && (zero == 0 || zero == 255) && (one == 0 || one == 255)
                    && zero != one) {
                if (zero == 0) {
                    defaultPhotometric = 0;
                } else {
                    defaultPhotometric = 1;
                }
                if (defaultPhotometric != 1 && defaultPhotometric != 0) {
                    photometric = zero == 0 ? 1 : 0;
                }
            } else {
                photometric = 3;
                defaultPhotometric = 3;
            }
        } else {
            if (colorModel != null) {
                ColorSpace colorSpace = colorModel.getColorSpace();
                // Lab maps to 8, YCbCr to 6, CMYK to 5, and any other colour space, or a missing
                // colour model, to 1 (grayscale).
                switch (colorSpace.getType()) {
                    case ColorSpace.TYPE_Lab:
                        defaultPhotometric = 8;
                        break;
                    case ColorSpace.TYPE_YCbCr:
                        defaultPhotometric = 6;
                        break;
                    case ColorSpace.TYPE_CMYK:
                        defaultPhotometric = 5;
                        break;
                    default:
                        defaultPhotometric = 1;
                        break;
                }
            } else {
                defaultPhotometric = 1;
            }
        }

        // An accepted tag value wins over the derived default.
        if (photometric == -1) {
            photometric = defaultPhotometric;
        }
        options.setPhotometric(photometric);

        // Compression changes only when encoder parameters are present; otherwise the copied or
        // default value stays.
        if (!propEncoderParameters.equals(BufferedImage.UndefinedProperty)) {
            options.setCompression(this.resolveCompression(propEncoderParameters,
                    options.getCompression()));
        }

        int predictor = options.getPredictor();

        // The predictor is kept only for 8-bit first samples with a value of 1 or 2; anything else
        // resets it to 1 (no prediction).
        if (sampleSize[0] != 8
                || (predictor != 1 && predictor != 2)) {
            options.setPredictor(1);
        }

        boolean convertJPEGYCbCr = false;

        // EXIF IFD tag
        if (nBands == 3 && sampleSize[0] == 8 && sampleSize[1] == 8
                && sampleSize[2] == 8 && options.getTag(34665) != null) {
            if (options.getCompression() == 1
                    && (photometric == 2 || photometric == 6)) {
                convertJPEGYCbCr = true;
            } else if (options.getCompression() == 6) {
                convertJPEGYCbCr = true;
            }
        }

        // YCbCr without JPEG compression is written as RGB with unassociated alpha
        if (options.getPhotometric() == 6
                && options.getCompression() != 7) {
            options.setPhotometric(2);
            options.setBitsPerSample(new int[]{8, 8, 8, 8});
            options.setExtraSamples(
                    2);
        }

        if (convertJPEGYCbCr && options.getCompression() == 6) {
            convertJPEGYCbCr = true;
        } else {
            convertJPEGYCbCr = false;
        }

        // Work out number of bits of image.
        int[] bits = new int[nBands + (hasAlpha ? 1 : 0)];
        int sum = 0;
        for (int i = 0; i < nBands; i++) {
            sum = Math.max(sum, sampleSize[i]);
        }

        // If bits is 3 then make 4, if bits is between 5 and 7 make 8 etc.
        if (sum == 3) {
            sum = 4;
        } else if (sum > 4 && sum < 8) {
            sum = 8;
        } else if (sum > 8 && sum < 16) {
            sum = 16;
        } else if (sum > 16) {
            sum = 32;
        }

        // Three- and four-sample images with 16-bit samples are reduced to 8 bits, so 48-bit RGB
        // is written as 24-bit.
        if (bits.length == 3 && sum == 16) {
            sum = 8;
        }

        if (bits.length == 4 && sum == 16) {
            sum = 8;
        }

        for (int bitsIndex = 0; bitsIndex < bits.length; bitsIndex++) {
            bits[bitsIndex] = (short) sum;
        }

        // Grayscale with four 8-bit samples is written as one 16-bit sample.
        if (((photometric == 1) || (photometric == 0))
                && bits.length == 4 && bits[0] == 8 && bits[1] == 8
                && bits[2] == 8 && bits[3] == 8) {
            bits = new int[]{16};
        }

        // Bilevel image
        if (bits.length == 1 && bits[0] == 1) {

            int[] bitsPerSample = options.getBitsPerSample();
            if (bitsPerSample == null || bitsPerSample.length != 1
                    || bitsPerSample[0] != 1) {
                options.removeTag(258);
            }
        } else {
            options.setBitsPerSample(bits);
        }

        // SampleFormat tag
        TiffDataType2 sampleFdfoat = options
                .getTag(339);

        // Setting the sample format for 16- and 32-bit samples
        if (sampleFdfoat == null && (sum == 16 || sum == 32)) {
            int dataType = sampleModel.getDataType();
            int value;
            if (sum == 16 && dataType == DataBuffer.TYPE_USHORT) {
                value = 1;
            } else if (sum == 32 && dataType == DataBuffer.TYPE_FLOAT) {
                value = 3;
            } else {
                value = 2;
            }

            int[] sampleFormat = new int[options.getSamplesPerPixel()];
            for (int i = 0; i < sampleFormat.length; i++) {
                sampleFormat[i] = value;
            }
            options.setSampleFormat(sampleFormat);
        } else {
            options.clearSampleFormat();
        }

        // ExtraSamples is written only when the colour model has alpha and the bit-depth override
        // has not cleared hasAlpha; 24-bit output, for example, drops it.
        if (extraSamples != null && hasAlpha) {
            options.setExtraSamples(extraSamples[0]);
        } else {
            options.removeTag(338);
        }

        options.setBitsPerSample(bits);

        // The TIFF colour map holds 2^bits 16-bit values per channel: all reds, then all greens,
        // then all blues. Each 8-bit entry is scaled by 65535/255, so 128 becomes 32896, and slots
        // beyond the model's map size stay 0. With 8-bit samples the array has 768 entries.
        if (photometric == 3
                && colorModel instanceof IndexColorModel) {
            int[] color = new int[3 * (1 << bits[0])];
            IndexColorModel colorModel_ = (IndexColorModel) colorModel;
            int ncolors = 1 << bits[0];
            int nVals = Math.min(ncolors, colorModel_.getMapSize());
            for (int i = 0; i < nVals; i++) {
                color[i] = ((colorModel_.getRed(i) & 0xFF) * 65535 / 255);
                color[ncolors + i] = ((colorModel_.getGreen(i) & 0xFF) * 65535 / 255);
                color[2 * ncolors + i] = ((colorModel_.getBlue(i) & 0xFF) * 65535 / 255);
            }
            options.setColorMap(color);
        } else {
            options.removeTag(320);
        }

        // let the user override resolution settings
        TiffDataType2 xRes = options
                .getTag(282);
        TiffDataType2 yRes = options
                .getTag(283);

        if (xRes == null && yRes == null) {
            TiffDataType2 resolutionUnit = options
                    .getTag(296);

            // A ResolutionUnit, XPosition or YPosition tag makes the value derive from the larger
            // image side: inch gives max/4 (800x600 gives 200/1), centimetre gives 100*max/1016,
            // and any other unit gives 1/1. Without those tags the resolution is 1/1 with unit 1.
            Rational resolution[] = new Rational[1];
            if (resolutionUnit != null
                    || (options.getTag(286) != null
                    || options.getTag(287) != null)) {
                int ru = options.getResolutionUnit();
                int valMax = Math.max(image.getWidth(), image.getHeight());
                switch (ru) {
                    case 2:
                        resolution[0] = new Rational(valMax, 4L);
                        break;
                    case 3:
                        resolution[0] = new Rational((int) (100L * valMax), 1016L);
                        break;
                    default:
                        resolution[0] = new Rational(1L, 1L);
                }
            } else {
                resolution[0] = new Rational(1L, 1L);
                options.setResolutionUnit(1);
            }
            options.setXResolution(resolution[0]);
            options.setYResolution(resolution[0]);
        } else if (xRes == null && yRes != null) {
            options.setXResolution(options.getYResolution());
        } else if (xRes != null && yRes == null) {
            options.setYResolution(options.getXResolution());
        }

        // filling image width and height
        int imageWidth = image.getWidth();
        options.setImageWidth((long) imageWidth);
        int imageHeight = image.getHeight();
        options.setImageLength((long) imageHeight);

        long rowsPerStrip;
        // RowsPerStrip tag
        if (options.getTag(278) != null) {

            rowsPerStrip = options.getRowsPerStrip();
            // A negative value puts the whole image into one strip.
            if (rowsPerStrip < 0L) {
                rowsPerStrip = imageHeight;
            }
        } else {
            final int DEFAULT_BUFFER_SIZE = 8192;
            // Without the tag, the strip height aims at about 8192 bytes but is never below 8
            // rows. For example, 1000-pixel RGB at 8 bits gives 3000 bytes per row, 8192/3000 = 2,
            // which is raised to 8.
            int bytesPerRow = (sum * (nBands + (hasAlpha ? 1 : 0)) * imageWidth + 7) / 8;
            rowsPerStrip = Math.max(
                    Math.max(DEFAULT_BUFFER_SIZE / bytesPerRow, 1), 8);
        }
        // Clamping to the image height keeps short images in a single strip; a height of 5 gives 5
        // rows.
        rowsPerStrip = Math.min(rowsPerStrip, imageHeight);

        // initialization of the flags about creating tiled format or stripped
        boolean inited = false;
        int tileWidth = imageWidth;
        int tileHeight = (int) rowsPerStrip;
        boolean tiling = false;

        // filling other image parameters
        if (options.getCompression() == 7) {
            int verticalSubsampling;
            int horizontalSubsampling;
            if (nBands == 1) {
                verticalSubsampling = 1;
                horizontalSubsampling = 1;
            } else {
                verticalSubsampling = 2;
                horizontalSubsampling = 2;
            }
            if (tiling) { // tiled format
                int widthAlign = 8 * horizontalSubsampling;
                int heightAlign = 8 * verticalSubsampling;
                tileWidth = Math.max(widthAlign * ((tileWidth + widthAlign / 2) / widthAlign), widthAlign);
                tileHeight = Math.max(heightAlign * ((tileHeight + heightAlign / 2) / heightAlign), heightAlign);
            } else if (rowsPerStrip < imageHeight) {
                int stripAlign = 8 * Math.max(horizontalSubsampling, verticalSubsampling);
                rowsPerStrip = tileHeight = Math.max(stripAlign * ((tileHeight + stripAlign / 2) / stripAlign), stripAlign);
            }
        } else if (convertJPEGYCbCr) { // no tiled format
            tileWidth = imageWidth;
            tileHeight = imageHeight;
        } else if (tiling) { // tiled format
            if (tileWidth % 16 != 0) {
                tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
            }
            if (tileHeight % 16 != 0) {
                tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
            }
        }

        // preparing data to file
        int numXTiles = (imageWidth + tileWidth - 1) / tileWidth;
        int numYTiles = (imageHeight + tileHeight - 1) / tileHeight;
        // A strip layout is used, so the four tile tags are removed.
        if (!tiling) { // TIFF format is not tiled
            options.removeTag(322);
            options.removeTag(323);
            options.removeTag(324);
            options.removeTag(325);

            options.setRowsPerStrip(rowsPerStrip);

            int tc = numYTiles;
            options.setStripOffsets(new long[]{tc});
            options.setStripByteCounts(new long[]{tc});
        }
        return options;
    }

    /**
     * Maps the compression encoder parameter to a TIFF compression code. Only the first pair whose
     * key matches decides, and values outside 2 to 5 keep the incoming compression. Each pair must
     * be an Object[] with a ByteSource key, or a cast fails.
     */
    private int resolveCompression(Object propEncoderParameters,
                                             int compression) {
        // encoder parameter key of the compression setting
        ByteSource key = new ByteSource("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
        int compressionType = compression;
        for (Object encoderParamPair : (Object[]) propEncoderParameters) {
            Object[] objs = (Object[]) encoderParamPair;
            ByteSource k = (ByteSource) objs[0];
            // The value is cast before the key is compared, so every pair needs an Integer value,
            // not only the matching one.
            int v = (Integer) objs[1];
            if (k.equals(key)) {
                switch (v) {
                    case 2:
                        compressionType = 5; // LZW
                        break;
                    case 3:
                        compressionType = 3; // CCITT Group 3
                        break;
                    case 4:
                        compressionType = 4; // CCITT Group 4
                        break;
                    case 5:
                        compressionType = 32773; // PackBits
                        break;
                    default:
                        break;
                }
                break;
            }
        }

        return compressionType;
    }

}
