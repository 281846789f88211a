/*
 * Adapts the JPEG loader to the ImageIO reader contract for a single-frame image. setInput only
 * records the source and drops any earlier decode. The first size, type, metadata or read query
 * runs ensureDecoded, which loads the image once and caches it until new input is set. read then
 * takes a destination from getImageTypes, renders the decoded data into it and attaches DPI
 * properties through ImageHelper; dispose releases the wrapped stream and the decoded image.
 */
package com.belvovio.viewer.internal.bundled.imaging.engine.core.jpegio;

import com.belvovio.viewer.internal.colormodel.ImageTypeSpecifiers;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.render.cache.ResourceReleaser;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg4.PageRenderer;
import com.belvovio.viewer.internal.c.a.a.c.render.JpegLoader2;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.platform.awt.imageio.compat.env.ColorComponentScaling;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.awt.image.BufferedImage;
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
    /**
     * input is the source as given or converted, and inputStream is the wrapper the loader reads.
     * jpegImage is the cached decode, and initialized tells ensureDecoded whether that cache
     * belongs to the current input.
     */
    private Stream2 input = null;
    private StreamWrapper inputStream = null;
    private JpegImage2 jpegImage = null;
    private boolean initialized = false;

    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object in) {
        input = null;
        // Only a Stream2 or an ImageInputStream is accepted. A failed conversion is treated as a
        // wrong type and raises the same IllegalArgumentException.
        if (in instanceof Stream2) {
            input = (Stream2) in;
        } else if (in instanceof ImageInputStream) {
            try {
                input = ColorComponentScaling.toStream((ImageInputStream) in);
            } catch (IOException e) {
                input = null;
            }
        }
        if (input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        inputStream = new StreamWrapper(input);
        // Discards the previous decode so the next query loads from the new source.
        if (jpegImage != null) {
            jpegImage.dispose();
            jpegImage = null;
        }
        initialized = false;
    }

    @Override
    public void setInput(Object in, boolean seekForwardOnly, boolean ignoreMetadata) {
        // The base class records seekForwardOnly and ignoreMetadata. A null input skips the
        // one-argument overload, which would reject it.
        super.setInput(in, seekForwardOnly, ignoreMetadata);
        if (in != null) {
            setInput(in);
        }
    }

    @Override
    public void dispose() {
        if (inputStream != null) {
            ResourceReleaser.release(inputStream);
            inputStream = null;
        }

        if (jpegImage != null) {
            jpegImage.dispose();
            jpegImage = null;
        }
    }

    private void ensureDecoded() throws IOException {
        if (!initialized) {
            if (input == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            // Runs once per input, and a null result from the loader becomes an IOException.
            jpegImage = (JpegImage2) new JpegLoader2().load(inputStream, null);
            if (jpegImage == null) {
                throw new IOException("Unable to read jpeg Image");
            }
            jpegImage.getOptions().setQuality(100);
            // For value 2 on the CMYK path, getImageTypes reads both profiles, so missing ones are
            // filled here with the SWOP and default profiles.
            if (jpegImage.getOptions().getDownscale() == 2) {
                if (jpegImage.getPreview() == null) {
                    jpegImage.setPreview(IccProfiles.getSwopProfile());
                }
                if (jpegImage.getColorProfile() == null) {
                    jpegImage.setColorProfile(IccProfiles.getDefaultProfile());
                }
            }

            if (jpegImage.getOptions().getDownscale() == 3) {
                jpegImage.setEnabled(true);
            }

            initialized = true;
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        ensureDecoded();
        //Jpeg Image always one frame
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        return jpegImage.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        return jpegImage.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        ArrayList<ImageTypeSpecifier> tSpecs = new ArrayList<ImageTypeSpecifier>(1);

        // Exactly one specifier is returned, chosen by the same code the writer sets. Values 2 and
        // 3 use their profile-based or standard specifier only when pure CMYK is supported;
        // otherwise they fall back to TYPE_3BYTE_BGR like 1 and 4. Any value outside 0 to 4
        // throws.
        switch (jpegImage.getOptions().getDownscale()) {
            case 0:
                tSpecs.add(ImageTypeSpecifiers.createGrayscaleIndexed(8));
                break;
            case 1:
                tSpecs.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            case 2:
                if (ImageHelper.isCmykColorSpace(jpegImage.getOptions().getDownscale())) {
                    tSpecs.add(ImageTypeSpecifiers.createChromaticitySpecifier(jpegImage.getPreview().getIccProfile(), jpegImage.getColorProfile().getIccProfile()));
                } else {
                    tSpecs.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            case 3:
                if (ImageHelper.isYcckColorSpace(jpegImage.getOptions().getDownscale())) {
                    tSpecs.add(ImageTypeSpecifiers.createStandardSpecifier());
                } else {
                    tSpecs.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            case 4:
                tSpecs.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            default:
                throw new ArgumentException2(StringUtils.format("Jpeg Compression {0} is not supported", new Object[]{Integer.valueOf(jpegImage.getOptions().getDownscale())}));
        }
        return tSpecs.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        return new JpegMetadata(jpegImage.getOptions());
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();

        // getDestination uses a destination supplied in param if there is one; otherwise it builds
        // an image from the first specifier at the decoded width and height.
        final BufferedImage page = getDestination(param,
                getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));

        PixelFormat2 pixelFormat = jpegImage.getPixelFormat();
        // The decoder's own pixel format is kept only on the CMYK or YCCK path. Every other case
        // renders in the default format to match its non-CMYK destination.
        if (!(ImageHelper.isCmykColorSpace(jpegImage.getOptions().getDownscale())
                || ImageHelper.isYcckColorSpace(jpegImage.getOptions().getDownscale()))) {
            pixelFormat = PixelFormat2.getDefaultFormat();
        }
        ((PageRenderer) jpegImage.getDecoder().getImplementation()).init(pixelFormat, jpegImage, page);

        jpegImage.setExtraData(jpegImage.getExtraData());

        // This may return a new image over the same raster rather than page itself.
        return ImageHelper.applyDpiProperties(page, jpegImage);
    }

    /**
     * Only index 0 is accepted, since the image has a single frame.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
        if (imageIndex > 0) {
            throw new IndexOutOfBoundsException("imageIndex > 0!");
        }
    }
}
