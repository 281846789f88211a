/*
 * Adapts the TIFF parser to the javax.imageio ImageReader contract. setInput accepts a Stream2
 * directly or wraps an ImageInputStream through BitUtils.wrap, and each new input drops the parsed
 * state of the previous one. The header is parsed lazily, once, by ensureHeaderRead, and the
 * resulting TiffImage2 frames answer the size, type and metadata queries. read asks getDestination
 * for an image of the type built by TiffImageTypeFactory, fills it either with a manual
 * byte-unpacking loop or with PixelCopy, and then rebuilds the image so it carries resolution
 * properties.
 */
package com.belvovio.viewer.internal.tiff.imageio2;

import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.utils.BitUtils;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.pixels.PixelCopy;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.parsing.TiffParser;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffFrame2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.tiffdata.TiffFrameDecoder;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffImage2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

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

public class TiffImageReader extends ImageReader {
    /**
     * Holds the current source; parsing in ensureHeaderRead requires it to be non-null.
     */
    private Stream2 input = null;
    /**
     * Guards ensureHeaderRead so the header is parsed at most once per input.
     */
    private boolean headerRead = false;
    private TiffImage2 tiff = null;
    private int numImages = 0;
    /**
     * Set only by createPlaceholder; when true, read returns a correctly sized destination but
     * skips decoding pixels into it.
     */
    private boolean placeholder = false;
    /**
     * One specifier list per image index, filled by getImageTypes and emptied by clearLoadedImage
     * whenever the input changes.
     */
    private Map<Integer, List<ImageTypeSpecifier>> typeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    public TiffImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Clearing first means frames and cached types from a previous source can never be served
        // for the new one.
        clearLoadedImage();
        if (input instanceof Stream2)
            this.input = (Stream2) input;
        else if (input instanceof ImageInputStream) {
            try {
                // A failed wrap is mapped to null so that it ends in the IllegalArgumentException
                // below rather than an IOException.
                this.input = BitUtils.wrap((ImageInputStream) input);
            } catch (IOException e) {
                this.input = null;
            }
        }

        if (this.input == null)
            throw new IllegalArgumentException("Incorrect input type!");
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // A null argument detaches the reader instead of throwing; the seekForwardOnly and
        // ignoreMetadata flags are not consulted.
        if (input == null) {
            clearLoadedImage();
            this.input = null;
            return;
        }
        setInput(input);
    }

    private void clearLoadedImage() {
        headerRead = false;
        tiff = null;
        numImages = 0;
        typeCache.clear();
    }

    /**
     * Built with a null provider; read on this instance still computes sizes and properties but
     * leaves the pixels untouched.
     */
    public static TiffImageReader createPlaceholder() {
        TiffImageReader placeholder = new TiffImageReader(null);
        placeholder.placeholder = true;
        return placeholder;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // allowSearch is ignored because the count is known as soon as the header has been parsed.
        ensureHeaderRead();
        return tiff.getFrames().length;
    }

    /**
     * Throws IllegalArgumentException with no input and IOException when the parser yields null;
     * in both cases headerRead stays false, so a later call tries again.
     */
    private void ensureHeaderRead() throws IOException {
        if (!headerRead) {
            if (input == null)
                throw new IllegalArgumentException("input object was not set");

            tiff = TiffParser.parse(input);
            if (tiff == null)
                throw new IOException("Unable to read tiff Image");

            numImages = tiff.getFrames().length;
            headerRead = true;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        ensureHeaderRead();
        checkIndex(imageIndex, false);
        return tiff.getFrames()[imageIndex].getWidth();
    }

    private void checkIndex(int imageIndex, boolean allowBeyondLast) {
        // && binds tighter than ||, so with allowBeyondLast only negative indexes are rejected;
        // with numImages 3, index 3 fails here unless allowBeyondLast is true.
        if (imageIndex < 0 || imageIndex > numImages - 1 && !allowBeyondLast)
            throw new IndexOutOfBoundsException("imageIndex < 0");
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        ensureHeaderRead();
        checkIndex(imageIndex, false);
        return tiff.getFrames()[imageIndex].getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        ensureHeaderRead();
        checkIndex(imageIndex, false);
        Integer cacheKey = imageIndex;
        List<ImageTypeSpecifier> types;
        if (typeCache.containsKey(cacheKey))
            types = typeCache.get(cacheKey);
        else {
            types = new ArrayList<ImageTypeSpecifier>(1);
            ensureHeaderRead();
            TiffOptions2 options = tiff.getFrames()[imageIndex].getOptions();
            // The specifier is derived from the frame's TIFF options and stored, so later calls
            // for the same index reuse it.
            types.add(new TiffImageTypeFactory(options).toImageTypeSpecifier());
            typeCache.put(cacheKey, types);
        }
        return types.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        ensureHeaderRead();
        checkIndex(imageIndex, false);
        // Each call returns a new metadata object that shares the parsed image instead of copying
        // it.
        return new TiffMetadata(tiff, imageIndex);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        ensureHeaderRead();
        // Passing true lets an index past the last frame through the check, so the next line can
        // return null for it instead of throwing.
        checkIndex(imageIndex, true);

        if (imageIndex >= numImages)
            return null;

        TiffFrame2 frame = tiff.getFrames()[imageIndex];
        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);
        // getDestination honours any destination or destination type in param and otherwise
        // creates an image from the first specifier.
        BufferedImage dst = getDestination(param, getImageTypes(imageIndex), width, height);

        if (!this.placeholder) {
            if (isDirectRaster(frame)) {
                // switch the data mode for a direct byte copy, restore it afterwards
                try {
                    ((TiffFrameDecoder) frame.getSource()).getDataOptions().setMode(-1);
                    // Each int carries four 8-bit channels, written from the most significant byte
                    // down; 0x11223344 becomes the bytes 0x11, 0x22, 0x33, 0x44. The destination
                    // must be backed by a DataBufferByte of at least 4*width*height bytes.
                    int[] argb = frame.getPixels(new Rectangle2(0, 0, width, height));
                    byte[] byteData = ((DataBufferByte) dst.getRaster().getDataBuffer()).getData();
                    int offset = 0;
                    int index = 0;
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int pix = argb[offset++];
                            byteData[index++] = (byte) ((pix >> 24) & 0xff);
                            byteData[index++] = (byte) ((pix >> 16) & 0xff);
                            byteData[index++] = (byte) ((pix >> 8) & 0xff);
                            byteData[index++] = (byte) ((pix >> 0) & 0xff);
                        }
                    }
                } finally {
                    ((TiffFrameDecoder) frame.getSource()).getDataOptions().setMode(5);
                }
            } else {
                // All frame types that are not handled directly decode the full frame rectangle
                // and let PixelCopy convert into the destination layout.
                PixelCopy.copy(frame.getPixels(new Rectangle2(0, 0, width, height)), dst);
            }
        }

        dst = withResolution(dst, frame);
        return dst;
    }

    private boolean isDirectRaster(TiffFrame2 frame) {
        // Shared by the copy path in read and the property tagging in withResolution, so both
        // agree on which frames take the direct path.
        return BitUtils.isEnabled()
                && frame.getOptions().getPhotometric() == 5;
    }

    private BufferedImage withResolution(BufferedImage image, TiffFrame2 frame) {
        float dpiX = getDpiX(frame.getOptions());
        float dpiY = getDpiY(frame.getOptions());

        // A missing axis takes the other's value; X 300 with Y 0 gives 300 for both.
        if (dpiX == 0 && dpiY != 0)
            dpiX = dpiY;

        if (dpiY == 0 && dpiX != 0)
            dpiY = dpiX;

        Hashtable props = new Hashtable();
        // The product is non-zero only when both values are, so DPI properties are written only as
        // a pair.
        if (dpiX * dpiY != 0) {
            props.put("dpiX", dpiX);
            props.put("dpiY", dpiY);
        }

        if (isDirectRaster(frame))
            props.put("pixelFormat", 8207);

        // Properties already on the image are copied after the DPI entries, so they win on equal
        // keys.
        if (image.getPropertyNames() != null)
            for (String key : image.getPropertyNames())
                props.put(key, image.getProperty(key));

        if (props.isEmpty())
            return image;

        // The new image wraps the same raster and color model, so no pixels are copied; only the
        // property table differs.
        return new BufferedImage(
                image.getColorModel(),
                image.getRaster(),
                image.isAlphaPremultiplied(),
                props);
    }

    private float getDpiX(TiffOptions2 options) {
        // A zero denominator is treated as an absent tag and yields 0, which withResolution reads
        // as unknown.
        if (options.getXResolution() != null && options.getXResolution().getDenominator() != 0) {
            return options.getXResolution().getValue();
        }

        return 0f;
    }

    private float getDpiY(TiffOptions2 options) {
        if (options.getYResolution() != null && options.getYResolution().getDenominator() != 0) {
            return options.getYResolution().getValue();
        }

        return 0f;
    }
}
