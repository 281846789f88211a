/*
 * Adapts a multi-frame TIFF decoder to the Image I/O ImageReader contract. setInput takes an
 * AsyncStream or wraps an ImageInputStream, and drops any previously decoded document. The first
 * query then decodes the input through ensureInitialized, and all later size, type, metadata and
 * read calls work from that cached document. read builds a destination from the frame's cached
 * image type and fills it by one of three paths, chosen by the frame's options and the destination
 * color model. It then attaches dpi and pixel-format properties. dispose releases the range stream
 * and the input.
 */
package com.belvovio.viewer.internal.imageio2;

import com.belvovio.viewer.internal.colormodel2.Rgb16ColorModel;
import com.belvovio.viewer.internal.exif3.TiffDecoder;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.api.shared.core.options.TiffOptions;
import com.belvovio.viewer.internal.imaging.api.shared.core.pixels.PixelExtractor;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.tiff5.RasterLoader;
import com.belvovio.viewer.internal.tiff5.TiffImageSource;
import com.belvovio.viewer.internal.tiff5.TiffMultiFrame;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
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

public class TiffImageReader
        extends ImageReader
{
    // Input from setInput
    private AsyncStream input = null;

    /**
     * Set once ensureInitialized has decoded the input; cleared by clearLoadedImage, so a new
     * input is decoded lazily on its next use.
     */
    private boolean initialized = false;

    /**
     * Decoded frames of the current input; numImages caches their count for checkIndex and read.
     */
    private TiffMultiFrame document = null;
    private int numImages = 0;

    private boolean skipDecode = false;
    /**
     * Range stream over input that the decoder reads and the document is given; released in
     * dispose.
     */
    private SubRangeStream source;

    public TiffImageReader(ImageReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input)
    {
        // Drops the document and cached specifiers of a previous input before the new one is
        // taken.
        clearLoadedImage();
        if (input instanceof AsyncStream)
        {
            this.input = (AsyncStream) input;
        }
        else if (input instanceof ImageInputStream)
        {
            try {
                // An ImageInputStream is adapted to AsyncStream; if that wrapping throws, input
                // becomes null and the check below rejects it.
                this.input = ColorConverter2.wrapImageInputStream((ImageInputStream) input);
            } catch (IOException e) {
                this.input = null;
            }
        }
        // Throws whenever no input is held after the branches above, e.g. when the wrap failed.
        if (this.input == null)
        {
            throw new IllegalArgumentException("Incorrect input type!");
        }

    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
    {
        // Null is accepted only through this overload, to detach the reader; the seek and metadata
        // flags are not used.
        if (input == null)
        {
            clearLoadedImage();
            this.input = null;
            return;
        }
        setInput(input);
    }

    private void clearLoadedImage()
    {
        initialized = false;
        document = null;
        numImages = 0;
        specifierCache.clear();
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException
    {

        // The first call decodes the input; allowSearch has no effect because the frame count is
        // known once decoding ends.
        ensureInitialized();
        return document.getFrames().length;
    }

    private void ensureInitialized() throws IOException
    {
        if (!initialized)
        {
            if (input == null)
            {
                throw new IllegalArgumentException("input object was not set");
            }


            // Decodes once per input, reading through a SubRangeStream over it; initialized is set
            // only after decoding and setStream succeed, so a throw here lets the next call retry.
            source = new SubRangeStream(input);
            document = (TiffMultiFrame) new TiffDecoder().readImages(source, null);
            document.setStream(source);
            numImages = document.getFrames().length;

            initialized = true;
        }
    }

    @Override
    public void dispose()
    {
        // Releases the decoder's range stream before the underlying input.
        if (source != null)
        {
            com.belvovio.viewer.internal.c.a.s.c.imageutils.StreamDisposer.disposeStream(source);
        }
        if (this.input != null) {
            this.input.dispose();
            this.input = null;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException
    {
        ensureInitialized();
        checkIndex(imageIndex, false);

        return document.getFrames()[imageIndex].getWidth();
    }

    private void checkIndex(int imageIndex, boolean endAllowed)
    {
        // With endAllowed, any non-negative index passes, leaving read to map indexes past the
        // last frame to null itself; otherwise the valid range is 0 to numImages - 1.
        if (imageIndex < 0 || (imageIndex > numImages - 1 && !endAllowed))
        {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    @Override
    public int getHeight(int imageIndex) throws IOException
    {
        ensureInitialized();
        checkIndex(imageIndex, false);

        return document.getFrames()[imageIndex].getHeight();
    }

    /**
     * Per-frame list of image types, built once per index and cleared when the input changes; each
     * list holds the one specifier TiffImageTypeBuilder picks.
     */
    private final Map<Integer, List<ImageTypeSpecifier>> specifierCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        ensureInitialized();
        checkIndex(imageIndex, false);

        Integer boxed = imageIndex;
        if (specifierCache.containsKey(boxed)) {
            List<ImageTypeSpecifier> list = specifierCache.get(boxed);
            return list.iterator();
        }
        List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);

        // Only the frame's TIFF options decide the type; e.g. a frame with three 8-bit samples
        // yields a 3-byte BGR specifier.
        final TiffOptions options = document.getFrames()[imageIndex].getOptions();
        TiffImageTypeBuilder rb = new TiffImageTypeBuilder(options);
        list.add(rb.getImageTypeSpecifier());
        specifierCache.put(boxed, list);
        return list.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException
    {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException
    {
        ensureInitialized();
        checkIndex(imageIndex, false);

        // Each call returns a new metadata object that shares this reader's document; calling
        // reset on it disposes that document.
        return new TiffImageMetadata(document, imageIndex);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
    {
        ensureInitialized();
        // An index equal to or past the frame count returns null instead of throwing; negative
        // indexes still throw.
        checkIndex(imageIndex, true);
        if (imageIndex >= numImages) {
            return null;
        }

        RasterLoader entry = document.getFrames()[imageIndex];

        int imageWidth = getWidth(imageIndex);
        int imageHeight = getHeight(imageIndex);

        // getDestination builds the target from param or the first cached image type; the fill
        // chosen below must match that type's buffer.
        BufferedImage image = getDestination(param, getImageTypes(imageIndex), imageWidth, imageHeight);

        if (!skipDecode)
        {
            // Frames for which isFloat32Format holds are filled byte by byte; an Rgb16ColorModel
            // destination takes 16-bit samples; any other type takes int pixels through
            // PixelExtractor.
            if (isFloat32Format(entry))
            {
                fillRgbaBuffer(entry, imageWidth, imageHeight, image);
            }
            else
            {
                if (image.getColorModel() instanceof Rgb16ColorModel) {
                    fillRgb16Buffer(entry, imageWidth, imageHeight, image);
                } else {
                    int[] rawPixels = entry.readRawPixels(new IntRect(0, 0, imageWidth, imageHeight));
                    PixelExtractor.fillImage(rawPixels, image);
                }
            }
        }

        // set also X/Y resolution parameters as dpiX/dpiY image properties
        return withResolutionMetadata(image, entry);
    }

    private void fillRgbaBuffer(RasterLoader entry, int imageWidth, int imageHeight, BufferedImage image) {
        // The source's data options are changed for this read only and set back to 5 in finally,
        // the value isFloat32Format required, so later reads see it again even if reading throws.
        final TiffImageSource source = (TiffImageSource) entry.getState().getSource();
        try {
            source.getDataOptions().setPhotometricInterpretation(-1);
            final int[] iPixels = entry.readRawPixels(new IntRect(0, 0, imageWidth, imageHeight));
            // The cast assumes a byte raster. Each int is split into four bytes, high byte first;
            // e.g. 0x11223344 becomes 0x11, 0x22, 0x33, 0x44 at offsets 4i to 4i+3.
            final byte[] bytePixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            final int numPixels = imageWidth * imageHeight;
            for (int i = 0, iByteIndex = 0; i < numPixels; i++) {
                int p = iPixels[i];
                bytePixels[iByteIndex++] = (byte) ((p >> 24) & 0xFF);
                bytePixels[iByteIndex++] = (byte) ((p >> 16) & 0xFF);
                bytePixels[iByteIndex++] = (byte) ((p >> 8) & 0xFF);
                bytePixels[iByteIndex++] = (byte) ((p >> 0) & 0xFF);
            }
        } finally {
            // Set photometric interpretation back to 5
            source.getDataOptions().setPhotometricInterpretation(5);
        }
    }

    private void fillRgb16Buffer(RasterLoader entry, int imageWidth, int imageHeight, BufferedImage image) {
        final IntRect bounds = new IntRect(0, 0, imageWidth, imageHeight);
        // Each long holds red in bits 32-47, green in bits 16-31 and blue in bits 0-15; the
        // buffer's data type decides whether they are stored as three shorts or six bytes per
        // pixel.
        final long[] pixels = entry.readLongPixels(bounds);
        final DataBuffer dataBuffer = image.getRaster().getDataBuffer();
        if (dataBuffer.getDataType() == DataBuffer.TYPE_USHORT) {
            packRgb16(pixels, ((DataBufferUShort) dataBuffer).getData());
        } else if (dataBuffer.getDataType() == DataBuffer.TYPE_SHORT) {
            packRgb16(pixels, ((DataBufferShort) dataBuffer).getData());
        } else if (dataBuffer.getDataType() == DataBuffer.TYPE_BYTE) {
            packRgb48(pixels, ((DataBufferByte) dataBuffer).getData());
        } else {
            throw new IllegalArgumentException("Unsupported image datatype: " + dataBuffer.getDataType());
        }
    }

    private void packRgb16(long[] pixels, short[] buffer) {
        for (int index = 0; index < pixels.length; index++) {
            long pixel = pixels[index];
            // e.g. 0x123456789ABC gives r 0x1234, g 0x5678 and b 0x9ABC at indexes 3i, 3i+1 and
            // 3i+2; the narrowing casts keep all 16 bits.
            final short r = (short) ((pixel >> 32) & 0xFFFFL);
            final short g = (short) ((pixel >> 16) & 0xFFFFL);
            final short b = (short) ((pixel >> 0) & 0xFFFFL);
            final int bufferIndex = index * 3;
            buffer[bufferIndex] = r;
            buffer[bufferIndex + 1] = g;
            buffer[bufferIndex + 2] = b;
        }
    }

    private void packRgb48(long[] pixels, byte[] buffer) {
        for (int index = 0; index < pixels.length; index++) {
            long pixel = pixels[index];
            // Same layout split into bytes, high byte of each channel first: 0x123456789ABC
            // becomes 12 34 56 78 9A BC at indexes 6i to 6i+5.
            final byte r1 = (byte) ((pixel >> 40) & 0xFFL);
            final byte r2 = (byte) ((pixel >> 32) & 0xFFL);
            final byte g1 = (byte) ((pixel >> 24) & 0xFFL);
            final byte g2 = (byte) ((pixel >> 16) & 0xFFL);
            final byte b1 = (byte) ((pixel >> 8) & 0xFFL);
            final byte b2 = (byte) ((pixel >> 0) & 0xFFL);
            final int bufferIndex = index * 6;
            buffer[bufferIndex] = r1;
            buffer[bufferIndex + 1] = r2;
            buffer[bufferIndex + 2] = g1;
            buffer[bufferIndex + 3] = g2;
            buffer[bufferIndex + 4] = b1;
            buffer[bufferIndex + 5] = b2;
        }
    }

    private boolean isFloat32Format(RasterLoader entry) {
        // Needs both native 16-bit support in ColorConverter2 and photometric interpretation 5 in
        // the frame options; createRgb16Specifier in TiffImageTypeBuilder makes the same test when
        // choosing the type.
        return ColorConverter2.isNativeRgb16Supported()
                && entry.getOptions().getPhotometricInterpretation() == 5;
    }

    // Set X and Y resolution in DPI as dpiX/dpiY image properties
    private BufferedImage withResolutionMetadata(BufferedImage image, RasterLoader rasterEntry) {
        // A missing or zero-numerator resolution comes back as 0, meaning absent.
        float dpiX = getDpiX(rasterEntry.getOptions());
        float dpiY = getDpiY(rasterEntry.getOptions());

        // If one of resolutions is absent, use another
        if (dpiX == 0 && dpiY != 0) dpiX = dpiY;
        // e.g. dpiX 300 and dpiY 0 become 300 and 300; if both are 0, no dpi properties are set,
        // since the product test below needs both nonzero.
        if (dpiY == 0 && dpiX != 0) dpiY = dpiX;

        Hashtable<String, Object> props = new Hashtable<>();
        if (dpiX * dpiY != 0) {
            props.put("dpiX", dpiX);
            props.put("dpiY", dpiY);
        }
        if (isFloat32Format(rasterEntry)) {
            // Marks images filled by fillRgbaBuffer; the number is stored as given.
            props.put("pixelFormat", 8207);
        }
        // Copied after the dpi entries, so an existing property of the same name replaces the
        // computed one; getPropertyNames returns null when the image has none.
        if (image.getPropertyNames() != null) {
            // Preserve other image properties, if any
            for (String s : image.getPropertyNames()) {
                props.put(s, image.getProperty(s));
            }
        }

        // Build buffered image with properties, if any
        if (!props.isEmpty()) {
            // The new image reuses the color model and raster, so no pixels are copied; only the
            // property table differs.
            return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), props);
        } else {
            return image;
        }
    }

    private float getDpiX(TiffOptions options) {
        // A zero numerator is treated as absent before toFloat is called; getDpiY follows the same
        // rule.
        if (options.getXResolution() != null && options.getXResolution().getNumerator() != 0) {
            return options.getXResolution().toFloat();
        }
        return 0f;
    }

    private float getDpiY(TiffOptions options) {
        if (options.getYResolution() != null && options.getYResolution().getNumerator() != 0) {
            return options.getYResolution().toFloat();
        }
        return 0f;
    }
}
