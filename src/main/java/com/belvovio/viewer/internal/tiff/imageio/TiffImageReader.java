/*
 * Adapts the TIFF loader to Image I/O: setInput turns the source into a SeekableStream, and the
 * first query parses it lazily through loadImage, after which size, type, metadata and read calls
 * index into its frame array. Changing the input clears the parsed image, the frame count and the
 * per-frame type cache together. read sizes a destination from the type built by
 * TiffImageTypeBuilder and fills it either by a generic copy or, for preserved CMYK, by unpacking
 * ints into bytes. It then attaches DPI and format properties to the result.
 */
package com.belvovio.viewer.internal.tiff.imageio;

import com.belvovio.viewer.internal.tiff.convert.TiffFrame2;
import com.belvovio.viewer.internal.graphics.engine.core.formats.tiff.TiffFrameSource;
import com.belvovio.viewer.internal.tiff.convert.TiffMultiFrameImage;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;
import com.belvovio.viewer.internal.graphics.engine.core.formats.util.ImageIoUtils;
import com.belvovio.viewer.internal.graphics.engine.core.formats.loader.TiffLoader;
import com.belvovio.viewer.internal.graphics.engine.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.graphics.engine.core.formats.raster.ImageUtils;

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
 * An implementation of ImageReader for tiff images.
 */
public class TiffImageReader extends ImageReader {
    /**
     * The source every frame is read from; it is null until a source is set and again after
     * setInput(null, ...).
     */
    private SeekableStream input = null;
    /**
     * Guards loadImage so the source is parsed once; clearLoadedImage resets it together with
     * tiffImage and imageCount, so the three always change as a unit.
     */
    private boolean initialized = false;

    private TiffMultiFrameImage tiffImage = null;

    private int imageCount = 0;

    /**
     * When true, read returns the allocated destination with its properties but decodes no pixels.
     */
    private boolean skipPixels = false;

    /**
     * Holds one-entry type lists keyed by frame index; getImageTypes fills it and every input
     * change empties it.
     */
    private Map<Integer, List<ImageTypeSpecifier>> typeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    public TiffImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Sets the input source to use to the given Object. The Object must be either an SeekableStream or an ImageInputStream
     */
    @Override
    public void setInput(Object input) {
        // Drops any earlier parse first, so the next query reloads from the new source even if
        // this call then throws.
        clearLoadedImage();
        if (input instanceof SeekableStream)
            this.input = (SeekableStream) input;
        else if (input instanceof ImageInputStream)
            try {
                this.input = ImageIoUtils.toSeekableStream((ImageInputStream) input);
            } catch (IOException ex) {
                this.input = null;
            }
        // Reached for a null argument, for any type other than the two accepted, and for a failed
        // conversion; all of these end in the same exception.
        if (this.input == null)
            throw new IllegalArgumentException("Incorrect input type!");
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // Only a null source is handled here, clearing state without throwing; seekForwardOnly and
        // ignoreMetadata are not stored, and every other input goes through setInput(Object).
        if (input == null) {
            clearLoadedImage();
            this.input = null;
            return;
        }
        setInput(input);
    }

    private void clearLoadedImage() {
        this.initialized = false;
        this.tiffImage = null;
        this.imageCount = 0;
        this.typeCache.clear();
    }

    /**
     * Returns the number of images, not including thumbnails, available from the current input source.
     */
    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Parses on demand; allowSearch has no effect because the loader yields the full frame
        // array at once.
        loadImage();
        return tiffImage.getFrames().length;
    }

    /**
     * Loads the 'tiffImage' and 'imageCount' fields from the input source (if not already loaded).
     */
    private void loadImage() throws IOException {
        // Nothing is kept when loading throws or returns null: initialized stays false, so the
        // next call retries the parse.
        if (!this.initialized) {
            if (this.input == null)
                throw new IllegalArgumentException("input object was not set");
            this.tiffImage = TiffLoader.load(this.input);
            if (this.tiffImage == null)
                throw new IOException("Unable to read tiff Image");
            this.imageCount = this.tiffImage.getFrames().length;
            this.initialized = true;
        }
    }

    /**
     * Returns the width in pixels of the given image within the input source.
     */
    @Override
    public int getWidth(int imageIndex) throws IOException {
        loadImage();
        checkIndex(imageIndex, false);
        return this.tiffImage.getFrames()[imageIndex].getWidth();
    }

    /**
     * Checks the passed {@code index} and throws {@link IndexOutOfBoundsException} if out of range.
     */
    private void checkIndex(int index, boolean allowBeyondCount) {
        // Negative indices always throw, and indices at or past imageCount throw unless
        // allowBeyondCount is set. With three frames, index 3 throws for getWidth but passes for
        // read, which then returns null.
        if ((index < 0) || (index > (imageCount - 1) && !allowBeyondCount)) {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    /**
     * Returns the height in pixels of the given image within the input source.
     */
    @Override
    public int getHeight(int imageIndex) throws IOException {
        loadImage();
        checkIndex(imageIndex, false);
        return this.tiffImage.getFrames()[imageIndex].getHeight();
    }

    /**
     * Returns an Iterator containing possible image types to which the given image may be decoded.
     */
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        loadImage();
        checkIndex(imageIndex, false);

        List<ImageTypeSpecifier> imageTypes;
        Integer typeIndex = imageIndex;
        // Cached per frame so the builder runs once per index; when the builder finds no type, the
        // cached list holds a single null entry.
        if (typeCache.containsKey(typeIndex)) {
            imageTypes = typeCache.get(typeIndex);
        } else {
            imageTypes = new ArrayList<ImageTypeSpecifier>(1);
            loadImage();
            TiffOptions2 options = this.tiffImage.getFrames()[imageIndex].getOptions();
            imageTypes.add(new TiffImageTypeBuilder(options).getImageType());
            typeCache.put(typeIndex, imageTypes);
        }
        return imageTypes.iterator();
    }

    /**
     * Returns 'null', as no stream metadata exist for tiff format.
     */
    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    /**
     * Returns 'TiffImageMetadata', which represents image metadata for tiff images
     *
     * @see TiffImageMetadata
     */
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        loadImage();
        checkIndex(imageIndex, false);
        // The metadata keeps its own reference to the parsed image, so clearing this reader's
        // fields on a new input does not empty an object already returned.
        return new TiffImageMetadata(this.tiffImage, imageIndex);
    }

    /**
     * Reads the image indexed by imageIndex and returns it as a complete BufferedImage, using a supplied ImageReadParam.
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        loadImage();
        // Passes indices past the end so that an out-of-range read returns null below instead of
        // throwing.
        checkIndex(imageIndex, true);

        if (imageIndex >= imageCount) {
            return null;
        }

        TiffFrame2 frame = this.tiffImage.getFrames()[imageIndex];
        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);
        // ImageReader.getDestination uses the param's destination or destination type when given,
        // and otherwise creates an image of the first type from the iterator at this width and
        // height.
        BufferedImage destination = getDestination(param, getImageTypes(imageIndex), width, height);

        if (!skipPixels) {
            // Preserved-CMYK frames skip copyPixels. The frame source's conversion mode is set to
            // -1 only for this read and put back to 5 in finally, so a failed read does not leave
            // the source in the read-time mode.
            if (requiresCustomFormat(frame)) {
                try {
                    ((TiffFrameSource) frame.getSource()).getDataOptions().setConversionMode(-1);
                    int[] pixels = frame.readPixelArray(new Rectangle2(0, 0, width, height));
                    // Writes straight into the raster's backing bytes, so the destination must be
                    // byte-backed with four bytes per pixel, rows laid end to end without padding.
                    byte[] data = ((DataBufferByte) destination.getRaster().getDataBuffer()).getData();

                    int pixelIndex = 0;
                    int byteIndex = 0;
                    for (int row = 0; row < height; row++) {
                        for (int col = 0; col < width; col++) {
                            // Each packed int is split high byte first: 0x11223344 becomes 0x11,
                            // 0x22, 0x33, 0x44 in that order.
                            int packedValue = pixels[pixelIndex++];
                            data[byteIndex++] = (byte) ((packedValue >> 0x18) & 255);
                            data[byteIndex++] = (byte) ((packedValue >> 0x10) & 255);
                            data[byteIndex++] = (byte) ((packedValue >> 8) & 255);
                            data[byteIndex++] = (byte) ((packedValue >> 0) & 255);
                        }
                    }
                } finally {
                    ((TiffFrameSource) frame.getSource()).getDataOptions().setConversionMode(5);
                }
            } else {
                // Other frames are decoded to packed ints and passed to ImageUtils.copyPixels,
                // which fills the destination in its own format.
                ImageUtils.copyPixels(frame.readPixelArray(new Rectangle2(0, 0, width, height)), destination);
            }
        }

        // Resolution and format properties are added even when pixels were skipped.
        return withResolution(destination, frame);
    }

    private boolean requiresCustomFormat(TiffFrame2 frame) {
        // Photometric 5 is the TIFF separated (CMYK) model. TiffImageTypeBuilder makes the same
        // test for four 8-bit samples, so the destination type and this unpacking path agree.
        return ImageIoUtils.isCmykPreserved() && frame.getOptions().getPhotometric() == 5;
    }

    private BufferedImage withResolution(BufferedImage image, TiffFrame2 frame) {
        float xRes = getHorizontalDpi(frame.getOptions());
        float yRes = getVerticalDpi(frame.getOptions());

        // A single declared axis is copied to the other: xRes 0 and yRes 300 give 300 on both
        // axes.
        if (xRes == 0 && yRes != 0)
            xRes = yRes;
        if (yRes == 0 && xRes != 0)
            yRes = xRes;

        Hashtable<String, Object> props = new Hashtable<String, Object>();

        // After the copying above, the two values are either both non-zero or both zero, so DPI is
        // attached only when known.
        if (xRes * yRes != 0) {
            props.put("dpiX", xRes);
            props.put("dpiY", yRes);
        }

        if (requiresCustomFormat(frame))
            props.put("pixelFormat", 0x200f);

        // Existing properties are copied last, so an image property of the same name replaces a
        // value set above.
        if (image.getPropertyNames() != null) {
            for (String property : image.getPropertyNames())
                props.put(property, image.getProperty(property));
        }

        // With no properties to attach, the decoded image is returned as it is.
        if (props.isEmpty())
            return image;

        // Rewraps the same color model and raster, so no pixel data is copied; a BufferedImage can
        // take properties only at construction.
        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), props);
    }

    /**
     * Gets the horizontal DPI.
     *
     * @return the horizontal DPI
     */
    private float getHorizontalDpi(TiffOptions2 option) {
        // A missing resolution and a zero denominator both yield 0, which withResolution treats as
        // undeclared.
        if (option.getXResolution() != null && option.getXResolution().getDenominator() != 0)
            return option.getXResolution().getValue();
        return 0;
    }

    /**
     * Gets the vertical DPI.
     *
     * @return the vertical DPI
     */
    private float getVerticalDpi(TiffOptions2 option) {
        // Uses the same rule as the horizontal value, applied to YResolution.
        if (option.getYResolution() != null && option.getYResolution().getDenominator() != 0)
            return option.getYResolution().getValue();
        return 0;
    }
}
