/*
 * Image I/O reader for a single JPEG that parses the input with JpegParser and renders it into a
 * BufferedImage. setInput accepts a SeekableStream or converts an ImageInputStream, and it clears
 * any cached image. loadImage parses on the first query and caches the JpegImage2 that every
 * getter then reads. read picks a destination from the image types, attaches a
 * DestinationRenderOperation aimed at it, and returns it with resolution properties added by
 * JpegImageHelper.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpegcodec;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegImage2;
import com.belvovio.viewer.internal.graphics.library.engine.codecs.jpeg.ScanWriterBase;
import com.belvovio.viewer.internal.c.a.e.a.jpegdecode.JpegImageHelper;
import com.belvovio.viewer.internal.graphics.library.engine.codecs.interop.ImageConverter;
import com.belvovio.viewer.internal.jpeg.reader.JpegParser;
import com.belvovio.viewer.internal.c.a.e.a.rgba64.ImageTypeFactory;
import com.belvovio.viewer.internal.graphics.library.engine.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.graphics.library.engine.runtime.io.SeekableStream;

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

/**
 * Reads one JPEG straight into a BufferedImage. Parsing is delayed until the first query and done
 * only once per input.
 */
public class JpegDirectReader extends ImageReader {

    /**
     * Stream set by setInput; parsing reads it through a StreamSegment.
     */
    private SeekableStream source = null;
    private JpegImage2 jpegImage = null;
    /**
     * True once jpegImage holds a parsed image for the current source; each accepted setInput
     * resets it.
     */
    private boolean initialized = false;

    public JpegDirectReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        if (input instanceof SeekableStream) {
            this.source = (SeekableStream) input;
            this.initialized = false;
            this.jpegImage = null;
        } else if (input instanceof ImageInputStream) {
            this.initialized = false;
            this.jpegImage = null;
            try {
                // A conversion failure becomes a null source, so the check below reports it as an
                // incorrect input type.
                this.source = ImageConverter.toSeekableStream((ImageInputStream) input);
            } catch (IOException e) {
                this.source = null;
            }
        }

        if (source == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    private void loadImage() throws IOException {
        // Runs once per input; every later call reuses the parsed image.
        if (!this.initialized) {
            if (source == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            final StreamSegment segment = new StreamSegment(source);
            this.jpegImage = (JpegImage2) new JpegParser().read(segment, null);

            if (jpegImage == null) {
                throw new IOException("Unable to read jpeg Image");
            }

            // Quality is forced to 100 on the parsed options before any getter sees them.
            jpegImage.getImageOptions().setQuality(100);

            // Sampling factor 2 is the CMYK case of isCmykImage. A missing ICC profile gets the
            // RSWOP profile and a missing EXIF thumbnail gets the system profile, and
            // getImageTypes may later pass both to createIccColor.
            if (jpegImage.getImageOptions().getSamplingFactor() == 2) {
                if (jpegImage.getIccProfile() == null) {
                    jpegImage.setIccProfile(IccProfiles.getRswopProfile());
                }

                if (jpegImage.getExifThumbnail() == null) {
                    jpegImage.setExifThumbnail(IccProfiles.getSystemProfile());
                }
            }

            if (jpegImage.getImageOptions().getSamplingFactor() == 3) {
                jpegImage.setTransparent(true);
            }

            // This is set only after every step has succeeded, so a parse that throws is retried
            // on the next call.
            initialized = true;
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        loadImage();
        // The input is always reported as holding exactly one image.
        return 1;
    }

    @Override
    public int getWidth(int index) throws IOException {
        checkImageIndex(index);
        loadImage();
        return jpegImage.getWidth();
    }

    @Override
    public int getHeight(int index) throws IOException {
        checkImageIndex(index);
        loadImage();
        return jpegImage.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        final ArrayList<ImageTypeSpecifier> types = new ArrayList<>(1);

        // The sampling factor selects the single type offered. 0 gives 8-bit grayscale, and 1 and
        // 4 give 3-byte BGR. 2 and 3 give the ICC-color or YCCK type when the helper checks pass,
        // which also need ImageConverter enabled, and BGR otherwise; any other value throws.
        switch (jpegImage.getImageOptions().getSamplingFactor()) {
            case 0:
                types.add(ImageTypeFactory.createGrayscale(8));
                break;
            case 1:
                types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            case 2:
                if (JpegImageHelper.isCmykImage(jpegImage)) {
                    types.add(ImageTypeFactory.createIccColor(jpegImage.getIccProfile(), jpegImage.getExifThumbnail()));
                } else {
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            case 3:
                if (JpegImageHelper.isYcckImage(jpegImage)) {
                    types.add(ImageTypeFactory.createYcck());
                } else {
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            case 4:
                types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            default:
                throw new ArgumentException2(StringHelper.format("Jpeg Compression {0} is not supported",
                        new Object[]{Integer.valueOf(jpegImage.getImageOptions().getSamplingFactor())}));
        }

        return types.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        return new JpegImageMetadata(this.jpegImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        loadImage();
        // ImageReader.getDestination takes the destination image or type from param when one is
        // given; with no param it creates an image of the first listed type at full width and
        // height.
        BufferedImage destination = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex), getHeight(imageIndex));

        // CMYK and YCCK images are rendered with the image's own default color model, and all
        // others as 24-bit RGB. Both reuse the strip height and target model of the image's
        // current source, which must be a ScanWriterBase.
        if (JpegImageHelper.isCmykImage(jpegImage) || JpegImageHelper.isYcckImage(jpegImage)) {
            jpegImage.setRenderOperation(new DestinationRenderOperation((ScanWriterBase) jpegImage.getSource(), jpegImage.getDefaultColorModel(), destination));
        } else {
            jpegImage.setRenderOperation(new DestinationRenderOperation((ScanWriterBase) jpegImage.getSource(), PixelFormat2.rgb24Bpp(), destination));
        }

        jpegImage.setClipBounds(jpegImage.getClipBounds());
        return JpegImageHelper.withResolution(destination, jpegImage);
    }

    private void checkImageIndex(int imageIndex) {
        // Only negative indexes are rejected, and any other index addresses the single image.
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }
}
