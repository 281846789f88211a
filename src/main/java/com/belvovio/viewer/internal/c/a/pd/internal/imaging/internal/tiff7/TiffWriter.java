/*
 * Encodes java.awt images as TIFF, either one image per write call or several pages through
 * prepareWriteSequence, writeToSequence and endWriteSequence. For each image, toRasterImage builds
 * a TiffFrame2 from the pixels, using either fresh TiffOptions3 or a copy of the options carried
 * by PaintFactory metadata. configureDirectory then fills in photometric, bit depth, sample
 * format, color map, resolution and strip tags. writeHeader opens a ByteStream over the Stream2
 * output and writes the TIFF header, and writeImageData remaps some compression codes before
 * TiffFrame2.writeFrame writes the frame. In a sequence, the header is written once and the same
 * stream is reused for every page until endWriteSequence disposes it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff7;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.BufferedImageConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.TiffStreamFactory2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffFrame2;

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

/// <summary>
/// TIFF image writer.
/// </summary>
public class TiffWriter extends ImageWriter {
    /**
     * Set only by prepareWriteSequence; writeToSequence refuses to run while it is false.
     */
    private boolean sequenceStarted = false;
    /**
     * Carries the byte order value that toRasterImage returns and writeHeader writes as the first
     * header field, not a file offset.
     */
    private int headerOffset = 0;
    /**
     * True from prepareWriteSequence until the first writeToSequence call has written the header.
     */
    private boolean firstPage = false;
    /**
     * Stream shared by all pages of a sequence; it is created by the first page and disposed in
     * endWriteSequence.
     */
    private ByteStream tiffStream = null;
    /**
     * Cleared in endWriteSequence so no strip data carries over into the next sequence.
     */
    private long[] stripOffsets = null;
    /**
     * Destination for every write; it must be set through setOutput before any write method is
     * called.
     */
    private Stream2 output;

    @Override
    public void setOutput(Object output) {
        // Only Stream2 outputs are taken. Null clears the output; any other value is rejected.
        if (output instanceof Stream2) {
            this.output = (Stream2) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        } else {
            this.output = null;
        }
    }

    public TiffWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        // Stream metadata is not supported, so callers get no default.
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
                                               ImageWriteParam param) {
        // Returns PaintFactory metadata, the only metadata type that toRasterImage recognises as a
        // source of frame options.
        return PaintFactory.createMetadata();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        // Metadata conversion is not supported, so null is returned.
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData,
                                            ImageTypeSpecifier imageType,
                                            ImageWriteParam param) {
        // Metadata conversion is not supported, so null is returned.
        return null;
    }

    @Override
    public boolean canWriteSequence() {
        // Enables the prepareWriteSequence, writeToSequence and endWriteSequence calls for
        // multi-page output.
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata)
            throws IOException {
        // Checking the output here makes a missing output fail before any page is attempted.
        if (this.output == null) {
            throw new InvalidOperationException("stream is null");
        }

        // Resets the state so the next writeToSequence writes a fresh header with a byte order of
        // 0, which toRasterImage replaces.
        this.sequenceStarted = true;
        this.firstPage = true;
        this.headerOffset = 0;
        this.tiffStream = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param)
            throws IOException {
        if (!this.sequenceStarted) {
            throw new InvalidOperationException("need to call prepareWriteSequence method");
        }
        if (this.output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // A one-element array is used so toRasterImage can return the byte order together with the
        // frame.
        int[] headerOffsetArray = new int[]{headerOffset};
        TiffFrame2 frame = toRasterImage(image, headerOffsetArray);
        headerOffset = headerOffsetArray[0];
        // Only the first page creates the stream and header; later pages append to the same
        // tiffStream.
        if (this.firstPage == true) {
            this.tiffStream = writeHeader(headerOffset);
            this.firstPage = false;
        }
        // Passing true makes writeFrame receive false as its third argument, while write passes
        // true.
        writeImageData(tiffStream, frame, true);
    }

    @Override
    public void endWriteSequence() throws IOException {
        // tiffStream is only created on the first page, so it is null when no page was written.
        this.firstPage = false;
        // The same cleanup runs whether or not any page was written.
        this.sequenceStarted = false;
        this.headerOffset = 0;
        this.stripOffsets = null;
        if (this.tiffStream != null) {
            this.tiffStream.dispose();
        }
        this.tiffStream = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param)
            throws IOException {
        if (this.output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // 0x4D4D is the byte order mark used for a single image; toRasterImage keeps it only on
        // the metadata path and replaces it with the options' byte order otherwise.
        this.headerOffset = 0x4D4D;
        int[] headerOffsetArray = new int[]{headerOffset};
        TiffFrame2 frame = toRasterImage(image, headerOffsetArray);
        this.headerOffset = headerOffsetArray[0];
        ByteStream stream = writeHeader(headerOffset);
        writeImageData(stream, frame, false);
        // A single write owns its stream, so it is disposed at once rather than kept like
        // tiffStream.
        stream.dispose();
    }

    private ByteStream writeHeader(int bitOrder) {
        // Seeking to 0 means the header always overwrites the start of the output.
        ByteStream stream = TiffStreamFactory2.create(this.output, bitOrder);
        stream.getStream().seek(0L, 0);
        // Byte order mark, TIFF magic number and offset of the first IFD.
        stream.writeShort((short) bitOrder);
        stream.writeShort((short) 42);
        // The first directory is placed at byte 8, directly after this header.
        stream.writeIfdOffset(8L);
        return stream;
    }

    private void writeImageData(ByteStream stream, TiffFrame2 frame, boolean addEntry) {
        // The remap changes the frame's own options, so the code written is 5 where the frame
        // asked for 1, and 7 where it asked for 6. Any other code is left as it is.
        int compression = frame.getOptions().getCompression();
        switch (compression) {
            case 1:
                frame.getOptions().setCompression(5);
                break;
            case 6:
                frame.getOptions().setCompression(7);
                break;
            default:
        }
        // stripOffsets is copied back after the write.
        long[][] stripOffsetsArray = new long[][]{stripOffsets};
        TiffFrame2.writeFrame(frame,
                stream,
                !addEntry,
                frame.getOptions(),
                frame.getPixelData());
        this.stripOffsets = stripOffsetsArray[0];
    }

    private TiffFrame2 toRasterImage(IIOImage image, int[] headerOffset) {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata iioMetadata = image.getMetadata();
        PaintFactory psdImageMetadata = null;
        if (iioMetadata != null && iioMetadata instanceof PaintFactory) {
            psdImageMetadata = (PaintFactory) iioMetadata;
        }

        TiffFrame2 frame = null;

        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();
        // The cast requires a BufferedImage; any other RenderedImage throws ClassCastException.
        int[] pixels = BufferedImageConverter.toPixels((BufferedImage) renderedImage);

        // Holds the incoming byte order value, not extra-sample data, and is returned through
        // headerOffset.
        int extraSamples = headerOffset[0];

        if (psdImageMetadata == null
                || !(psdImageMetadata instanceof PaintFactory)) {
            //generating new frame

            TiffOptions3 options = new TiffOptions3(3);

            // Fresh options write the whole image as one strip with predictor 2, though
            // configureDirectory may later reset both.
            options.setRowsPerStrip((long) height);
            options.setPredictor(2);

            // DPI values come from image properties; a defined value that is not a Float throws
            // ClassCastException on the cast.
            Object dpiXObj = renderedImage.getProperty("dpiX");
            Object dpiYObj = renderedImage.getProperty("dpiY");

            if (dpiXObj != BufferedImage.UndefinedProperty) {
                // Keeps two decimals of the DPI: 72.5 becomes 7250/100, and any further digits are
                // truncated by longValue.
                Rational xRes = new Rational(Float.valueOf((float) dpiXObj * 100).longValue(),
                        100L);
                options.setXResolution(xRes);
            }
            if (dpiYObj != BufferedImage.UndefinedProperty) {
                Rational yRes = new Rational(Float.valueOf((float) dpiYObj * 100).longValue(),
                        100L);
                options.setYResolution(yRes);
            }

            // Set resolution unit.
            options.setResolutionUnit(2);

            TiffOptions3 frameOptions = configureDirectory(renderedImage, options);
            frame = new TiffFrame2(frameOptions, width, height);
            frame.setPixels(new Rectangle2(0, 0, width, height), pixels);

            // On this path the options' byte order always replaces the incoming value.
            extraSamples = frameOptions.getByteOrder();
        } else {
            PaintFactory psdImageMetadata2 = (PaintFactory) psdImageMetadata;
            // The metadata frame supplies the starting options and pixel data; the image's own
            // pixels are then written over the full rectangle.
            TiffFrame2 frame2 = psdImageMetadata2.getFrame();

            // The metadata byte order is used only when the caller passed 0, as the first sequence
            // page does. write passes 0x4D4D and keeps it.
            if (extraSamples == 0) {
                extraSamples = psdImageMetadata2.getOptions().getByteOrder();
            }

            if (frame == null) {
                // Options are copied before configureDirectory changes them, so the metadata
                // frame's options are left untouched.
                TiffOptions3 frameOptions = configureDirectory(renderedImage,
                        new TiffOptions3(frame2.getOptions()));
                frame = new TiffFrame2(frameOptions, width, height);
                frame.replacePixels(frame2.getPixelData());
                frame.setPixels(new Rectangle2(0, 0, width, height), pixels);
            }
        }

        // Returns the chosen byte order to the caller through the array.
        headerOffset[0] = extraSamples;

        return frame;
    }

    /**
     * Derives the TIFF tags from the image's color and sample models, keeping existing tag values
     * where they fit. It returns the same options object it was given, now changed.
     */
    private TiffOptions3 configureDirectory(RenderedImage image, TiffOptions3 frameOptions) {
        ColorModel colorModel = image.getColorModel();
        SampleModel sampleModel = image.getSampleModel();

        // Forcing PlanarConfigContiguous
        if (frameOptions.getPlanarConfiguration() != 1) {
            frameOptions.setPlanarConfiguration(1);
        }

        short[] extraSamples = null;

        // Set the photometric interpretation.
        int photometricInterpretation = -1;

        // An existing photometric value is kept, except that palette value 3 is dropped when the
        // color model has no palette.
        if (frameOptions.getTag(262) != null) {
            photometricInterpretation = frameOptions.getPhotometric();

            if (photometricInterpretation == 3
                    && !(colorModel instanceof IndexColorModel)) {
                photometricInterpretation = -1;
            }
        }

        int[] sampleSize = sampleModel.getSampleSize();
        int numBands = sampleModel.getNumBands();

        boolean hasAlpha = false;

        // The alpha band is counted apart from the color bands. The extra sample value is 1 for
        // premultiplied alpha and 2 otherwise.
        if (numBands > 1 && colorModel != null && colorModel.hasAlpha()) {
            hasAlpha = true;
            numBands--;

            extraSamples = new short[1];

            if (colorModel.isAlphaPremultiplied()) {
                extraSamples[0] = 1;
            } else {
                extraSamples[0] = 2;
            }
        }

        // Extract the original bits per pixel info
        Object bpp = image.getProperty("bitspPixel");
        // The bitspPixel property can override the band layout: 48 means three bands without
        // alpha, and 32 means three bands with alpha.
        int originalBitsPerPixel = 0;

        if (!bpp.equals(BufferedImage.UndefinedProperty)) {
            originalBitsPerPixel = (Integer) bpp;
        }

        // Adjust for the special case of original bpp equal to 48 or 32.
        if (originalBitsPerPixel == 48) {
            numBands = 3;
            hasAlpha = false;
        } else if (originalBitsPerPixel == 32) {
            numBands = 3;
            hasAlpha = true;
        }

        // Set photometric interpretation if not set.
        if (numBands == 3) {
            // Three color bands default to photometric 2 unless a valid value was already kept.
            int defaultPhotometricInterpretation = 2;
            if (photometricInterpretation == -1) {
                photometricInterpretation = defaultPhotometricInterpretation;
            }
        } else if (sampleModel.getNumBands() == 1
                && (colorModel instanceof IndexColorModel)) {
            IndexColorModel icm = (IndexColorModel) colorModel;
            int r0 = icm.getRed(0);
            int r1 = icm.getRed(1);
            int mapSize = icm.getMapSize();
            // A two-entry palette whose entries are pure black and pure white is written as
            // bilevel. Photometric is 1 when entry 0 is black and 0 when it is white, and an
            // existing 0 or 1 is kept.
            if (mapSize == 2
                    && r0 == icm.getGreen(0)
                    && r0 == icm.getBlue(0)
                    && r1 == icm.getGreen(1)
                    && r1 == icm.getBlue(1)
                    && (r0 == 0 || r0 == 255)
                    && (r1 == 0 || r1 == 255)
                    && r0 != r1) {
                int defaultPhotometricInterpretation;
                if (r0 == 0) {
                    defaultPhotometricInterpretation = 1;
                } else {
                    defaultPhotometricInterpretation = 0;
                }
                if (photometricInterpretation != 1
                        && photometricInterpretation != 0) {
                    photometricInterpretation = (r0 == 0) ? 1 : 0;
                }
            } else {
                // Any other single-band palette is written as palette photometric 3.
                photometricInterpretation = 3;
            }
        } else {
            // Remaining layouts default to 1, while Lab, YCbCr and CMYK color spaces select 8, 6
            // and 5.
            int defaultPhotometricInterpretation = 1;

            if (colorModel != null) {
                ColorSpace colorSpace = colorModel.getColorSpace();
                int colorSpaceType = colorSpace.getType();

                switch (colorSpaceType) {
                    case ColorSpace.TYPE_Lab:
                        defaultPhotometricInterpretation = 8;
                        break;
                    case ColorSpace.TYPE_YCbCr:
                        defaultPhotometricInterpretation = 6;
                        break;
                    case ColorSpace.TYPE_CMYK:
                        defaultPhotometricInterpretation = 5;
                        break;
                }
            }

            if (photometricInterpretation == -1) {
                photometricInterpretation = defaultPhotometricInterpretation;
            }
        }
        frameOptions.setPhotometric(photometricInterpretation);

        // Compression changes only when an encoderParameters property is present; otherwise the
        // current setting stays.
        Object encoderParameters = image.getProperty("encoderParameters");
        if (!encoderParameters.equals(BufferedImage.UndefinedProperty)) {
            //setting compression
            int compressionValue = mapCompression(encoderParameters, frameOptions.getCompression());
            frameOptions.setCompression(compressionValue);
        }

        // Reset predictor unless samples are 8-bit and the predictor is valid.
        int predictorValue = frameOptions.getPredictor();

        // A predictor is kept only for 8-bit first samples and only when it is 1 or 2. Any other
        // case falls back to 1.
        if (sampleSize[0] != 8
                || (predictorValue != 1 && predictorValue != 2)) {
            frameOptions.setPredictor(1);
        }

        // Detect 8-bit three-band images with EXIF data that are JPEG compressed.
        boolean subsampleAdjust = false;

        // Applies only to three 8-bit bands with tag 34665 present. It flags compression 1 with
        // photometric 2 or 6, and compression 6 with any photometric.
        if (numBands == 3
                && sampleSize[0] == 8
                && sampleSize[1] == 8
                && sampleSize[2] == 8
                && frameOptions.getTag(34665) != null) {
            if (frameOptions.getCompression() == 1
                    && (photometricInterpretation == 2
                    || photometricInterpretation == 6)) {
                subsampleAdjust = true;
            } else if (frameOptions.getCompression() == 6) {
                subsampleAdjust = true;
            }
        }

        // Only compression 6 sets this flag, which later writes the image as one full-size strip.
        boolean isJpegCompressed = subsampleAdjust && frameOptions.getCompression() == 6;

        // Set up bits per sample.
        int[] bitsPerSample = new  int[numBands + (hasAlpha ? 1 : 0)];

        // Only the color bands are scanned, so the alpha band's size does not raise the maximum.
        int maxSample = 0;

        for (int i = 0; i < numBands; i++) {
            maxSample = Math.max(maxSample, sampleSize[i]);
        }

        // Rounds odd depths up: 3 becomes 4, 5 to 7 becomes 8, 9 to 15 becomes 16, and anything
        // above 16 becomes 32. Depths of 1, 2, 4, 8 and 16 stay as they are.
        if (maxSample == 3) {
            maxSample = 4;
        } else if (maxSample > 4 && maxSample < 8) {
            maxSample = 8;
        } else if (maxSample > 8 && maxSample < 16) {
            maxSample = 16;
        } else if (maxSample > 16) {
            maxSample = 32;
        }

        // Three or four samples at 16 bits are lowered to 8, so 16-bit RGB or RGBA is written as 8
        // bits per sample.
        if (bitsPerSample.length == 3 && maxSample == 16) {
            maxSample = 8;
        }

        if (bitsPerSample.length == 4 && maxSample == 16) {
            maxSample = 8;
        }

        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerSample[i] = (short) maxSample;
        }

        // Collapse four 8-bit samples of a grayscale image into one 16-bit sample
        if ((photometricInterpretation == 1
                || photometricInterpretation == 0)
                && bitsPerSample.length == 4
                && bitsPerSample[0] == 8
                && bitsPerSample[1] == 8
                && bitsPerSample[2] == 8
                && bitsPerSample[3] == 8) {
            // A grayscale photometric with four 8-bit samples becomes a single 16-bit sample.
            bitsPerSample = new int[]{16};
        }

        // Special case for bilevel images.
        if (bitsPerSample.length == 1 && bitsPerSample[0] == 1) {
            // For a single 1-bit sample, the bits-per-sample tag is removed unless it already
            // holds exactly {1}.
            int[] oldBPS = frameOptions.getBitsPerSample();
            if (oldBPS == null || oldBPS.length != 1 || oldBPS[0] != 1) {
                frameOptions.removeTag(258);
            }
        } else {
            frameOptions.setBitsPerSample(bitsPerSample);
        }

        TiffDataType2 sampleFormatObj = frameOptions.getTag(339);

        // A sample format is only added for 16- or 32-bit samples when none exists. The default is
        // 2, with 1 for 16-bit unsigned short data and 3 for 32-bit float data.
        if (sampleFormatObj == null && (maxSample == 16 || maxSample == 32)) {
            int dataType = sampleModel.getDataType();
            int format = 2;

            if (maxSample == 16 && dataType == DataBuffer.TYPE_USHORT) {
                format = 1;
            } else if (maxSample == 32 && dataType == DataBuffer.TYPE_FLOAT) {
                format = 3;
            }

            // The array length follows the options' samples per pixel, which depends on the
            // bits-per-sample values set above.
            int[] sampleFormat = new int[frameOptions.getSamplesPerPixel()];
            for (int i = 0; i < sampleFormat.length; i++) {
                sampleFormat[i] = format;
            }
            frameOptions.setSampleFormat(sampleFormat);
        } else {
            frameOptions.getSampleFormat();
        }

        // Set/clear ExtraSamples field as appropriate.
        if (extraSamples != null) {
            // Only the color-model alpha branch sets extraSamples; alpha implied by the bitspPixel
            // value 32 leaves it null, so the tag is removed.
            frameOptions.setExtraSamples(extraSamples[0]);
        } else {
            frameOptions.removeTag(338);
        }

        frameOptions.setBitsPerSample(bitsPerSample);

        // Set the ColorMap if necessary.
        if (photometricInterpretation == 3 && colorModel instanceof IndexColorModel) {
            // The color map holds three blocks of 2^bits entries, for red, then green, then blue.
            // At 8 bits each block has 256 entries.
            int[] colorMapShorts = new int[3 * (1 << bitsPerSample[0])];

            IndexColorModel icm = (IndexColorModel) colorModel;

            int mapSize = 1 << bitsPerSample[0];
            // Palette entries beyond the map size stay 0, and palette entries beyond 2^bits are
            // dropped.
            int mapLength = Math.min(mapSize, icm.getMapSize());
            // Scales 8-bit values to 16 bits with integer division: 255 becomes 65535 and 128
            // becomes 32896.
            for (int i = 0; i < mapLength; i++) {
                // scale 8 bit values to 16 bits
                colorMapShorts[i] = 65535 * icm.getRed(i) / 255;
                colorMapShorts[i + mapSize] = 65535 * icm.getGreen(i) / 255;
                colorMapShorts[i + 2 * mapSize] = 65535 * icm.getBlue(i) / 255;
            }

            frameOptions.setColorMap(colorMapShorts);
        } else {
            frameOptions.removeTag(320);
        }

        // Determine how to handle resolution.
        TiffDataType2 xResolutionObj = frameOptions.getTag(282);
        TiffDataType2 yResolutionObj = frameOptions.getTag(283);

        // If both resolutions present keep them.
        if (xResolutionObj == null && yResolutionObj == null) {
            // These tags only decide between a resolution of 1/1 and a size-based resolution.
            // Fresh options always carry a resolution unit, so they take the size-based branch.
            TiffDataType2 resolutionUnitObj = frameOptions.getTag(296);

            TiffDataType2 horizontalPixelSizeObj = frameOptions.getTag(286);
            TiffDataType2 verticalPixelSizeObj = frameOptions.getTag(287);

            // Neither resolution present; set using resolution unit.
            Rational[] res = new Rational[1];
            if (resolutionUnitObj == null
                    && horizontalPixelSizeObj == null
                    && verticalPixelSizeObj == null) {
                // Set resolution to unity and resolution unit to match.
                res[0] = new Rational(1L, 1L);
                frameOptions.setResolutionUnit(1);
            } else {
                // Set resolution in order to obtain a standard size.
                int resolutionUnit = frameOptions.getResolutionUnit();
                // The longer side decides the resolution, so that side measures 4 inches or 10.16
                // cm.
                int size = Math.max(image.getWidth(), image.getHeight());

                switch (resolutionUnit) {
                    case 2:
                        // For example, a longer side of 1000 pixels gives 1000/4, which is 250 per
                        // inch.
                        res[0] = new Rational(size, 4L);  // 4in
                        break;
                    case 3:
                        // For example, a longer side of 1000 pixels gives 100000/1016, about 98.4
                        // per cm.
                        res[0] = new Rational(100 * size, 1016L);  // 10.16cm
                        break;
                    default:
                        res[0] = new Rational(1L, 1L);
                        break;
                }
            }

            // Set resolution.
            frameOptions.setXResolution(res[0]);
            // X and Y get the same value so the pixels stay square.
            frameOptions.setYResolution(res[0]);
        } else if (xResolutionObj == null && yResolutionObj != null) {
            // X resolution not present; set to Y resolution.
            frameOptions.setXResolution(frameOptions.getYResolution());
        } else if (xResolutionObj != null && yResolutionObj == null) {
            // Y resolution not present; set to X resolution.
            frameOptions.setYResolution(frameOptions.getXResolution());
        }

        int imageWidth = image.getWidth();
        frameOptions.setImageWidth((long) imageWidth);

        int imageHeight = image.getHeight();
        frameOptions.setImageLength((long) imageHeight);

        // Tiling/striping determination.
        int tileWidth, tileHeight;
        long rowsPerStrip;

        if (frameOptions.getTag(278) != null) {
            rowsPerStrip = frameOptions.getRowsPerStrip();
            // A negative rows-per-strip value means a single strip covering the whole height.
            if (rowsPerStrip < 0) {
                rowsPerStrip = imageHeight;
            }
        } else {
            // Aims for strips of about 8 KB, with at least 8 rows. For example, width 1000 with
            // three 8-bit bands gives 3000 bytes per row, so 8192/3000 is 2, which rises to 8
            // rows. A zero width makes the divisor 0 and throws ArithmeticException.
            int stripSize = 8 * 1024;
            rowsPerStrip = (long) Math.max(
                    Math.max(
                            stripSize / ((imageWidth * (numBands + (hasAlpha ? 1 : 0))
                                    * maxSample + 7) / 8),
                            1),
                    8);
        }

        // A strip never holds more rows than the image has.
        rowsPerStrip = Math.min(rowsPerStrip, imageHeight);

        // Tiled output is never used; the image is always written in strips.
        boolean writeTiled = false;
        tileWidth = imageWidth;
        tileHeight = (int) rowsPerStrip;

        // Setting tile/stripe handling.
        if (frameOptions.getCompression() == 7) {
            int denX, denY;
            // Single-band images round strips to multiples of 8 rows, and multi-band images to
            // multiples of 16.
            if (numBands == 1) {
                denX = 1;
                denY = 1;
            } else {
                denX = 2;
                denY = 2;
            }
            if (writeTiled) {
                int tileWidthMultiple = 8 * denY;
                int tileHeightMultiple = 8 * denX;

                tileWidth = Math.max(tileWidthMultiple * ((tileWidth + tileWidthMultiple / 2) / tileWidthMultiple),
                        tileWidthMultiple);
                tileHeight = Math.max(tileHeightMultiple * ((tileHeight + tileHeightMultiple / 2) / tileHeightMultiple),
                        tileHeightMultiple);

            } else if (rowsPerStrip < imageHeight) {
                int stripHeightMultiple = 8 * Math.max(denY, denX);
                // Rounds to the nearest multiple, with that multiple as the minimum: 20 rows at a
                // multiple of 16 gives (20+8)/16, which is 1, so the strip has 16 rows.
                rowsPerStrip = ((tileHeight + (stripHeightMultiple / 2)) / stripHeightMultiple) * stripHeightMultiple;

                rowsPerStrip = Math.max(rowsPerStrip,
                        stripHeightMultiple);
                tileHeight = (int) rowsPerStrip;
            }
        } else if (isJpegCompressed) {
            tileHeight = imageHeight;
            tileWidth = imageWidth;
        } else if (writeTiled) {
            // Adjust tile size to have dimensions that are a multiple of 16.
            if (tileWidth % 16 != 0) {
                tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
            }
            if (tileHeight % 16 != 0) {
                tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
            }
        }

        int nXTiles = (imageWidth + tileWidth - 1) / tileWidth;
        // Counts strips by rounding up: 100 rows at 16 per strip gives 7 strips.
        int nYTiles = (imageHeight + tileHeight - 1) / tileHeight;

        if (!writeTiled) {
            // Remove tiling tags.
            frameOptions.removeTag(322);
            // Tile tags 322 to 325 are removed because the output is always striped.
            frameOptions.removeTag(323);
            frameOptions.removeTag(324);
            frameOptions.removeTag(325);

            // Set stripwise tiling structures.

            frameOptions.setRowsPerStrip(rowsPerStrip);
            // Offset and byte count arrays have one zeroed slot per strip.
            frameOptions.setStripOffsets(new long[nYTiles]);
            frameOptions.setStripByteCounts(new long[nYTiles]);
        }
        return frameOptions;
    }

    /**
     * Reads encoder parameters as an array of [Guid2, Integer] pairs; any other layout throws
     * ClassCastException. The first pair whose GUID matches decides the result, and later pairs
     * are ignored.
     */
    private int mapCompression(Object compression, int compressionValue) {
        Guid2 encoder_Comp = new Guid2("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");

        for (Object objParam : (Object[]) compression) {
            Object[] param = (Object[]) objParam;
            Guid2 guid = (Guid2) param[0];
            int value = (int) param[1];

            if (guid.equals(encoder_Comp)) {
                // Maps 2 to 5, 3 to 3, 4 to 4 and 5 to 2. Any other value keeps the incoming
                // compression.
                switch (value) {
                    case 2: {
                        compressionValue = 5;
                        break;
                    }
                    case 3: {
                        compressionValue = 3;
                        break;
                    }
                    case 4: {
                        compressionValue = 4;
                        break;
                    }
                    case 5: {
                        compressionValue = 2;
                        break;
                    }
                }
                break;
            }
        }
        // When no pair matches, the incoming compression is returned unchanged.
        return compressionValue;
    }
}
