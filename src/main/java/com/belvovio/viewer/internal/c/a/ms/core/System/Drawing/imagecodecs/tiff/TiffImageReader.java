/*
 * Image I/O reader that decodes TIFF frames through TiffLoader and copies their pixels into
 * BufferedImages. setInput takes a Stream, or converts an ImageInputStream, and drops any image
 * parsed before. init parses the whole image lazily on the first query; every frame then reads
 * from that result, and image type specifiers are cached per frame index. read fills the
 * destination with packed ARGB pixels. For separated frames (photometric 5), when the environment
 * supports pure CMYK, it writes four raw bytes per pixel instead. DPI and pixel-format properties
 * are then attached. The variant from getJpegTiffImageReader skips pixel loading.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.tiff;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.AwtUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffFrame;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.loaders.TiffLoader;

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

    private Stream inputStream = null;
    /**
     * Guards init; clearLoadedImage resets it so the next query parses the new input.
     */
    private boolean initialized = false;
    private TiffImage tiffImage = null;
    private int framesCount = 0;

    /**
     * When true, read returns the destination image plus properties without loading any frame
     * pixels.
     */
    private boolean isJpeg = false;

    /**
     * Keyed by frame index; each list holds the one specifier built from that frame's options.
     */
    private Map<Integer, List<ImageTypeSpecifier>> imageTypeMap = new HashMap<Integer, java.util.List<ImageTypeSpecifier>>();

    public TiffImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    public void setInput(Object input) {
        clearLoadedImage();
        if (input instanceof Stream) {
            this.inputStream = (Stream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.inputStream = JavaImageHelper.imageInputStreamToStream((ImageInputStream) input);
            } catch (IOException e) {
                // A failed conversion leaves inputStream null, so the check below rejects the
                // input.
                this.inputStream = null;
            }
        }
        if (inputStream == null)
            throw new IllegalArgumentException("Incorrect input type!");
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // A null input detaches the reader; later queries then throw from init.
        if (input == null) {
            clearLoadedImage();
            this.inputStream = null;
            return;
        }
        setInput(input);
    }

    private void clearLoadedImage() {
        initialized = false;
        tiffImage = null;
        framesCount = 0;
        imageTypeMap.clear();
    }

    public static TiffImageReader getJpegTiffImageReader() {
        TiffImageReader tiffImageReader = new TiffImageReader(null);
        tiffImageReader.isJpeg = true;
        return tiffImageReader;
    }

    /**
     * allowSearch is ignored, because the whole file is parsed anyway.
     */
    public int getNumImages(boolean allowSearch) throws IOException {
        init();
        return tiffImage.getFrames().length;
    }

    /**
     * Parses once per input. It throws IllegalArgumentException with no input and IOException when
     * the loader returns null.
     */
    private void init() throws IOException {
        if (!initialized) {
            if (inputStream == null)
                throw new IllegalArgumentException("input object was not set");
            tiffImage = TiffLoader.read(inputStream);
            if (tiffImage == null)
                throw new IOException("Unable to read tiff Image");
            framesCount = tiffImage.getFrames().length;
            initialized = true;
        }
    }

    public int getWidth(int imageIndex) throws IOException {
        init();
        checkIndex(imageIndex, false);
        return tiffImage.getFrames()[imageIndex].getWidth();
    }

    /**
     * A negative index always throws. With boundsCheck false, an index past the last frame also
     * throws. With framesCount 3 and index 3, the check gives 3 <= 2 false, so false throws and
     * true passes.
     */
    private void checkIndex(int imageIndex, boolean boundsCheck) {
        if (imageIndex < 0 || !(imageIndex <= framesCount - 1 || boundsCheck))
            throw new IndexOutOfBoundsException("imageIndex < 0");
    }

    public int getHeight(int imageIndex) throws IOException {
        init();
        checkIndex(imageIndex, false);
        return tiffImage.getFrames()[imageIndex].getHeight();
    }

    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        init();
        checkIndex(imageIndex, false);

        List<ImageTypeSpecifier> imageTypeSpecifiers;
        if (imageTypeMap.containsKey(imageIndex))
            imageTypeSpecifiers = imageTypeMap.get(imageIndex);
        else {
            imageTypeSpecifiers = new ArrayList<ImageTypeSpecifier>(1);
            init();
            // The specifier depends only on the frame options, so caching it per index is stable
            // until the input changes.
            TiffOptions frameOptions = tiffImage.getFrames()[imageIndex].getFrameOptions();
            TiffImageTypeSpecifierCreator imageTypeSpecifierCreator = new TiffImageTypeSpecifierCreator(frameOptions);
            imageTypeSpecifiers.add(imageTypeSpecifierCreator.createImageTypeSpecifier());
            imageTypeMap.put(imageIndex, imageTypeSpecifiers);
        }

        return imageTypeSpecifiers.iterator();
    }

    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        init();
        checkIndex(imageIndex, false);
        // Each call builds a new metadata object that shares the reader's parsed image.
        return new TiffImageMetadata(tiffImage, imageIndex);
    }

    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        init();
        // Bounds are not enforced here, so an index past the last frame returns null instead of
        // throwing.
        checkIndex(imageIndex, true);
        if (imageIndex >= framesCount)
            return null;

        TiffFrame tiffFrame = tiffImage.getFrames()[imageIndex];

        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);

        // getDestination, from ImageReader, picks or allocates the target image from param and the
        // frame's image type.
        BufferedImage awtImage = getDestination(param, this.getImageTypes(imageIndex), width, height);

        if (!isJpeg) {
            boolean forcePureCmyk = shouldProcessAsPureCmyk(tiffFrame);

            if (forcePureCmyk) {

                // The finally block restores photometric 5 even if loading fails. This branch is
                // only reached when the frame's photometric is 5, so that restores the original
                // setting.
                try {
                    // Temporarily disable photometric conversion so raw separated values are loaded
                    ((TiffDataReader) tiffFrame.getDataLoader()).getCompressedDataOptions().setPhotometric(-1);

                    // Each int is split high byte first into four consecutive bytes, so 0x10203040
                    // becomes 0x10, 0x20, 0x30, 0x40. The destination raster must therefore hold
                    // four bytes per pixel in row order.
                    int[] pixelsData = tiffFrame.loadArgb32Pixels(new Rectangle(0, 0, width, height));

                    int argb;
                    DataBufferByte buffer = (DataBufferByte) awtImage.getRaster().getDataBuffer();
                    byte[] bytes = buffer.getData();

                    int count = 0;
                    int idx = 0;
                    for (int dy = 0; dy < height; dy++) {
                        for (int dx = 0; dx < width; dx++) {
                            argb = pixelsData[count++];
                            bytes[idx++] = (byte) ((argb >> 24) & 0xff);
                            bytes[idx++] = (byte) ((argb >> 16) & 0xff);
                            bytes[idx++] = (byte) ((argb >> 8) & 0xff);
                            bytes[idx++] = (byte) ((argb) & 0xff);
                        }
                    }

                } finally {
                    ((TiffDataReader) tiffFrame.getDataLoader()).getCompressedDataOptions().setPhotometric(5);
                }
            } else {
                // AwtUtils.setColors writes the packed ARGB pixels into the destination image.
                AwtUtils.setColors(tiffFrame.loadArgb32Pixels(new Rectangle(0, 0, width, height)), awtImage);
            }
        }
        return createImageWithProperties(awtImage, tiffFrame);
    }

    private boolean shouldProcessAsPureCmyk(TiffFrame tiffFrame) {
        // True only when the environment supports pure CMYK and the frame's photometric tag equals
        // 5.
        return JavaImageHelper.isEnvSupportPureCmyk()
                && tiffFrame.getFrameOptions().getPhotometric() == 5;
    }

    private BufferedImage createImageWithProperties(BufferedImage awtImage, TiffFrame tiffFrame) {
        // A missing axis takes the other one's DPI: x 0 and y 300 give 300 for both. When both are
        // 0, no DPI properties are added.
        float dpiX = getXDpi(tiffFrame.getFrameOptions());
        float dpiY = getYDpi(tiffFrame.getFrameOptions());
        if (dpiX == 0 && dpiY != 0)
            dpiX = dpiY;
        if (dpiY == 0 && dpiX != 0)
            dpiY = dpiX;
        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        if (dpiX * dpiY != 0) {
            properties.put("dpiX", dpiX);
            properties.put("dpiY", dpiY);
        }

        if (shouldProcessAsPureCmyk(tiffFrame)) {
            properties.put("pixelFormat", 8207);
        }

        // Properties already on the image are copied last, so they override the computed ones.
        if (awtImage.getPropertyNames() != null)
            for (String propertyName : awtImage.getPropertyNames()) {
                properties.put(propertyName, awtImage.getProperty(propertyName));
            }

        // With no properties the same image is returned. Otherwise a new BufferedImage wraps the
        // same raster, so the pixel data is shared.
        return properties.isEmpty() ? awtImage : new BufferedImage(awtImage.getColorModel(), awtImage.getRaster(), awtImage.isAlphaPremultiplied(), properties);
    }

    private float getXDpi(TiffOptions frameOptions) {
        // The resolution value is used only when it is present and has a nonzero denominator;
        // otherwise the result is 0.
        return frameOptions.getXresolution() != null && frameOptions.getXresolution().getDenominator() != 0
                ? frameOptions.getXresolution().getValue() : 0;
    }

    private float getYDpi(TiffOptions frameOptions) {
        return frameOptions.getYresolution() != null && frameOptions.getYresolution().getDenominator() != 0
                ? frameOptions.getYresolution().getValue() : 0;
    }
}
