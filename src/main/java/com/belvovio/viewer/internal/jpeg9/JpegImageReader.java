/*
 * ImageIO reader that takes an AsyncStream, or an ImageInputStream wrapped into one, and reads it
 * through a SubRangeStream. Every query first calls ensureDecoded, which loads the JPEG into a
 * JpegImage2 and fixes up its header. getImageTypes chooses a destination layout from the header
 * interval. read then sets up the decoder's PageRenderer against that destination, decodes the
 * colours, and adds resolution properties through ImageProperties. Only one image is ever
 * reported.
 */
package com.belvovio.viewer.internal.jpeg9;

import com.belvovio.viewer.internal.core.base.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.imageutils.StreamDisposer;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.core.base.shared.imaging.common.PixelFormat;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.colormodel2.ColorModelFactory;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.c.a.s.c.jpeg.JpegLoader2;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport.PageRenderer;
import com.belvovio.viewer.internal.arrays2.StringUtil;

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
 * ImageIO reader for a single JPEG image. The whole stream is decoded on the first request and
 * kept until dispose or the next setInput.
 */
public class JpegImageReader extends ImageReader {

    private AsyncStream source = null;
    private SubRangeStream streamReader = null;
    private JpegImage2 decoded = null;
    /**
     * Set only after a decode fully succeeds, so a failed decode is retried on the next query;
     * setInput clears it.
     */
    private boolean loaded = false;

    public JpegImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Null and any other type, including a stream whose wrapping failed, end in
     * IllegalArgumentException.
     */
    @Override
    public void setInput(Object input) {
        source = null;
        loaded = false;
        if (input instanceof AsyncStream) {
            source = (AsyncStream) input;
        }
        else if (input instanceof ImageInputStream) {
            try {
                // An IOException from wrapping is not rethrown; it becomes the
                // IllegalArgumentException below.
                source = ColorConverter2.wrapStream((ImageInputStream) input);
            } catch (IOException e) {
                source = null;
            }
        }

        if (source == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }

        streamReader = new SubRangeStream(source);
    }

    /**
     * The superclass call keeps ImageIO's own input bookkeeping. Null is not forwarded because
     * setInput(Object) rejects it.
     */
    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        if (input != null) {
            setInput(input);
        }
    }

    /**
     * Fields are nulled after release, so calling dispose twice does nothing the second time.
     */
    @Override
    public void dispose() {
        if (streamReader != null) {
            StreamDisposer.disposeStream(streamReader);
            streamReader = null;
        }

        if (decoded != null) {
            decoded.dispose();
            decoded = null;
        }
    }

    // We parse whole image on any request - for simplicity
    private void ensureDecoded() throws IOException {
        // Quality is forced to 100 on the decoded header. For interval 2, missing thumbnail and
        // preview images are filled from IccProfiles, because getImageTypes later reads a colour
        // space from each. Interval 3 is marked valid.
        if (!loaded) {
            if (source == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            decoded = (JpegImage2) new JpegLoader2().createSession(streamReader, null);
            if (decoded == null) {
                throw new IOException("Unable to read jpeg Image");
            }

            decoded.getHeader().setQuality(100);

            if (decoded.getHeader().getInterval() == 2) {
                if (decoded.getThumbnailImage() == null) {
                    decoded.setThumbnailImage(IccProfiles.getSwopProfile());
                }
                if (decoded.getPreviewImage() == null) {
                    decoded.setPreviewImage(IccProfiles.getDefaultProfile());
                }
            }

            if (decoded.getHeader().getInterval() == 3) {
                decoded.setValid(true);
            }

            loaded = true;
        }
    }

    /**
     * allowSearch is ignored, but decoding still runs so bad input fails here rather than later.
     */
    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        ensureDecoded();

        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();

        return decoded.getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();

        return decoded.getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();

        ArrayList types = new ArrayList(1);
        // Interval 0 gives an 8-bit grey indexed type, while 1 and 4 give 3-byte BGR. Interval 2
        // or 3 gives a component type only while the converter is enabled, and BGR otherwise. Any
        // other value throws ArgumentException2.
        switch (decoded.getHeader().getInterval()) {
            case 0:
                types.add(ColorModelFactory.createGrayIndexedSpecifier(8));
                break;
            case 1:
                types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            case 2:
                // The switch has already fixed the interval at 2, so this test reduces to whether
                // ColorConverter2 is enabled.
                if (ImageProperties.isYcck(decoded.getHeader().getInterval())) {
                    types.add(ColorModelFactory.createComponentSpecifier(
                            decoded.getThumbnailImage().getColorSpace(),
                            decoded.getPreviewImage().getColorSpace()));
                }
                else {
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            case 3:
                if (ImageProperties.isCmyk(decoded.getHeader().getInterval())) {
                    types.add(ColorModelFactory.createDefaultComponentSpecifier());
                }
                else {
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                }
                break;
            case 4:
                types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                break;
            default:
                throw new ArgumentException2(StringUtil.format("Jpeg Compression {0} is not supported",
                        decoded.getHeader().getInterval()));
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
        ensureDecoded();

        return new JpegMetadata(decoded.getHeader());
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();

        // getDestination uses param, or else the single type from getImageTypes, to pick or create
        // the target at the decoded size.
        BufferedImage target = getDestination(param,
                getImageTypes(imageIndex),
                getWidth(imageIndex),
                getHeight(imageIndex));

        // The decoder's own pixel format is kept only for YCCK or CMYK with the converter enabled;
        // every other case renders as 24-bit RGB.
        PixelFormat pixelFormat = decoded.getPixelFormat();
        if (!ImageProperties.isYcck(decoded.getHeader().getInterval()) &&
                !ImageProperties.isCmyk(decoded.getHeader().getInterval())) {
            pixelFormat = PixelFormat.getRgb24Bpp();
        }

        // The renderer must be set up with the target and format before readColors decodes the
        // full bounds. The cast fails with ClassCastException if the state holds another renderer
        // type.
        PageRenderer renderer = (PageRenderer) decoded.getState().getRenderer();
        renderer.setup(pixelFormat, decoded, target);

        decoded.readColors(decoded.getBounds());

        // May return a new BufferedImage that shares target's raster, not target itself.
        return ImageProperties.withResolution(target, decoded);
    }

    /**
     * Only negative indexes are rejected, so index 1 or higher returns the same single image.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

}
