/*
 * Encodes java.awt images as TIFF through the javax.imageio ImageWriter interface, either one
 * image per write call or several frames into one output between prepareWriteSequence and
 * endWriteSequence. For each image, createFrame copies the pixels and builds a TiffOptions2 tag
 * set. The tags come from a TiffMetadata frame when the image carries one and from image
 * properties otherwise. configure then settles photometric, sample depth, sample format, color
 * map, resolution and strip layout. createStream writes the header at offset 0, and writeFrame
 * adjusts the compression code and hands the frame to TiffFrame2.writeFrame; in a sequence, the
 * byte order and binary stream chosen by the first frame are kept in fields until endWriteSequence
 * disposes the stream.
 */
package com.belvovio.viewer.internal.shared.graphics.imaging.internal.imageio2;

import com.belvovio.viewer.internal.shared.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.binary.BinaryStreamFactory;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.pixels.PixelCopy;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.LongPair;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffFrame2;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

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

public class TiffImageWriter extends ImageWriter {
    /**
     * Target set through setOutput; write, prepareWriteSequence and writeToSequence all refuse to
     * run while it is null.
     */
    private Stream2 outputStream;
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence; writeToSequence throws unless
     * it is true.
     */
    private boolean sequenceStarted = false;
    /**
     * Byte order value written as the header's first 16 bits; 0 means not chosen yet, which lets
     * the first frame's metadata supply it in a sequence.
     */
    private int byteOrder = 0;
    /**
     * True only between prepareWriteSequence and the first writeToSequence, which uses it to
     * create the shared stream and header exactly once.
     */
    private boolean firstImage = false;
    /**
     * Stream shared by every frame of a sequence; it is created on the first frame and disposed in
     * endWriteSequence.
     */
    private BinaryStreamBase binaryStream = null;
    /**
     * Reset to null by endWriteSequence and reassigned in writeFrame.
     */
    private long[] ifdOffsets = null;

    @Override
    public void setOutput(Object output) {
        // Only a Stream2 is stored. Null clears the output; any other object throws.
        if (output instanceof Stream2) {
            this.outputStream = (Stream2) output;
        } else {
            if (output != null) {
                throw new IllegalArgumentException("Illegal output type!");
            }
            this.outputStream = null;
        }
    }

    public TiffImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Returning a TiffMetadata here matters, because createFrame takes its tag-copying branch
        // only when the image's metadata is a TiffMetadata.
        return TiffMetadata.newInstance();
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
        if (this.outputStream == null) {
            throw new InvalidOperationException("stream is null");
        }
        // Resetting byteOrder to 0 lets createFrame take the byte order from the first frame's
        // TiffMetadata source instead of reusing a value left by an earlier write.
        sequenceStarted = true;
        firstImage = true;
        byteOrder = 0;
        binaryStream = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!this.sequenceStarted) {
            throw new InvalidOperationException("need to call prepareWriteSequence method");
        }
        if (this.outputStream == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // createFrame reports the byte order through a one-element array, so the value is boxed in
        // and read back into the field afterwards.
        int[] localBO = new int[]{byteOrder};
        TiffFrame2 frame = createFrame(image, localBO);
        byteOrder = localBO[0];
        // Only the first frame creates the stream and writes the header; later frames append to
        // the same stream, so a byte order set by later frames no longer changes the file.
        if (firstImage) {
            binaryStream = createStream(byteOrder);
            firstImage = false;
        }
        // Passes true, which writeFrame inverts, so TiffFrame2.writeFrame receives false for
        // sequence frames.
        writeFrame(binaryStream, frame, true);
    }

    @Override
    public void endWriteSequence() throws IOException {
        firstImage = false;
        sequenceStarted = false;
        byteOrder = 0;
        ifdOffsets = null;
        // binaryStream is created only by the first writeToSequence call, so it is null when no
        // frame was written.
        if (binaryStream != null) {
            binaryStream.dispose();
        }
        binaryStream = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (this.outputStream == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // "MM" (big-endian) byte order marker
        byteOrder = 19789;
        int[] localBO = new int[]{byteOrder};
        TiffFrame2 frame = createFrame(image, localBO);
        byteOrder = localBO[0];
        // A single write gets its own local stream that shadows the field, writes the header and
        // is disposed right after the frame, so it leaves no sequence state behind.
        BinaryStreamBase binaryStream = createStream(byteOrder);
        // Passes false, which writeFrame inverts, so TiffFrame2.writeFrame receives true for a
        // single image.
        writeFrame(binaryStream, frame, false);
        binaryStream.dispose();
    }

    private BinaryStreamBase createStream(int byteOrder) {
        // Every header starts at offset 0 of the output because of the seek, so each single write
        // overwrites from the start of the stream.
        BinaryStreamBase binaryStream = BinaryStreamFactory.create(this.outputStream, byteOrder);
        binaryStream.getBaseStream().seek(0L, 0);
        // Header layout: the byte order value as 16 bits, the constant 42 as 16 bits, then 8 as a
        // 64-bit value.
        binaryStream.writeInt16((short) byteOrder);
        binaryStream.writeInt16((short) 42);
        binaryStream.writeInt64(8L);
        return binaryStream;
    }

    private void writeFrame(BinaryStreamBase binaryStream, TiffFrame2 frame, boolean firstImageWriteOnly) {
        // Rewrites the compression code before writing: 1 becomes 5 and 6 becomes 7; every other
        // code is left as configured.
        switch (frame.getOptions().getCompression2()) {
            case 1:
                frame.getOptions().setCompression(5);
                break;
            case 6:
                frame.getOptions().setCompression(7);
                break;
            default:
                break;
        }

        long[][] offsets = new long[][]{ifdOffsets};
        // The inverted flag is the only difference between sequence and single-image frames;
        // options and tags are both taken from the frame itself.
        TiffFrame2.writeFrame(frame, binaryStream, !firstImageWriteOnly, frame.getOptions(), frame.getTags());
        ifdOffsets = offsets[0];
    }


    private TiffFrame2 createFrame(IIOImage image, int[] localBO) {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        TiffFrame2 frame = null;
        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();

        // The rendered image must be a BufferedImage, otherwise this cast throws
        // ClassCastException; all pixels are copied once and reused as the frame's full rectangle.
        final int[] pixels = PixelCopy.getPixels((BufferedImage) renderedImage);

        if (metadata != null && metadata instanceof TiffMetadata) {
            TiffMetadata tiffMetadata = (TiffMetadata) metadata;
            TiffFrame2 sourceFrame = tiffMetadata.getFrame();

            // In a sequence only the first frame's metadata sets the byte order, since later calls
            // arrive with a nonzero value; in write the preset value is kept here.
            if (localBO[0] == 0) {
                localBO[0] = tiffMetadata.getSource().getMinSampleValue();
            }
            if (frame == null) {
                // A copy of the source frame's options is reconfigured for this image, while the
                // tags are taken over from the source frame unchanged.
                TiffOptions2 ndr = this.configure(renderedImage, new TiffOptions2(sourceFrame.getOptions()));
                frame = new TiffFrame2(ndr, width, height);
                frame.setTags(sourceFrame.getTags());
                frame.setPixels(new Rectangle2(0, 0, width, height), pixels);
            }

        } else {
            // Without TIFF metadata the frame starts from fresh options with a single strip as
            // tall as the image and predictor 2, though configure may later change both.
            TiffOptions2 options = new TiffOptions2(3);
            options.setRowsPerStrip(height);
            options.setPredictor(2);
            Object propDpiX = renderedImage.getProperty("dpiX");
            Object propDpiY = renderedImage.getProperty("dpiY");
            if (propDpiX != BufferedImage.UndefinedProperty) {
                // dpi properties must be Float values; they are stored as a rational with
                // denominator 100, so 72.5 dpi becomes 7250/100 and digits past two decimals are
                // truncated.
                options.setXResolution(new LongPair(Float.valueOf(((Float) propDpiX) * 100.0F).longValue(), 100L));
            }
            if (propDpiY != BufferedImage.UndefinedProperty) {
                options.setYResolution(new LongPair(Float.valueOf(((Float) propDpiY) * 100.0F).longValue(), 100L));
            }
            options.setResolutionUnit(2);
            TiffOptions2 ndr = this.configure(renderedImage, options);
            frame = new TiffFrame2(ndr, width, height);
            frame.setPixels(new Rectangle2(0, 0, width, height), pixels);
            // Here the byte order always comes from the new options, replacing whatever value the
            // caller passed in.
            localBO[0] = ndr.getByteOrder();
        }

        return frame;
    }

    private TiffOptions2 configure(RenderedImage image, TiffOptions2 ndr) {
        ColorModel colorModel = image.getColorModel();
        SampleModel sampleModel = image.getSampleModel();

        if (ndr.getPlanarConfiguration() != 1) {
            // Samples are always configured as interleaved (planar configuration 1), whatever the
            // source options said.
            ndr.setPlanarConfiguration(1);
        }

        short[] extraSamples = null;

        // Photometric interpretation already present (tag 262); palette (3) needs an IndexColorModel.
        int colorSpaceType = -1;
        if (ndr.getTag(262) != null) {
            colorSpaceType = ndr.getPhotometric();
            if (colorSpaceType == 3 &&
                    !(colorModel instanceof IndexColorModel)) {
                colorSpaceType = -1;
            }
        }

        int[] bitsPerSample = sampleModel.getSampleSize();

        int numBands = sampleModel.getNumBands();
        int numExtraSamples = 0;
        // A single-band image never gets an extra sample, even when its color model reports alpha.
        if (numBands > 1 && colorModel != null && colorModel.hasAlpha()) {
            // The alpha band is written as one extra sample, associated
            // or unassociated depending on premultiplication.
            numBands--;
            numExtraSamples = 1;
            extraSamples = new short[1];
            if (colorModel.isAlphaPremultiplied()) {
                // associated (premultiplied) alpha
                extraSamples[0] = 1;
            } else {
                // unassociated (independent) alpha
                extraSamples[0] = 2;
            }
        }

        int numBits;
        // An image property named bitspPixel overrides the band counts: 48 gives three bands and
        // no extra sample, 32 gives three bands plus one extra sample, and any other value leaves
        // them as derived above.
        Object ndrObj = image.getProperty("bitspPixel");
        if (ndrObj.equals(BufferedImage.UndefinedProperty)) {
            numBits = 0;
        } else {
            numBits = (int) ndrObj;
        }
        switch (numBits) {
            case 48:
                numBands = 3;
                numExtraSamples = 0;
                break;
            case 32:
                numBands = 3;
                numExtraSamples = 1;
                break;
        }

        // Deal with color space and SampleFormat.
        int dataType = sampleModel.getDataType();
        // Three color bands default to photometric 2 unless a valid photometric was already
        // present.
        if (numBands == 3) {
            colorSpaceType = colorSpaceType == -1 ? 2 : colorSpaceType;
        } else if (sampleModel.getNumBands() == 1 &&
                colorModel instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) colorModel;

            // Make sure IndexColorModel is reducible
            boolean isBilevel = true;
            // The two-entry gray test: entries must be pure gray, one of them 0 and the other 255;
            // any other palette is written as palette photometric 3.
            int r0 = icm.getRed(0);
            int r1 = icm.getRed(1);
            if (icm.getMapSize() != 2 ||
                    r0 != icm.getGreen(0) ||
                    r0 != icm.getBlue(0) ||
                    r1 != icm.getGreen(1) ||
                    r1 != icm.getBlue(1) ||
                    (r0 != 0 && r0 != 255) ||
                    (r1 != 0 && r1 != 255) ||
                    r0 == r1) {
                isBilevel = false;
            }

            if (isBilevel) {
                // Determine which entry is black.
                boolean blackIsWhite = r0 != 0;
                if (colorSpaceType != 0 &&
                        colorSpaceType != 1) {
                    colorSpaceType = blackIsWhite ? 0 : 1;
                }
            } else {
                // Not bilevel
                colorSpaceType = 3;
            }
        } else if (colorModel != null) {
            // Other color models map by color space type: Lab to 8, YCbCr to 6, CMYK to 5, and
            // everything else to 1; a valid existing photometric still wins.
            int colorSpaceNdr = colorModel.getColorSpace().getType();
            switch (colorSpaceNdr) {
                case ColorSpace.TYPE_Lab:
                    colorSpaceNdr = 8;
                    break;
                case ColorSpace.TYPE_YCbCr:
                    colorSpaceNdr = 6;
                    break;
                case ColorSpace.TYPE_CMYK:
                    colorSpaceNdr = 5;
                    break;
                default:
                    colorSpaceNdr = 1;
            }
            colorSpaceType = colorSpaceType == -1 ? colorSpaceNdr : colorSpaceType;
        } else {
            // With no color model at all, photometric defaults to 1.
            colorSpaceType = colorSpaceType == -1 ? 1 : colorSpaceType;
        }

        // Set the photometric type field.
        ndr.setPhotometric(colorSpaceType);

        Object encoderParams = image.getProperty("encoderParameters");
        if (!encoderParams.equals(BufferedImage.UndefinedProperty)) {
            // An encoderParameters property can override the compression code through
            // getCompression; when the property is undefined the current code stays.
            ndr.setCompression(getCompression(encoderParams, ndr.getCompression2()));
        }

        // Reset the predictor unless it is valid for 8-bit samples.
        int predictor = ndr.getPredictor();
        // Only bitsPerSample[0] is checked, so a 16-bit image ends up with predictor 1 even if
        // predictor 2 was requested.
        if (bitsPerSample[0] != 8 ||
                (predictor != 1 &&
                        predictor != 2)) {
            ndr.setPredictor(1);
        }

        // Determine whether YCbCr conversion applies (needs an EXIF IFD, tag 34665).
        boolean convertYCC = false;
        // Conversion is considered only for three 8-bit color bands and only when tag 34665 is
        // present.
        if (numBands == 3 &&
                bitsPerSample[0] == 8 &&
                bitsPerSample[1] == 8 &&
                bitsPerSample[2] == 8 &&
                ndr.getTag(34665) != null) {
            if (ndr.getCompression2() == 1 &&
                    (colorSpaceType == 2 ||
                            colorSpaceType == 6)) {
                convertYCC = true;
            } else if (ndr.getCompression2() == 6) {
                convertYCC = true;
            }
        }

        boolean writeYCbCr = convertYCC && ndr.getCompression2() == 6;

        // Determine whether sample depth must be promoted.
        int maxBitDepth = 0;
        // Sized for color bands plus the alpha or extra sample, so an RGBA image has four entries.
        int[] promotedBitsPerSample = new int[numBands + numExtraSamples];
        for (int band = 0; band < numBands; band++) {
            maxBitDepth = Math.max(maxBitDepth, bitsPerSample[band]);
        }

        // Depths are rounded up to 4, 8, 16 or 32; for example 3 becomes 4, 5 becomes 8, 12
        // becomes 16 and 24 becomes 32, while 1, 2, 4, 8 and 16 stay as they are.
        if (maxBitDepth == 3) {
            maxBitDepth = 4;
        } else if (maxBitDepth > 4 && maxBitDepth < 8) {
            maxBitDepth = 8;
        } else if (maxBitDepth > 8 && maxBitDepth < 16) {
            maxBitDepth = 16;
        } else if (maxBitDepth > 16) {
            maxBitDepth = 32;
        }

        // Images with three or four samples are reduced from 16 to 8 bits per sample.
        if (promotedBitsPerSample.length == 3 && maxBitDepth == 16) {
            maxBitDepth = 8;
        }
        if (promotedBitsPerSample.length == 4 && maxBitDepth == 16) {
            maxBitDepth = 8;
        }

        // All samples share the single promoted depth, so mixed depths such as 5-6-5 become 8-8-8.
        for (int i = 0; i < promotedBitsPerSample.length; i++) {
            promotedBitsPerSample[i] = (short) maxBitDepth;
        }

        // Check for gray images masquerading as bilevel images.
        if ((colorSpaceType == 0 ||
                colorSpaceType == 1) &&
                promotedBitsPerSample.length == 4 &&
                promotedBitsPerSample[0] == 8 &&
                promotedBitsPerSample[1] == 8 &&
                promotedBitsPerSample[2] == 8 &&
                promotedBitsPerSample[3] == 8) {
            // The four 8-bit samples are replaced by one 16-bit entry, so the array length changes
            // from 4 to 1 for the later steps.
            promotedBitsPerSample = new int[]{16};
        }

        if (promotedBitsPerSample.length == 1 && promotedBitsPerSample[0] == 1) {
            // For bilevel images, drop a BitsPerSample entry (tag 258)
            // that does not already describe a single 1-bit sample.
            int[] oldBitsPerSample = ndr.getBitsPerSample();
            if (oldBitsPerSample == null ||
                    oldBitsPerSample.length != 1 ||
                    oldBitsPerSample[0] != 1) {
                ndr.removeTag(258);
            }
        } else {
            ndr.setBitsPerSample(promotedBitsPerSample);
        }

        // Check data type and arrange the fields SampleFormat (tag 339).
        TiffDataEntry sampleFormatField = ndr.getTag(339);


        // An existing SampleFormat tag is left alone; otherwise 16-bit unsigned-short data gets
        // format 1, 32-bit float data gets format 3, and other 16- or 32-bit data gets format 2.
        if (sampleFormatField == null &&
                (maxBitDepth == 16 || maxBitDepth == 32)) {
            int sampleFormat;
            if (maxBitDepth == 16 && dataType == DataBuffer.TYPE_USHORT) {
                sampleFormat = 1;
            } else if (maxBitDepth == 32 && dataType == DataBuffer.TYPE_FLOAT) {
                sampleFormat = 3;
            } else {
                sampleFormat = 2;
            }

            // One SampleFormat value is written per sample, using the options' samples-per-pixel
            // count rather than the promoted array length.
            int[] sampleFormatArray = new int[ndr.getSamplesPerPixel()];
            for (int i = 0; i < sampleFormatArray.length; i++) {
                sampleFormatArray[i] = sampleFormat;
            }
            ndr.setSampleFormat(sampleFormatArray);
        } else {
            ndr.getSampleFormat();
        }

        // Write ExtraSamples field (tag 338).
        if (extraSamples != null) {
            // Only the first and only extra-sample code is stored; images without alpha lose any
            // inherited ExtraSamples tag.
            ndr.setExtraSamples(extraSamples[0]);
        } else {
            ndr.removeTag(338);
        }

        // <-- Write remaining fields.
        // bits per sample
        ndr.setBitsPerSample(promotedBitsPerSample);

        // ColorMap (tag 320)
        if (colorSpaceType == 3 &&
                colorModel instanceof IndexColorModel) {
            // The color map holds all red values, then all green, then all blue, each section
            // 2^bits long.
            int[] colorMap = new int[3 * (1 << promotedBitsPerSample[0])];
            IndexColorModel indexColorModel = (IndexColorModel) colorModel;
            int mapSize = 1 << promotedBitsPerSample[0];
            // Palettes smaller than the map leave their remaining slots at 0; for example a 4-bit
            // map (16 slots) filled from 10 colors has zeros in slots 10 to 15 of each section.
            int ncolours = Math.min(mapSize, indexColorModel.getMapSize());
            for (int i = 0; i < ncolours; i++) {
                // Each 8-bit component is scaled to 16 bits: 255 becomes 65535 and 128 becomes
                // 65535 * 128 / 255 = 32896.
                colorMap[i] = 0xffff * indexColorModel.getRed(i) / 0xff;
                colorMap[mapSize + i] =
                        0xffff * indexColorModel.getGreen(i) / 0xff;
                colorMap[2 * mapSize + i] =
                        0xffff * indexColorModel.getBlue(i) / 0xff;
            }

            ndr.setColorMap(colorMap);
        } else {
            // Remove the entry for ColorMap if present.
            ndr.removeTag(320);
        }

        // Resolution (tags 282 and 283)
        TiffDataEntry xTagEntry = ndr.getTag(282);
        TiffDataEntry yTagEntry = ndr.getTag(283);
        if (xTagEntry == null && yTagEntry == null) {
            // No resolution info has been set: derive it from the
            // ResolutionUnit (296) and XPosition/YPosition (286/287) fields.
            TiffDataEntry resolutionUnitField =
                    ndr.getTag(296);
            LongPair[] defaultResolution = new LongPair[]{new LongPair(1L, 1L)};

            // With neither a ResolutionUnit nor position tags, unit 1 is set and both resolutions
            // fall back to 1/1.
            if (resolutionUnitField == null &&
                    ndr.getTag(286) == null &&
                    ndr.getTag(287) == null) {
                // Use the default resolution and set ResolutionUnit.
                ndr.setResolutionUnit(1);
            } else {
                // Keep the ResolutionUnit already set and derive the resolution from it.
                int resolutionUnit = ndr.getResolutionUnit();
                // The derived resolution uses the longer image side: for an 800 by 600 image, unit
                // 2 gives 800/4 and unit 3 gives 80000/1016.
                int imageDimension = Math.max(image.getWidth(), image.getHeight());

                switch (resolutionUnit) {
                    case 2:
                        defaultResolution[0] = new LongPair((imageDimension), 4L);
                        break;
                    case 3:
                        defaultResolution[0] =
                                new LongPair((int) (100L * imageDimension), 1016L);
                        break;
                    default:
                        defaultResolution[0] = new LongPair(1L, 1L);
                }
            }
            ndr.setXResolution(defaultResolution[0]);
            ndr.setYResolution(defaultResolution[0]);
        } else if (xTagEntry == null && yTagEntry != null) {
            // When only one axis has a resolution, it is copied to the other, so both tags always
            // end up present.
            ndr.setXResolution(ndr.getYResolution());
        } else if (xTagEntry != null && yTagEntry == null) {
            ndr.setYResolution(ndr.getXResolution());
        }

        // ImageWidth
        int width = image.getWidth();
        ndr.setImageWidth(width);

        // ImageLength
        int height = image.getHeight();
        ndr.setImageLength(height);


        // RowsPerStrip (tag 278)
        long rowsPerStrip;
        if (ndr.getTag(278) != null) {
            // Set rowsPerStrip to the value contained in ndr.
            rowsPerStrip = ndr.getRowsPerStrip();
            if (rowsPerStrip < 0) { // Handle (2^32 -1) rows/strip case
                rowsPerStrip = height;
            }
        } else {
            // Natural stripByteCount maximum
            int stripBytesMax = 8192;
            // Targets about 8192 bytes per strip: for 8-bit RGB at width 1000 a row is (8 * 3 *
            // 1000 + 7) / 8 = 3000 bytes, so 8192 / 3000 gives 2. A row size of zero (zero width
            // or depth) makes this division throw ArithmeticException.
            long desiredRowsPerStrip = stripBytesMax /
                    (((maxBitDepth *
                            (numBands + numExtraSamples) *
                            width + 7)) / 8);
            // The outer max enforces at least 8 rows per strip, so the example above ends up with
            // 8 rows.
            rowsPerStrip = Math.max(Math.max(desiredRowsPerStrip, 1), 8);
        }

        // Never use more rows per strip than the image has.
        rowsPerStrip = Math.min(rowsPerStrip, height);

        // TileWidth, TileLength
        int tileWidth = width;
        int tileHeight = (int) rowsPerStrip;

        // Tiling is never enabled here; the image is always written in strips.
        boolean isTiled = false;

        // For compression 7, a strip shorter than the image is rounded to the nearest multiple of
        // 8 rows for one band or 16 rows otherwise, and at least one multiple; for example 40 rows
        // with three bands become 48.
        if (ndr.getCompression2() == 7) {
            int subsample0;
            int subsample1;
            if (numBands == 1) {
                subsample0 = 1;
                subsample1 = 1;
            } else {
                subsample0 = 2;
                subsample1 = 2;
            }
            if (!isTiled) {
                if (rowsPerStrip < height) {
                    int factor = 8 * Math.max(subsample0, subsample1);
                    rowsPerStrip = tileHeight = Math.max(factor * ((tileHeight + factor / 2) / factor), factor);
                }
            } else {
                int factor0 = 8 * subsample0;
                int factor1 = 8 * subsample1;
                tileWidth = Math.max(factor0 * ((tileWidth + factor0 / 2) / factor0), factor0);
                tileHeight = Math.max(factor1 * ((tileHeight + factor1 / 2) / factor1), factor1);
            }
        } else if (writeYCbCr) {
            tileWidth = width;
            tileHeight = height;
        } else if (isTiled) {
            if (tileWidth % 16 != 0) {
                tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
            }
            if (tileHeight % 16 != 0) {
                tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
            }
        }

        // Determine number of tiles in X and Y direction.
        int tilesAcross = (width + tileWidth - 1) / tileWidth;
        int tilesDown = (height + tileHeight - 1) / tileHeight;

        if (!isTiled) {
            // Remove TileWidth, TileLength, TileOffsets and TileByteCounts.
            ndr.removeTag(322);
            ndr.removeTag(323);
            ndr.removeTag(324);
            ndr.removeTag(325);
            // In strip layout the strip offsets and byte counts are set to one-element arrays
            // whose single value is the strip count tilesDown.
            ndr.setRowsPerStrip(rowsPerStrip);
            ndr.setStripOffsets(new long[]{tilesDown});
            ndr.setStripByteCounts(new long[]{tilesDown});
        }
        return ndr;
    }

    private int getCompression(Object encoderParams, int compression) {
        // The parameter list must be an Object[] of Object[] pairs, each holding a BufferSource
        // identifier and an Integer value type; only the first pair whose identifier equals this
        // one decides the result.
        BufferSource tiffGUID = new BufferSource("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
        Object[] params = (Object[]) encoderParams;
        for (Object entry : params) {
            Object[] attributes = (Object[]) entry;
            BufferSource guid = (BufferSource) attributes[0];
            int encoderParameterValueType = (Integer) attributes[1];
            if (guid.equals(tiffGUID)) {
                // Value types 2, 3, 4 and 5 map to compression codes 5, 3, 4 and 2; any other type
                // on the matching entry keeps the current compression.
                switch (encoderParameterValueType) {
                    case 2:
                        return 5;
                    case 3:
                        return 3;
                    case 4:
                        return 4;
                    case 5:
                        return 2;
                }
                return compression;
            }
        }
        // An empty list or one with no matching identifier also keeps the current compression.
        return compression;
    }

}
