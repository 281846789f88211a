/*
 * Reads a single JPEG image through the ImageIO reader interface, parsing lazily from a
 * ByteStream. setInput stores the stream and clears the parsed flag; each query method then calls
 * ensureParsed, which parses once, caches the parsed image and derives colorType from the
 * settings' sampling factor. That factor also selects the CMYK (2) and YCCK (3) handling in
 * ensureParsed, getImageTypes, fillPixels and applyResolution. read takes ARGB ints from AWT
 * decoding or from the parsed image, writes them into a destination built from the param or the
 * first listed type, and returns it with dpi and pixel-format properties.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats.JpegReader;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory.TiffWriter;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorProfiles;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.imaging.colormodel.ImageTypeSpecifiers;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegTileRenderer;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.utils.ImageUtils;
import com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * An ImageReader for JPEG images.
 *
 */
public class JpegImageReader extends ImageReader {

    /**
     * Set only by setInput; ensureParsed refuses to run while it is null.
     */
    private ByteStream imageInput;
    /**
     * Index into imageTypes chosen by setColorType; it stays 0 until the first parse, and
     * getImageType maps 0 to null.
     */
    private int colorType = 0;
    /**
     * Null until ensureParsed sets it; isCmyk and isYcck dereference it, so they may only run once
     * it is set.
     */
    private JpegImage2 jpegImage = null;
    // indexed by colorType
    private static final ImageTypeSpecifier[] imageTypes;
    /**
     * Cleared by setInput so that a new input is parsed on the next query.
     */
    private boolean parsed = false;

    static {
        // Twelve slots cover colorType values up to 11, but only slots 1, 2, 4 and 6 are always
        // filled, and 5 and 10 only when PYCC is available; every other slot stays null, which
        // getImageTypes checks for.
        imageTypes = new ImageTypeSpecifier[12];
        imageTypes[1] = ImageTypeSpecifiers.grayscaleIndexedType(8);
        imageTypes[2] = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
        imageTypes[6] = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
        imageTypes[4] = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB);
        if (JpegConstants2.ColorSpaces.getPyccColorSpace() != null) {
            // Slot 5 holds three interleaved PYCC bytes without alpha; slot 10 adds a fourth band
            // flagged as non-premultiplied alpha.
            imageTypes[5] = ImageTypeSpecifier.createInterleaved(
                    JpegConstants2.ColorSpaces.getPyccColorSpace(),
                    JpegConstants2.bandIndices[2],
                    DataBuffer.TYPE_BYTE,
                    false,
                    false);

            imageTypes[10] = ImageTypeSpecifier.createInterleaved(
                    JpegConstants2.ColorSpaces.getPyccColorSpace(),
                    JpegConstants2.bandIndices[3],
                    DataBuffer.TYPE_BYTE,
                    true,
                    false);
        }
    }

    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }


    @Override
    public void setInput(Object input) {
        // A ByteStream is used as is and an ImageInputStream is converted. Any other type, or a
        // failed conversion, throws.
        this.imageInput = null;
        this.parsed = false;
        if (input instanceof ByteStream) {
            this.imageInput = (ByteStream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.imageInput = SampleScaler.fromImageInputStream((ImageInputStream) input);
            } catch (IOException ex) {
                this.imageInput = null;
            }
        }

        // A null input matches neither branch and also lands here, so setInput(null) throws.
        if (this.imageInput == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // The superclass call records the flags; with null input the one-argument overload is
        // skipped, leaving imageInput and parsed as they were.
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        if (input != null) {
            setInput(input);
        }
    }


    /**
     * Parses at most once per input; on any exception parsed stays false, so the next query parses
     * again.
     */
    private void ensureParsed() throws IOException {
        if (!parsed) {
            if (imageInput == null)
                throw new IllegalArgumentException("input object was not set");

            // Each attempt builds a fresh SegmentStream and JpegReader over imageInput, and a null
            // parse result becomes an IOException.
            SegmentStream segmentStream = new SegmentStream(imageInput);
            JpegReader reader = new JpegReader();
            this.jpegImage = (JpegImage2) reader.parse(segmentStream, null);
            if (this.jpegImage == null)
                throw new IOException("Unable to read jpeg Image");


            // For factor 2 an unset preview gets a SWOP profile and an unset thumbnail gets sRGB;
            // getImageTypes later hands this pair to customColorType.
            if (this.jpegImage.getSettings().getSamplingFactor() == 2) {
                if (this.jpegImage.getPreview() == null)
                    this.jpegImage.setPreview(ColorProfiles.createSwopColorSpace());

                if (this.jpegImage.getThumbnail() == null)
                    this.jpegImage.setThumbnail(ColorProfiles.createSrgbColorSpace());

            }
            // Factor 3 only raises the extra flag here; its YCCK handling comes from isYcck below.
            if (this.jpegImage.getSettings().getSamplingFactor() == 3) {
                this.jpegImage.setExtraFlag(true);
            }

            // CMYK and YCCK sources are wrapped so their rows are drawn in the default pixel
            // format and repacked to ARGB ints by BytesToArgbConverter; fillPixels later unpacks
            // those ints into four inverted bytes.
            if (isCmyk() || isYcck()) {
                this.jpegImage.setSource(new PixelTransformFrame((JpegTileRenderer) this.jpegImage.getSource(),
                        this.jpegImage.getDefaultPixelFormat()));
            }
            // Runs after the image is fully set up and before parsed is set, so colorType matches
            // the image just parsed.
            setColorType(this.jpegImage);
            parsed = true;
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // One image is always reported, but parsing is forced first so unreadable input fails
        // here.
        ensureParsed();
        return 1;
    }


    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        return this.jpegImage.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        return this.jpegImage.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {

        checkImageIndex(imageIndex);
        ensureParsed();

        // colorType 11 (factor 3) has no filled slot, so defaultSpecifier is null there and the
        // null checks below keep it out of the list.
        ImageTypeSpecifier defaultSpecifier = getImageType(colorType);

        List<ImageTypeSpecifier> specifierList = new ArrayList<ImageTypeSpecifier>(1);

        // Order matters: ImageReader.getDestination uses the first entry when the param names no
        // type, and fillPixels needs a byte-backed raster for CMYK and YCCK. For example, factor 1
        // gives colorType 3 and the list BGR, grayscale, then PYCC if available; factor 0 gives
        // grayscale then BGR.
        switch (colorType) {
            case 1:
                specifierList.add(defaultSpecifier);
                specifierList.add(getImageType(2));
                break;
            case 2:
                specifierList.add(defaultSpecifier);
                break;
            case 3:
                specifierList.add(getImageType(2));
                specifierList.add(getImageType(1));
                if (JpegConstants2.ColorSpaces.getPyccColorSpace() != null)
                    specifierList.add(getImageType(5));
                break;
            case 4:
                // The custom type built from the preview and thumbnail comes before INT_RGB only
                // when isCmyk holds; otherwise INT_RGB is the only entry.
                if (isCmyk()) {
                    specifierList.add(ImageTypeSpecifiers.customColorType(this.jpegImage.getPreview(),
                            this.jpegImage.getThumbnail()));
                }
                specifierList.add(defaultSpecifier);
                break;
            case 5:
            case 11:
                // For a YCCK image the default component type comes first, then BGR, since slot 11
                // is empty.
                if (isYcck()) {
                    ImageTypeSpecifier specifier = ImageTypeSpecifiers.defaultComponentType();
                    specifierList.add(specifier);
                }

                if (defaultSpecifier != null)
                    specifierList.add(defaultSpecifier);
                specifierList.add(getImageType(2));
                break;
            case 6:
                specifierList.add(defaultSpecifier);
                break;
            case 7:
                specifierList.add(getImageType(6));
                break;
            case 10:
                if (defaultSpecifier != null)
                    specifierList.add(defaultSpecifier);
                break;
            // colorType 0, from an unrecognised factor, yields an empty list.
            default:
                break;
        }
        return specifierList.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();
        // Each call wraps the cached parsed image in a new CrossPaintContext.
        return new CrossPaintContext(jpegImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {

        checkImageIndex(imageIndex);
        ensureParsed();
        int[] pixels;
        // Only 24-bit images try AWT: the whole stream is rewound to offset 0, read into memory
        // and decoded by the Toolkit into ARGB ints.
        if (jpegImage.getDefaultPixelFormat().getBitsPerPixel() == 24) {
            //pixels retrieving using AWT
            try {
                imageInput.seek(0L);
                byte[] data = new byte[(int) imageInput.getLength()];
                imageInput.read(data, 0, data.length);

                Image img = Toolkit.getDefaultToolkit().createImage(data);
                // Width and height of -1 grab the whole image; with forceRGB false a non-RGB model
                // can make getPixels return bytes, and the int[] cast then throws into the
                // fallback below.
                PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, false);
                if (!pg.grabPixels()) {
                    throw new IOException("AWT decoding did not complete");
                }
                pixels = (int[]) pg.getPixels();
            } catch (Exception e) {
                // Any AWT failure, including an incomplete grab, falls back to the parsed image's
                // pixels over its full bounds.
                pixels = jpegImage.getPixelsCopy(jpegImage.getBounds());
            }
        } else {
            //default way
            pixels = jpegImage.getPixelsCopy(jpegImage.getBounds());
        }

        // The destination comes from the param or the first listed image type, sized through the
        // public width and height getters.
        BufferedImage img = getDestination(param, getImageTypes(imageIndex), this.getWidth(imageIndex), this.getHeight(imageIndex));
        fillPixels(img, pixels);

        // A BufferedImage takes its properties only at construction, so applyResolution may return
        // a new image over the same raster.
        return applyResolution(img, jpegImage);
    }

    /**
     * pixels must hold at least width times height ints in row order; the CMYK and YCCK branches
     * cast the raster's buffer to DataBufferByte and write four bytes per pixel.
     */
    private void fillPixels(BufferedImage bi, int[] pixels) {
        //fill pixels
        final int width = bi.getWidth();
        final int height = bi.getHeight();

        if (isCmyk()) {
            DataBufferByte buffer = (DataBufferByte) bi.getRaster().getDataBuffer();
            byte[] data = buffer.getData();
            int srcOffset = 0;
            int dstOffset = 0;

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // inversion
                    int argb = pixels[srcOffset++];
                    // Each channel is inverted and written alpha first: ARGB 0xFF00FF80 becomes
                    // bytes 0, 255, 0, 127.
                    int k = 255 - ((argb >> 24) & 0xFF);
                    int c = 255 - ((argb >> 16) & 0xFF);
                    int m = 255 - ((argb >> 8) & 0xFF);
                    int y1 = 255 - ((argb >> 0) & 0xFF);

                    data[dstOffset++] = (byte) k;
                    data[dstOffset++] = (byte) c;
                    data[dstOffset++] = (byte) m;
                    data[dstOffset++] = (byte) y1;
                }
            }
        } else if (isYcck()) {
            DataBufferByte buffer = (DataBufferByte) bi.getRaster().getDataBuffer();
            byte[] data = buffer.getData();
            int srcOffset = 0;
            int dstOffset = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // inversion
                    int argb = pixels[srcOffset++];
                    // Same inversion and byte order as the CMYK branch.
                    int k = 255 - ((argb >> 24) & 0xFF);
                    int c = 255 - ((argb >> 16) & 0xFF);
                    int m = 255 - ((argb >> 8) & 0xFF);
                    int y1 = 255 - ((argb >> 0) & 0xFF);
                    data[dstOffset++] = (byte) k;
                    data[dstOffset++] = (byte) c;
                    data[dstOffset++] = (byte) m;
                    data[dstOffset++] = (byte) y1;
                }
            }
        } else {
            // Every other type is filled by ImageUtils.fillImage straight from the ARGB ints.
            ImageUtils.fillImage(pixels, bi);
        }
    }

    private BufferedImage applyResolution(BufferedImage img, JpegImage2 jpeg) {
        float dpiX = getHorizontalDpi(jpeg);
        float dpiY = getVerticalDpi(jpeg);

        // A missing axis borrows the other: dpiX 0 and dpiY 72 give 72 for both, while both 0 add
        // no dpi properties.
        if (dpiX == 0 && dpiY != 0) {
            dpiX = dpiY;
        }

        if (dpiY == 0 && dpiX != 0) {
            dpiY = dpiX;
        }

        Hashtable<String, Object> props = new Hashtable<String, Object>();
        // After the copying above both values are zero or both non-zero, so this tests for any
        // known resolution.
        if (dpiX * dpiY != 0) {
            props.put("dpiX", dpiX);
            props.put("dpiY", dpiY);
        }

        if (isCmyk() || isYcck()) {
            // CMYK and YCCK results are tagged with this pixelFormat code.
            props.put("pixelFormat", 8207);
        }

        // Existing image properties are copied afterwards and win over the entries above when
        // names clash.
        if (img.getPropertyNames() != null) {
            for (String propName : img.getPropertyNames()) {
                props.put(propName, img.getProperty(propName));
            }
        }

        // With no properties the image is returned unchanged; otherwise a new BufferedImage shares
        // its color model and raster.
        if (props.isEmpty()) {
            return img;
        } else {
            return new BufferedImage(
                    img.getColorModel(),
                    img.getRaster(),
                    img.isAlphaPremultiplied(),
                    props);
        }
    }

    /**
     * Only negative indices are rejected; any non-negative index reads the single image.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0)
            throw new IndexOutOfBoundsException("imageIndex < 0!");
    }

    private ImageTypeSpecifier getImageType(int index) {
        ImageTypeSpecifier imageType = null;

        // Index 0, indexes outside the table and unfilled slots all give null.
        if (index > 0 && index < imageTypes.length) {
            imageType = imageTypes[index];
        }

        return imageType;
    }

    private void setColorType(JpegImage2 jpegImage) {
        int subsampling = jpegImage.getSettings().getSamplingFactor();
        // Maps factor 2 to 4, 4 to 2, 3 to 11, 1 to 3 and 0 to 1; any other value gives 0, which
        // produces an empty type list.
        switch (subsampling) {
            case 2:
                colorType = 4;
                break;
            case 4:
                colorType = 2;
                break;
            case 3:
                colorType = 11;
                break;
            case 1:
                colorType = 3;
                break;
            case 0:
                colorType = 1;
                break;
            default:
                colorType = 0;
                break;
        }
    }


    /**
     * EXIF is used when both X and Y resolutions exist: unit 2 (inch) is returned as is and unit 3
     * (centimetre) is multiplied by 2.54, so 118 per cm gives about 299.7 dpi; any other unit
     * falls through to JFIF.
     */
    private float getHorizontalDpi(JpegImage2 jpegImage) {
        TiffWriter exif = jpegImage.getExifData();
        if (exif != null && exif.getXResolution() != null
                && jpegImage.getExifData().getYResolution() != null) {
            float horzDpi = jpegImage.getExifData().getXResolution().getValue();
            if (exif.getResolutionUnit() == 2) {
                return horzDpi;
            } else if (exif.getResolutionUnit() == 3) {
                return horzDpi * 2.54f;
            }
        }

        // JFIF density units 1 (per inch) and 2 (per cm) are handled the same way; with no usable
        // source 0 is returned, which applyResolution treats as unknown.
        JfifHeader imageInfo = jpegImage.getImageInfo();
        if (imageInfo != null) {
            float horzDpi = imageInfo.getXDensity();
            if (imageInfo.getDensityUnits() == 1) {
                return horzDpi;
            } else if (imageInfo.getDensityUnits() == 2) {
                return horzDpi * 2.54f;
            }
        }

        return 0;
    }

    /**
     * Mirrors getHorizontalDpi with the Y resolution and Y density, including the check that both
     * EXIF resolutions exist.
     */
    private float getVerticalDpi(JpegImage2 jpegImage) {
        TiffWriter exif = jpegImage.getExifData();
        if (exif != null && exif.getXResolution() != null
                && jpegImage.getExifData().getYResolution() != null) {
            float vertDpi = jpegImage.getExifData().getYResolution().getValue();
            if (exif.getResolutionUnit() == 2) {
                return vertDpi;
            } else if (exif.getResolutionUnit() == 3) {
                return vertDpi * 2.54f;
            }
        }

        JfifHeader imageInfo = jpegImage.getImageInfo();
        if (imageInfo != null) {
            float vertDpi = imageInfo.getYDensity();
            if (imageInfo.getDensityUnits() == 1) {
                return vertDpi;
            } else if (imageInfo.getDensityUnits() == 2) {
                return vertDpi * 2.54f;
            }
        }

        return 0;
    }


    /**
     * When SampleScaler is unavailable this and isYcck are false, so factor 2 and 3 images take
     * the plain ARGB path.
     */
    private boolean isCmyk() {
        return SampleScaler.isAvailable() && jpegImage.getSettings().getSamplingFactor() == 2;
    }

    private boolean isYcck() {
        return SampleScaler.isAvailable() && jpegImage.getSettings().getSamplingFactor() == 3;
    }


}
