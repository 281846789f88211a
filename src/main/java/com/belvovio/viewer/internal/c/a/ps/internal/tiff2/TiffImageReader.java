package com.belvovio.viewer.internal.c.a.ps.internal.tiff2;

import com.belvovio.viewer.internal.imaging.drawing.ps.api.io.ImageSource;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.conversion.ImageConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.fractions.LockableImage;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffFrame2;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.rasters.ImageBytesExtractor;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * This class reads the pages of a TIFF image given as an
 * <code>ImageInputStream</code> object or an <code>ImageSource</code>.
 */
public class TiffImageReader extends ImageReader {
    private ImageSource input = null;
    private boolean initialized = false;
    private TiffImage2 tiffImage = null;
    private int pageCount = 0;
    private boolean metadataOnly = false;
    /**
     * Holds one specifier list per page index, built on the first getImageTypes call for that
     * page.
     */
    private Map<Integer, List<ImageTypeSpecifier>> imageTypeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    /**
     * Constructs a <code>TiffImageReader</code> using a given
     * <code>ImageReaderSpi</code>.
     *
     * @param originatingProvider the original provider.
     */
    public TiffImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Sets the input source to use, where the input is given as an
     * <code>Object</code>.
     *
     * @param input    The input <code>ImageInputStream</code> or <code>ImageSource</code>.
     */
    @Override
    public void setInput(Object input) {
        clearLoadedImage();
        // A failed stream conversion nulls the input so the check below throws
        // IllegalArgumentException rather than passing the IOException on.
        if (input instanceof ImageSource) {
            this.input = (ImageSource) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.input = ImageConverter.toImageSource((ImageInputStream) input);
            } catch (IOException ioe) {
                this.input = null;
            }
        }

        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        if (input == null) {
            clearLoadedImage();
            this.input = null;
            return;
        }
        setInput(input);
    }

    private void clearLoadedImage() {
        initialized = false;
        tiffImage = null;
        pageCount = 0;
        imageTypeCache.clear();
    }

    /**
     * Creates a <code>TiffImageReader</code> that does not copy pixel data when reading.
     */
    public static TiffImageReader createMetadataReader() {
        // No provider is attached. With metadataOnly set, read returns an image of the right size
        // and type whose pixels are never filled.
        TiffImageReader reader = new TiffImageReader(null);
        reader.metadataOnly = true;

        return reader;
    }

    /**
     * Returns the number of pages in the TIFF image.
     *
     * @param allowSearch Ignored boolean flag indicating whether the reader is permitted to
     *          accept nonsequential queries.
     * @return The number of images in the input stream.
     */
    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // allowSearch is ignored; the first call loads the whole image.
        ensureLoaded();

        return tiffImage.getFrames().length;
    }

    private void ensureLoaded() throws IOException {
        // Loads at most once; later calls reuse tiffImage and pageCount. If loading throws or
        // yields null, initialized stays false, so the next call tries again.
        if (!initialized) {
            if (input == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            tiffImage = com.belvovio.viewer.internal.imaging.drawing.ps.internal.loaders.TiffLoader.load(input);

            if (tiffImage == null) {
                throw new IOException("Unable to read tiff Image");
            }

            pageCount = tiffImage.getFrames().length;
            initialized = true;
        }
    }

    /**
     * Returns the width in pixels of the given image within the input stream
     * as an <code>int</code>.
     *
     * @param imageIndex The index of the desired image.
     */
    @Override
    public int getWidth(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);

        return tiffImage.getFrames()[imageIndex].getWidth();
    }

    private void checkIndex(int imageIndex, boolean thumbnails) {
        // && binds tighter than ||, so with thumbnails true only negative indices are rejected.
        // With 3 pages, index 3 throws for getWidth but passes for read.
        if (imageIndex < 0 || imageIndex > pageCount - 1 && !thumbnails) {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    /**
     * Returns the height in pixels
     *
     * @param imageIndex The index of the desired image.
     */
    @Override
    public int getHeight(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);

        return tiffImage.getFrames()[imageIndex].getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);

        List<ImageTypeSpecifier> imageTypeSpecifiers;

        Integer imgIdx = imageIndex;
        // The lookup key is the boxed page index.
        if (imageTypeCache.containsKey(imgIdx)) {
            imageTypeSpecifiers = imageTypeCache.get(imgIdx);
        } else {
            imageTypeSpecifiers = new ArrayList<ImageTypeSpecifier>(1);

            ensureLoaded();
            TiffOptions2 options = tiffImage.getFrames()[imageIndex].getOptions();
            final TiffImageTypes imageType = new TiffImageTypes(options);

            imageTypeSpecifiers.add(imageType.toImageTypeSpecifier());
            imageTypeCache.put(imgIdx, imageTypeSpecifiers);
        }

        return imageTypeSpecifiers.iterator();
    }

    /**
     * Currently returns <code>null</code>.
     *
     * @return <code>null</code>.
     */
    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    /**
     * Returns the metadata of the given page.
     *
     * @param imageIndex The index of the image whose metadata is to be retrieved.
     */
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);

        // The metadata holds this reader's loaded image itself, not a copy.
        return new TiffImageMetadata(tiffImage, imageIndex);
    }

    /**
     * Reads the given page; returns <code>null</code> if the index is past the last page.
     *
     * @param imageIndex The index of the image to be read.
     * @param param an ImageReadParam used to control the reading process, or
     *          null.
     * @return The desired portion of the image as a BufferedImage.
     * @throws IOException if an error occurs during reading.
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, true);

        // An index past the last page yields null instead of an exception, since checkIndex let it
        // through.
        if (imageIndex >= pageCount) {
            return null;
        }

        TiffFrame2 frame = tiffImage.getFrames()[imageIndex];

        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);

        // Uses the first specifier for this page unless param asks for another destination.
        BufferedImage bufferedImage = getDestination(param, getImageTypes(imageIndex), width, height);
        if (!metadataOnly) {
            // The loader mode is switched before readPixels and set back in finally, so it is
            // reset even if reading throws. It is always set to 5 afterwards, not to whatever
            // value it held before.
            if (needsCmykConversion(frame)) {
                // Temporarily change the loader mode while reading the raw CMYK data
                try {
                    ((LockableImage) frame.getDataSource()).getSettings()
                            .setMode(-1);

                    // Each int packs four 8-bit channels. They are written highest byte first:
                    // 0x11223344 becomes 0x11, 0x22, 0x33, 0x44.
                    int[] data = frame.readPixels(new Rectangle2(0, 0, width, height));

                    // Destination raster bytes
                    byte[] bytes = ((DataBufferByte) bufferedImage.getRaster().getDataBuffer())
                            .getData();

                    int dataIdx = 0;
                    int bytesIdx = 0;

                    // Copy four bytes per pixel
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int pixel = data[dataIdx++];
                            bytes[bytesIdx++] = (byte) ((pixel >> 24) & 0xFF);
                            bytes[bytesIdx++] = (byte) ((pixel >> 16) & 0xFF);
                            bytes[bytesIdx++] = (byte) ((pixel >> 8) & 0xFF);
                            bytes[bytesIdx++] = (byte) ((pixel >> 0) & 0xFF);
                        }
                    }
                } finally {
                    // Restore the loader mode
                    ((LockableImage) frame.getDataSource()).getSettings()
                            .setMode(5);
                }

            } else {
                ImageBytesExtractor.writePixels(frame.readPixels(new Rectangle2(0, 0, width, height)), bufferedImage);
            }
        }

        // Runs even in metadataOnly mode, so resolution properties are still attached.
        return applyResolution(bufferedImage, frame);
    }

    private boolean needsCmykConversion(TiffFrame2 frame) {
        return ImageConverter.isCmykSupported()
                && frame.getOptions().getPhotometric() == 5;
    }

    /**
     * A missing axis takes the other axis' value: dpiX 0 and dpiY 300 give 300 for both. If both
     * are 0, no dpi is stored.
     */
    private BufferedImage applyResolution(BufferedImage bufferedImage, TiffFrame2 frame) {
        float dpiX;
        float dpiY;

        dpiX = getDpiX(frame.getOptions());
        dpiY = getDpiY(frame.getOptions());
        if (dpiX == 0 && dpiY != 0) {
            dpiX = dpiY;
        }
        if (dpiY == 0 && dpiX != 0) {
            dpiY = dpiX;
        }

        Hashtable<String, Object> properties = new Hashtable<String, Object>();

        if (dpiX * dpiY != 0) {
            properties.put("dpiX", dpiX);
            properties.put("dpiY", dpiY);
        }
        if (needsCmykConversion(frame)) {
            properties.put("pixelFormat", 8207);
        }

        // Existing image properties are copied last and so replace dpi or pixelFormat entries of
        // the same name.
        if (bufferedImage.getPropertyNames() != null) {
            for (String propertyName : bufferedImage.getPropertyNames()) {
                properties.put(propertyName, bufferedImage.getProperty(propertyName));
            }
        }

        // With properties, a new BufferedImage is built that shares the same raster and color
        // model.
        if (properties.isEmpty()) {
            return bufferedImage;
        } else {
            return new BufferedImage(bufferedImage.getColorModel(), bufferedImage.getRaster(),
                    bufferedImage.isAlphaPremultiplied(), properties);
        }
    }

    private float getDpiX(TiffOptions2 options) {
        // A zero denominator counts as no resolution, which avoids dividing by zero; 0 means
        // unknown to applyResolution.
        if (options.getXResolution() != null && options.getXResolution().getDenominator() != 0) {
            return options.getXResolution().floatValue();
        } else {
            return 0.0f;
        }
    }

    private float getDpiY(TiffOptions2 options) {
        if (options.getYResolution() != null && options.getYResolution().getDenominator() != 0) {
            return options.getYResolution().floatValue();
        } else {
            return 0.0f;
        }
    }
}
