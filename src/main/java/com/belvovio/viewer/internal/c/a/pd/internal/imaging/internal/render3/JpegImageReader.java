/*
 * ImageIO reader that exposes a single image parsed from a Stream2 or an ImageInputStream.
 * setInput stores the source and clears the parsed flag. Every query first calls parseJpeg, which
 * parses once and caches a TiffCompressor with quality 100 and color defaults filled in. read
 * takes its destination image from getImageTypes and installs a RenderOperationWithImage decoder
 * that carries that image. It then commits the source and finishes the image through ImageChecks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.checks.ImageChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converter.BufferedImageConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.detect.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.JpegParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.TiffCompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.specifiers.TypeSpecifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class JpegImageReader extends ImageReader {
    private Stream2 dataSource = null;
    /**
     * Cached parse result; it is valid only while parsed is true and is replaced on the first
     * parse after new input.
     */
    private TiffCompressor jpegImage = null;
    private boolean parsed = false;

    public JpegImageReader(ImageReaderSpi theProvider) {
        super(theProvider);
    }

    @Override
    public void setInput(Object input) {
        // The previous source and parse state are cleared before the type check, so the new input
        // is parsed afresh. Any input other than Stream2 or ImageInputStream, null included, ends
        // in IllegalArgumentException, and so does a failed format detection.
        this.dataSource = null;
        this.parsed = false;
        if (input instanceof Stream2) {
            this.dataSource = (Stream2) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.dataSource = ImageFormatDetector.detect((ImageInputStream) input);
            } catch (IOException ioe) {
                this.dataSource = null;
            }
        }
        if (this.dataSource == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        // null goes only to the base class, because the single-argument overload would reject it.
        if (input != null) {
            setInput(input);
        }
    }


    /**
     * Parses only once per input. If parsing throws, parsed stays false and the next call tries
     * again.
     */
    private void parseJpeg() throws IOException {
        if (!this.parsed) {
            if (this.dataSource == null) {
                throw new IllegalArgumentException("input object was not set");
            } else {
                BinaryStream stream = new BinaryStream(this.dataSource);
                this.jpegImage = (TiffCompressor) new JpegParser().parse(stream, null);
                if (this.jpegImage == null) {
                    throw new IOException("Unable to read jpeg Image");
                } else {
                    // Quality is forced to 100 on each parsed header. For color mode 2, a missing
                    // color space defaults to sRGB and a missing ICC profile to the grayscale
                    // profile; color mode 3 turns on CMYK inversion.
                    this.jpegImage.getHeader().setQuality(100);
                    if (this.jpegImage.getHeader().getColorMode() == 2) {
                        if (this.jpegImage.getColorSpace() == null) {
                            this.jpegImage.setColorSpace(IccProfiles.sRgb());
                        }

                        if (this.jpegImage.getIccProfile() == null) {
                            this.jpegImage.setIccProfile(IccProfiles.grayscale());
                        }
                    }

                    if (this.jpegImage.getHeader().getColorMode() == 3) {
                        this.jpegImage.setInvertCmyk(true);
                    }

                    this.parsed = true;
                }
            }
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Parsing happens here too, so a bad stream fails on the first query; the count is always
        // 1.
        this.parseJpeg();
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.parseJpeg();
        return this.jpegImage.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.parseJpeg();
        return this.jpegImage.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.parseJpeg();
        ArrayList list = new ArrayList(1);
        // One type per color mode: 8-bit gray for 0, and TYPE_3BYTE_BGR for 1 and 4. Mode 2 gets a
        // custom type from the image's color space and ICC profile when ImageChecks reports a
        // custom color space, and mode 3 an RGB type when it reports an RGB transform; otherwise
        // both get BGR. Any other mode throws ArgumentException.
        switch (this.jpegImage.getHeader().getColorMode()) {
            case 0:
                list.add(TypeSpecifiers.createGrayscale(8));
                break;
            case 1:
                list.add(ImageTypeSpecifier.createFromBufferedImageType(5)); //TYPE_3BYTE_BGR
                break;
            case 2:
                if (ImageChecks.hasCustomColorSpace(this.jpegImage)) {
                    list.add(TypeSpecifiers.createCustom(this.jpegImage.getColorSpace(), this.jpegImage.getIccProfile()));
                } else {
                    list.add(ImageTypeSpecifier.createFromBufferedImageType(5));
                }
                break;
            case 3:
                if (ImageChecks.isRgbTransform(this.jpegImage)) {
                    list.add(TypeSpecifiers.createRgb());
                } else {
                    list.add(ImageTypeSpecifier.createFromBufferedImageType(5));
                }
                break;
            case 4:
                list.add(ImageTypeSpecifier.createFromBufferedImageType(5)); //TYPE_3BYTE_BGR
                break;
            default:
                throw new ArgumentException(StringUtils.format("Jpeg Compression {0} is not supported",
                        new Object[]{Integer.valueOf(this.jpegImage.getHeader().getColorMode())}));
        }

        return list.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.parseJpeg();
        // A new metadata object wrapping the cached image is built on every call.
        return new JpegImageMetadata(this.jpegImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        this.checkImageIndex(imageIndex);
        this.parseJpeg();
        // ImageReader.getDestination returns the param's destination when one is set. Otherwise it
        // creates an image from the param's type, or from the first specifier of getImageTypes, at
        // the parsed width and height.
        BufferedImage res = this.getDestination(param, this.getImageTypes(imageIndex), this.getWidth(imageIndex), this.getHeight(imageIndex));
        // Plain images render as BGR24, matching the TYPE_3BYTE_BGR destination, while images with
        // a custom color space or an RGB transform keep their decoded pixel format. The current
        // decoder is wrapped each time, so a second read wraps the wrapper from the first.
        if (!ImageChecks.hasCustomColorSpace(jpegImage) && !ImageChecks.isRgbTransform(this.jpegImage)) {
            this.jpegImage.setDecoder(new RenderOperationWithImage((ImageDecoder) this.jpegImage.getDecoder(), PixelFormat2.bgr24(), res));
        } else {
            this.jpegImage.setDecoder(new RenderOperationWithImage((ImageDecoder) this.jpegImage.getDecoder(), this.jpegImage.getDecodedPixelFormat(), res));
        }

        // commit runs the decode through the installed decoder, which carries res; finishImage
        // then produces the returned image.
        this.jpegImage.commit(this.jpegImage.getSource());
        return ImageChecks.finishImage(res, this.jpegImage);
    }

    /**
     * Only negative indexes are rejected, so every non-negative index refers to the single image.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    /**
     * In both special cases each int yields four bytes, from the high byte down, each stored as
     * 255 minus its value: 0x00FF8040 gives 0xFF, 0x00, 0x7F, 0xBF. This needs a byte buffer with
     * at least four bytes per pixel and width * height ints in pixels.
     */
    private void fillPixels(BufferedImage destinationImage, int[] pixels) {
        int i = 0;
        int i_byte = 0;
        int width = destinationImage.getWidth();
        int height = destinationImage.getHeight();
        if (ImageChecks.hasCustomColorSpace(this.jpegImage)) {
            byte[] buff = ((DataBufferByte) destinationImage.getRaster().getDataBuffer()).getData();

            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    int color = pixels[i++];
                    buff[i_byte++] = (byte) (255 - (color >> 24 & 255));
                    buff[i_byte++] = (byte) (255 - (color >> 16 & 255));
                    buff[i_byte++] = (byte) (255 - (color >> 8 & 255));
                    buff[i_byte++] = (byte) (255 - (color >> 0 & 255));
                }
            }
        } else if (ImageChecks.isRgbTransform(this.jpegImage)) {
            byte[] buff = ((DataBufferByte) destinationImage.getRaster().getDataBuffer()).getData();
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    int color = pixels[i++];
                    buff[i_byte++] = (byte) (255 - (color >> 24 & 255));
                    buff[i_byte++] = (byte) (255 - (color >> 16 & 255));
                    buff[i_byte++] = (byte) (255 - (color >> 8 & 255));
                    buff[i_byte++] = (byte) (255 - (color >> 0 & 255));
                }
            }
        } else {
            BufferedImageConverter.copyPixels(pixels, destinationImage);
        }
    }
}
