/*
 * Decodes a JPEG through the ImageIO reader contract. setInput clears earlier state and turns a
 * Stream or ImageInputStream into the Stream that loadJpeg parses. The size, type, metadata and
 * read methods each call loadJpeg first. loadJpeg reads the image once, fills in missing ICC
 * profiles and a CMYK adjuster where the settings call for them, and maps the settings color type
 * to colorType. getImageTypes turns colorType into a list of specifiers, and read uses the first
 * entry as its destination. read fills that destination through the AWT toolkit or by decoding
 * pixels itself, inverts the four channels for CMYK and YCCK, and attaches resolution properties
 * taken from EXIF or JFIF data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageio;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegPixelWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.image4.JpegReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ImagePixels;
import com.belvovio.viewer.internal.exif2.TiffDirectory;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageIO reader for a single JPEG image. The input is parsed on the first query, and every later
 * call until the next setInput reuses that parsed image. Only image 0 exists, though any
 * non-negative index is accepted.
 */
public class JpegImageReader extends ImageReader {

    /**
     * used color type in ImageTypeSpecifier
     * 0 - unknown
     * 1 - grayscale
     * 2 - rgb
     * 3 - ycbcr
     * 4 - cmyk
     * 5 - ycck
     * 6 - adobe_1
     * 7 - adobe_2
     */
    private int colorType = 0;

    /**
     * Source of every parse. read also rewinds it to position 0 and reads it whole for the AWT
     * path, so it must support setPosition and report its length.
     */
    private Stream input = null;
    /**
     * jpegImage and parsed hold the result of loadJpeg. Both are cleared together whenever the
     * input changes, so a new input is parsed again.
     */
    private JpegImage2 jpegImage = null;
    private boolean parsed = false;
    /**
     * Indexed by the COLOR_ constants of JpegConstants2. Twelve slots cover indices 0 to 11, so
     * COLOR_ADOBE_5 (12) has no slot. Slots the static block leaves empty, such as 0, 3, 7, 8, 9
     * and 11, stay null.
     */
    private static final ImageTypeSpecifier[] typeSpecifiers = new ImageTypeSpecifier[12];

    static {
        typeSpecifiers[JpegConstants2.COLOR_GRAY] = com.belvovio.viewer.internal.c.a.pd.internal.imaging8.ImageTypes.createGrayscale(8);
        typeSpecifiers[JpegConstants2.COLOR_RGB] = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
        typeSpecifiers[JpegConstants2.COLOR_ADOBE_1] = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
        typeSpecifiers[JpegConstants2.COLOR_CMYK] = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB);
        // The two interleaved byte types need the color space from getPyccSpace. When that lookup
        // yields null, the YCCK and ADOBE_3 slots stay null and getImageTypes skips them.
        if (JpegConstants2.ColorSpaceHolder.getPyccSpace() != null) {
            // Three bands from BAND_OFFSETS[2] without alpha. The ADOBE_3 type on the next line
            // uses the four offsets of BAND_OFFSETS[3], with the fourth band as non-premultiplied
            // alpha.
            typeSpecifiers[JpegConstants2.COLOR_YCCK] = ImageTypeSpecifier.createInterleaved(JpegConstants2.ColorSpaceHolder.getPyccSpace(), JpegConstants2.BAND_OFFSETS[2], DataBuffer.TYPE_BYTE, false, false);
            typeSpecifiers[JpegConstants2.COLOR_ADOBE_3] = ImageTypeSpecifier.createInterleaved(JpegConstants2.ColorSpaceHolder.getPyccSpace(), JpegConstants2.BAND_OFFSETS[3], DataBuffer.TYPE_BYTE, true, false);
        }
    }

    public JpegImageReader(ImageReaderSpi originator) {
        super(originator);
    }

    /**
     * Clears the parsed state before validating, so a rejected input leaves the reader with no
     * input rather than the old one. An ImageInputStream is wrapped by ColorCodec.wrapStream, and
     * any other type, null included, ends in IllegalArgumentException. super.setInput is not
     * called here, so ImageReader's own input fields change only through the three-argument form.
     */
    @Override
    public void setInput(Object input) {
        this.input = null;
        this.parsed = false;
        this.jpegImage = null;
        if (input instanceof Stream) {
            this.input = (Stream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.input = ColorCodec.wrapStream((ImageInputStream) input);
            } catch (IOException ex) {
                this.input = null; // perhaps, source input value should be restored ?
            }
        }
        // Reached with null when the argument is neither supported kind or when wrapping failed
        // with IOException.
        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    /**
     * Lets the base class validate and record the input and flags first, then rebuilds this
     * reader's own Stream. A null input only clears the parsed state, since the one-argument form
     * would reject it.
     */
    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        if (input != null) {
            setInput(input);
        } else {
            this.input = null;
            this.parsed = false;
            this.jpegImage = null;
        }
    }

    /**
     * Parses at most once per input. parsed is set only after every step succeeds, so a failed
     * parse is retried on the next call. The raw settings color type is used here (2 is CMYK, 3 is
     * YCCK, as in setColorType) because colorType is assigned last.
     */
    private void loadJpeg() throws IOException {
        if (!parsed) {
            if (this.input == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            final OffsetStream offsetStream = new OffsetStream(this.input);
            // The result is cast to JpegImage2, so JpegReader has to return that type here. A null
            // result becomes an IOException and parsed stays false.
            this.jpegImage = (JpegImage2) new JpegReader().readImage(offsetStream, null);
            if (this.jpegImage == null) {
                throw new IOException("Unable to read jpeg Image");
            }
            // Settings color type 2 gets the profile from loadRswopProfile as preview and the sRGB
            // profile as thumbnail, but only when the image carries none. getImageTypes later
            // passes these two to ImageTypes.createCalibrated.
            if (jpegImage.getSettings().getColorType() == 2) {
                if (jpegImage.getPreview() == null) {
                    jpegImage.setPreview(IccProfiles.loadRswopProfile());
                }
                if (jpegImage.getThumbnail() == null) {
                    jpegImage.setThumbnail(IccProfiles.loadSrgbProfile());
                }
            }
            if (jpegImage.getSettings().getColorType() == 3) {
                jpegImage.setPending(true);
            }
            // isCmyk and isYcck read jpegImage, so this check has to follow the read above. The
            // CmykAdjuster is installed only when ColorCodec is supported.
            if (isCmyk() || isYcck()) {
                jpegImage.setCache(new CmykAdjuster(((JpegPixelWriter) ((jpegImage.getPixelWriter()))), jpegImage.getPixelFormat()));
            }
            setColorType(jpegImage);
            parsed = true;
        }
    }

    /**
     * allowSearch is ignored. Calling loadJpeg here makes an unreadable input fail with
     * IOException instead of reporting an image.
     */
    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        loadJpeg();
        // jpegs always have only one image
        return 1;
    }

    /**
     * checkImageIndex runs before loadJpeg, so a negative index fails without parsing the input.
     */
    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadJpeg();
        return jpegImage.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadJpeg();
        return jpegImage.getHeight();
    }

    /**
     * The order of the list matters: read passes it to getDestination, which builds the
     * destination from the first entry unless the param picks another. For GRAY the gray type
     * comes before RGB. For YCBCR, RGB comes first, then gray, then YCCK when available. An
     * UNKNOWN color type gives an empty list, which getDestination rejects.
     */
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadJpeg();

        ImageTypeSpecifier defaultSpecifier = getSpecifier(colorType);
        ArrayList<ImageTypeSpecifier> imageTypes = new ArrayList<ImageTypeSpecifier>(1);
        switch (colorType) {
            case JpegConstants2.COLOR_UNKNOWN:
                break;
            case JpegConstants2.COLOR_GRAY:
                imageTypes.add(defaultSpecifier);
                imageTypes.add(getSpecifier(JpegConstants2.COLOR_RGB));
                break;
            case JpegConstants2.COLOR_RGB:
                imageTypes.add(defaultSpecifier);
                break;
            case JpegConstants2.COLOR_YCBCR:
                imageTypes.add(getSpecifier(JpegConstants2.COLOR_RGB));
                imageTypes.add(getSpecifier(JpegConstants2.COLOR_GRAY));
                if (JpegConstants2.ColorSpaceHolder.getPyccSpace() != null) {
                    imageTypes.add(getSpecifier(JpegConstants2.COLOR_YCCK));
                }
                break;
            // When ColorCodec supports CMYK, the calibrated type built from the preview and
            // thumbnail profiles set in loadJpeg comes first, ahead of the int RGB type.
            case JpegConstants2.COLOR_CMYK:
                if (isCmyk()) {
                    imageTypes.add(com.belvovio.viewer.internal.c.a.pd.internal.imaging8.ImageTypes.createCalibrated(jpegImage.getPreview(), jpegImage.getThumbnail()));
                }
                imageTypes.add(defaultSpecifier);
                break;
            // setColorType maps settings type 3 to COLOR_ADOBE_4, whose slot in typeSpecifiers is
            // never filled. defaultSpecifier is therefore null there, and the list holds the
            // calibrated RGB type when ColorCodec is supported, followed by the BGR type.
            case JpegConstants2.COLOR_YCCK:
            case JpegConstants2.COLOR_ADOBE_4:
                if (isYcck()) {
                    imageTypes.add(com.belvovio.viewer.internal.c.a.pd.internal.imaging8.ImageTypes.createCalibratedRgb());
                }
                if (defaultSpecifier != null) {
                    imageTypes.add(defaultSpecifier);
                }
                imageTypes.add(getSpecifier(JpegConstants2.COLOR_RGB));
                break;
            case JpegConstants2.COLOR_ADOBE_1:
                imageTypes.add(defaultSpecifier);
                break;
            // ADOBE_2 has no slot of its own and borrows the ADOBE_1 type.
            case JpegConstants2.COLOR_ADOBE_2:
                imageTypes.add(getSpecifier(JpegConstants2.COLOR_ADOBE_1));
                break;
            case JpegConstants2.COLOR_ADOBE_3:
                if (defaultSpecifier != null) {
                    imageTypes.add(defaultSpecifier);
                }
                break;
            default:
        }

        return imageTypes.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    /**
     * Builds a fresh JpegMetadata around the parsed image on each call.
     */
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadJpeg();
        return new JpegMetadata(jpegImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        loadJpeg();
        // getWidth and getHeight repeat the index check and loadJpeg, which do nothing more once
        // the image is parsed.
        final int imageWidth = getWidth(imageIndex);
        final int imageHeight = getHeight(imageIndex);
        final BufferedImage destination = getDestination(param, getImageTypes(imageIndex), imageWidth, imageHeight);

        // Only 24-bit images try the AWT toolkit. Any other depth, and any failure of the AWT
        // path, decodes getPixelCount pixels through decodePixels and writes them from the
        // top-left corner.
        if (jpegImage.getPixelFormat().getBitsPerPixel() == 24) {
            // let the AWT toolkit decode the image if possible
            try {
                // The whole stream is read from position 0 into one array sized by its length cast
                // to int, so the toolkit receives the complete file.
                input.setPosition(0);
                byte[] bytes = new byte[(int) input.getLength()];
                input.read(bytes, 0, bytes.length);
                Image image = Toolkit.getDefaultToolkit().createImage(bytes);
                // The grabber delivers pixels in chunks, and each row of a chunk is written at its
                // own position. Only the int[] overload of setPixels is overridden.
                if (!new PixelGrabber(image, 0, 0, -1, -1, false) {
                    @Override
                    public void setPixels(int srcX, int srcY, int srcW, int srcH, ColorModel colorModel, int[] pixels, int srcOffset, int srcScansize) {
                        // Copies one row at a time because the chunk's rows sit srcScansize apart,
                        // starting at srcOffset. For example, with srcOffset 0, srcScansize 640
                        // and srcW 100, row 2 is taken from index 1280.
                        int[] line = new int[srcW];
                        for (int row = 0; row < srcH; row++) {
                            System.arraycopy(pixels, srcOffset + row * srcScansize, line, 0, srcW);
                            writePixelsAt(destination, line, srcX, srcY + row);
                        }
                    }
                }.grabPixels()) {
                    // This IOException is thrown inside the try, so the catch below handles it
                    // like any other failure and the image is decoded manually instead.
                    throw new IOException("AWT decoding did not complete");
                }
            } catch (Exception ex) {
                // decode manually & apply          
                int count = jpegImage.getPixelCount();
                // A failed AWT attempt may already have written some rows. The manual decode
                // writes the destination again from its first pixel.
                int[] pixels = jpegImage.decodePixels(count);
                applyPixels(destination, pixels);
            }
        } else {
            // decode manually & apply
            int count = jpegImage.getPixelCount();
            int[] pixels = jpegImage.decodePixels(count);
            applyPixels(destination, pixels);
        }

        // apply dpi info
        return withDpiProperties(destination, jpegImage);
    }

    private void applyPixels(final BufferedImage destination, int[] pixels) {
        writePixelsAt(destination, pixels, 0, 0);
    }

    /**
     * Writes pixels as one run starting at (offsX, offsY). For CMYK and YCCK the destination must
     * be backed by a DataBufferByte with four bytes per pixel. The run starts at byte (imageWidth
     * * offsY + offsX) * 4 and continues without regard to row ends: width 100, offsX 5 and offsY
     * 2 give byte 820.
     */
    private void writePixelsAt(final BufferedImage destination, int[] pixels, int offsX, int offsY) {
        final int imageWidth = destination.getWidth();
        final int imageHeight = destination.getHeight();

        if (isCmyk() || isYcck()) {
            final byte[] data = ((DataBufferByte) destination.getRaster().getDataBuffer()).getData();
            int pos = (imageWidth * offsY + offsX) * 4;
            // we need cmyk inverted
            for (int i = 0; i < pixels.length; i++) {
                // Each int is split from its top byte down, and each byte is stored as 255 minus
                // its value, so 0x00FF8040 becomes 255, 0, 127, 191.
                final int pix = pixels[i];
                data[pos++] = (byte) (255 - ((pix >> 24) & 0xFF));
                data[pos++] = (byte) (255 - ((pix >> 16) & 0xFF));
                data[pos++] = (byte) (255 - ((pix >> 8) & 0xFF));
                data[pos++] = (byte) (255 - ((pix >> 0) & 0xFF));
            }
        } else {
            ImagePixels.writeTo(pixels, destination, offsX, offsY);
        }
    }

    /**
     * Takes the dpi for each axis from EXIF or JFIF and copies one axis to the other when only one
     * is known, so x 0 and y 72 give 72 for both. The dpi entries are stored only when both values
     * are nonzero. When any property exists, the result is a new BufferedImage over the same
     * raster and color model; otherwise srcImage is returned unchanged.
     */
    private BufferedImage withDpiProperties(BufferedImage srcImage, JpegImage2 jpegImage) {
        float xDpi = getDpiX(jpegImage);
        float yDpi = getDpiY(jpegImage);
        if (xDpi == 0 && yDpi != 0) {
            xDpi = yDpi;
        }
        if (yDpi == 0 && xDpi != 0) {
            yDpi = xDpi;
        }

        final Hashtable<String, Object> properties = new Hashtable<String, Object>();
        if (xDpi * yDpi != 0) {
            properties.put("dpiX", xDpi);
            properties.put("dpiY", yDpi);
        }

        // CMYK and YCCK images are tagged with a fixed pixelFormat value.
        if (isCmyk() || isYcck()) {
            properties.put("pixelFormat", 8207);
        }

        // copy all props from srcImage if available
        if (srcImage.getPropertyNames() != null) {
            // Properties already on srcImage are put last, so they override any dpi or pixelFormat
            // entry computed above.
            for (String name : srcImage.getPropertyNames()) {
                properties.put(name, srcImage.getProperty(name));
            }
        }

        if (properties.isEmpty()) {
            return srcImage;
        }

        return new BufferedImage(srcImage.getColorModel(), srcImage.getRaster(), srcImage.isAlphaPremultiplied(), properties);
    }

    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    /**
     * Returns null for index 0, for any index of 12 or more, and for slots the static block left
     * empty, so callers that may reach those indices check for null.
     */
    private ImageTypeSpecifier getSpecifier(int index) {
        ImageTypeSpecifier result = null;
        if ((index > 0) && (index < typeSpecifiers.length)) {
            result = typeSpecifiers[index];
        }
        return result;
    }

    /**
     * Settings type 3 becomes COLOR_ADOBE_4 rather than COLOR_YCCK, and getImageTypes handles both
     * in one case. Any settings value outside 0 to 4 gives COLOR_UNKNOWN.
     */
    private void setColorType(JpegImage2 jpegImage) {

        switch (jpegImage.getSettings().getColorType()) {
            case 0:
                colorType = JpegConstants2.COLOR_GRAY;
                break;
            case 1:
                colorType = JpegConstants2.COLOR_YCBCR;
                break;
            case 2:
                colorType = JpegConstants2.COLOR_CMYK;
                break;
            case 3:
                colorType = JpegConstants2.COLOR_ADOBE_4;
                break;
            case 4:
                colorType = JpegConstants2.COLOR_RGB;
                break;
            default:
                colorType = JpegConstants2.COLOR_UNKNOWN;
                break;
        }
    }

    /**
     * EXIF resolution takes precedence over JFIF density, but only when both X and Y resolutions
     * are present. Unit 2 (inches) is returned as is, and unit 3 (centimetres) is multiplied by
     * 2.54, so 118.11 per cm gives about 300. Any other EXIF unit falls through to JFIF, where
     * density units 1 and 2 are treated the same way. Anything else gives 0, which
     * withDpiProperties treats as unknown.
     */
    private float getDpiX(JpegImage2 jpegImage) {
        TiffDirectory tiffDirectory = jpegImage.getExifData();
        if (tiffDirectory != null && (tiffDirectory.getXResolution() != null && jpegImage.getExifData().getYResolution() != null)) {
            float x = jpegImage.getExifData().getXResolution().getValue();
            if (tiffDirectory.getResolutionUnit() == 2) {
                return x;
            } else if (tiffDirectory.getResolutionUnit() == 3) {
                return x * 2.54F;
            }
        }

        JfifHeader jfifHeader = jpegImage.getJfif();
        if (jfifHeader != null) {
            float xx = jfifHeader.getXDensity();
            if (jfifHeader.getDensityUnits() == 1) {
                return xx;
            } else if (jfifHeader.getDensityUnits() == 2) {
                return xx * 2.54F;
            }
        }

        return 0;
    }

    /**
     * Mirrors getDpiX for the vertical axis, with the same requirement that both EXIF resolutions
     * exist.
     */
    private float getDpiY(JpegImage2 jpegImage) {
        TiffDirectory tiffDirectory = jpegImage.getExifData();
        if (tiffDirectory != null && (tiffDirectory.getXResolution() != null && jpegImage.getExifData().getYResolution() != null)) {
            float x = jpegImage.getExifData().getYResolution().getValue();
            if (tiffDirectory.getResolutionUnit() == 2) {
                return x;
            } else if (tiffDirectory.getResolutionUnit() == 3) {
                return x * 2.54F;
            }
        }

        JfifHeader jfifHeader = jpegImage.getJfif();
        if (jfifHeader != null) {
            float xx = jfifHeader.getYDensity();
            if (jfifHeader.getDensityUnits() == 1) {
                return xx;
            } else if (jfifHeader.getDensityUnits() == 2) {
                return xx * 2.54F;
            }
        }

        return 0;
    }

    /**
     * jpegImage must already be set, so isCmyk and isYcck are called only after loadJpeg has read
     * the image. Without ColorCodec support both report false, and CMYK-like images take the plain
     * pixel path.
     */
    private boolean isCmyk() {
        return ColorCodec.isSupported() && (jpegImage.getSettings().getColorType() == 2);
    }

    private boolean isYcck() {
        return ColorCodec.isSupported() && (jpegImage.getSettings().getColorType() == 3);
    }
}
