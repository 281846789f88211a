/*
 * Adapts a multi-frame TIFF decoder to the javax.imageio ImageReader contract, with one image
 * index per frame. setInput stores the stream and clears per-input state. Every query then calls
 * loadDocument, which parses the document once and caches it with its frame count so checkIndex
 * can validate indices. read builds a destination from the per-page ImageTypeSpecifier made by
 * SpecifierBuilder, fills it by one of three pixel paths chosen from the page options and the
 * destination color model, then attaches resolution and format properties. dispose releases the
 * wrapped stream and then the raw one.
 */
package com.belvovio.viewer.internal.imageio;

import com.belvovio.viewer.internal.imaging.engine.core.formats.pixels.PixelExtractor;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.loaders.TiffReader;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.MultiFrameTiffImage;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.PageRenderer;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffFrameReader;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.platform.jdk.awt.image.support.ColorComponentScaling;
import com.belvovio.viewer.internal.render.cache.ResourceReleaser;
import com.belvovio.viewer.internal.colormodel.Rgb48ColorModel;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.ImageBase;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;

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

/**
 * Image I/O reader that exposes each frame of a multi-frame TIFF as one image index. The document
 * is parsed on the first query and then kept until a new input is set.
 */
public class PageImageReader extends ImageReader {
    /**
     * Stream2 that the document is parsed from; set by setInput and dropped by dispose.
     */
    private Stream2 source = null;
    /**
     * Guards loadDocument so parsing happens once per input; setInput clears it.
     */
    private boolean initialized = false;
    private MultiFrameTiffImage document = null;
    /**
     * Frame count cached at load time; checkIndex bounds against it, so it stays 0 until the first
     * load.
     */
    private int pageCount = 0;
    /**
     * When true, read returns a correctly typed but unfilled image that still gets its resolution
     * properties.
     */
    private boolean skipPixels = false;
    /**
     * Wrapper created over source at load time and kept so dispose can release it.
     */
    private StreamWrapper dataSource;
    /**
     * One specifier list per page index; cleared whenever the input changes so page types from an
     * earlier input are never returned.
     */
    private final Map<Integer, java.util.List<ImageTypeSpecifier>> specifierCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    public PageImageReader(ImageReaderSpi spi) {
        super(spi);
    }

    @Override
    public void setInput(Object input) {
        // All cached parse results are dropped first, so the next query reparses from the new
        // input.
        initialized = false;
        document = null;
        pageCount = 0;
        specifierCache.clear();
        if (input instanceof Stream2) {
            source = (Stream2) input;
        } else if (input instanceof ImageInputStream) {
            // Image I/O streams are wrapped into a Stream2; if wrapping fails, source is set to
            // null and the check below throws.
            try {
                source = ColorComponentScaling.wrapStream((ImageInputStream) input);
            } catch (IOException ex) {
                source = null;
            }
        }
        if (source == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // A null input also clears the source, so later queries fail in loadDocument with "input
        // object was not set". The seekForwardOnly and ignoreMetadata flags are not kept.
        if (input == null) {
            initialized = false;
            document = null;
            pageCount = 0;
            specifierCache.clear();
            source = null;
            return;
        }
        setInput(input);
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        loadDocument();
        // Counts frames directly and ignores allowSearch, because loadDocument always parses the
        // whole document.
        return document.getFrames().length;
    }

    /**
     * Parses lazily: resolve picks the image object for the stream and openImage reads it. The
     * result is cast to MultiFrameTiffImage, so any other image type fails with
     * ClassCastException. initialized is set last, so a parse that throws is retried on the next
     * query.
     */
    private void loadDocument() throws IOException {
        if (!initialized) {
            if (source == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            dataSource = new StreamWrapper(source);
            TiffReader reader = new TiffReader();
            ImageBase img = reader.resolve(dataSource, null);
            img.openImage(dataSource);
            document = (MultiFrameTiffImage) img;
            pageCount = document.getFrames().length;
            initialized = true;
        }
    }

    @Override
    public void dispose() {
        // The wrapper is released before the underlying stream it wraps.
        if (dataSource != null) {
            ResourceReleaser.release(dataSource);
        }
        if (source != null) {
            source.run2();
            source = null;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        loadDocument();
        checkIndex(imageIndex, false);
        return document.getFrames()[imageIndex].getWidth();
    }

    /**
     * Negative indices always throw. With allowEnd true, any index at or above pageCount passes;
     * with pageCount 3, index 3 throws when allowEnd is false and passes when it is true.
     */
    private void checkIndex(int index, boolean allowEnd) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
        if (index > pageCount - 1 && !allowEnd) {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        loadDocument();
        checkIndex(imageIndex, false);
        return document.getFrames()[imageIndex].getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        loadDocument();
        checkIndex(imageIndex, false);
        java.util.List<ImageTypeSpecifier> specifiers;
        Integer key = imageIndex;
        // Specifiers are built once per page index and reused until a new input is set.
        if (specifierCache.containsKey(key)) {
            specifiers = specifierCache.get(key);
        } else {
            // Exactly one specifier is offered per page, built from that frame's TIFF options.
            specifiers = new ArrayList<ImageTypeSpecifier>(1);
            TiffOptions2 opts = document.getFrames()[imageIndex].getOptions();
            SpecifierBuilder builder = new SpecifierBuilder(opts);
            ImageTypeSpecifier spec = builder.createSpecifier();
            specifiers.add(spec);
            specifierCache.put(key, specifiers);
        }
        return specifiers.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        loadDocument();
        checkIndex(imageIndex, false);
        // Each call makes a new metadata object, but it shares this reader's document, so calling
        // reset on it disposes that shared document.
        return new PageMetadata(document, imageIndex);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        loadDocument();
        // allowEnd is true here, so an index past the last page returns null instead of throwing;
        // negative indices still throw.
        checkIndex(imageIndex, true);
        if (imageIndex >= pageCount) {
            return null;
        }
        PageRenderer frame = document.getFrames()[imageIndex];
        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);
        // getDestination, inherited from ImageReader, applies the read param to the page's single
        // specifier to size and type the destination.
        BufferedImage destination = getDestination(param, getImageTypes(imageIndex), width, height);
        if (!skipPixels) {
            // Pixel paths are tried in order: pure CMYK pages get four raw bytes per pixel,
            // destinations with an Rgb48ColorModel take packed 48-bit values, and everything else
            // goes through PixelExtractor from int pixels.
            if (isPureCmykPage(frame)) {
                writeArgbPixels(frame, width, height, destination);
            } else if (destination.getColorModel() instanceof Rgb48ColorModel) {
                writeLongPixels(frame, width, height, destination);
            } else {
                PixelExtractor.extract(frame.readPixels(new Rectangle2(0, 0, width, height)), destination);
            }
        }
        return withResolution(destination, frame);
    }

    /**
     * Requires a byte-backed raster with four bytes per pixel; any other buffer class fails with
     * ClassCastException. For example, pixel 0x11223344 becomes bytes 0x11, 0x22, 0x33, 0x44 in
     * that order. The finally block sets the interpretation to 5 even when reading throws.
     */
    private void writeArgbPixels(PageRenderer frame, int width, int height, BufferedImage bi) {
        try {
            // Read the samples with the photometric interpretation overridden, then restore it
            ((TiffFrameReader) (frame.getContext().getReader())).getDataOptions()
                    .setPhotometricInterpretation(-1);
            int[] pixels = frame.readPixels(new Rectangle2(0, 0, width, height));
            int pos = 0;
            byte[] imgData = ((DataBufferByte) bi.getRaster().getDataBuffer()).getData();
            int destPos = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int argb = pixels[pos++];
                    imgData[destPos++] = (byte) ((argb >> 24) & 0xFF);
                    imgData[destPos++] = (byte) ((argb >> 16) & 0xFF);
                    imgData[destPos++] = (byte) ((argb >> 8) & 0xFF);
                    imgData[destPos++] = (byte) ((argb >> 0) & 0xFF);
                }
            }
        } finally {
            ((TiffFrameReader) (frame.getContext().getReader()))
                    .getDataOptions().setPhotometricInterpretation(5);
        }
    }

    /**
     * Dispatches on the raster's data type code: 1 and 2 take three shorts per pixel, 0 takes six
     * bytes per pixel, and any other code throws.
     */
    private void writeLongPixels(PageRenderer frame, int width, int height, BufferedImage bi) {
        long[] pixels = frame.readLongPixels(new Rectangle2(0, 0, width, height));
        DataBuffer rawBuf = bi.getRaster().getDataBuffer();
        if (rawBuf.getDataType() == 1) {
            unpackShorts(pixels, ((DataBufferUShort) rawBuf).getData());
        } else if (rawBuf.getDataType() == 2) {
            unpackShorts(pixels, ((DataBufferShort) rawBuf).getData());
        } else if (rawBuf.getDataType() == 0) {
            unpackBytes(pixels, ((DataBufferByte) rawBuf).getData());
        } else {
            throw new IllegalArgumentException("Unsupported image datatype: " + rawBuf.getDataType());
        }
    }

    // Splits each packed value into three 16-bit channels
    private void unpackShorts(long[] longData, short[] shorts) {
        for (int i = 0; i < longData.length; i++) {
            long a = longData[i];
            // Only the low 48 bits are used, highest word first: 0x000100020003 gives 1, 2, 3. The
            // target array must hold three shorts per long.
            short v1 = (short) ((a >> 32) & 0xffff);
            short v2 = (short) ((a >> 16) & 0xffff);
            short v3 = (short) ((a >> 0) & 0xffff);
            shorts[i * 3] = v1;
            shorts[i * 3 + 1] = v2;
            shorts[i * 3 + 2] = v3;
        }
    }

    // Splits each packed value into six bytes, most significant first
    private void unpackBytes(long[] longData, byte[] shorts) {
        for (int i = 0; i < longData.length; i++) {
            long a = longData[i];
            // For example, 0x0A0B0C0D0E0F writes 0x0A through 0x0F. Bits above 48 are dropped, and
            // the array needs six bytes per long.
            byte v1 = (byte) ((a >> 40) & 0xff);
            byte v2 = (byte) ((a >> 32) & 0xff);
            byte v3 = (byte) ((a >> 24) & 0xff);
            byte v4 = (byte) ((a >> 16) & 0xff);
            byte v5 = (byte) ((a >> 8) & 0xff);
            byte v6 = (byte) ((a >> 0) & 0xff);
            shorts[i * 6] = v1;
            shorts[i * 6 + 1] = v2;
            shorts[i * 6 + 2] = v3;
            shorts[i * 6 + 3] = v4;
            shorts[i * 6 + 4] = v5;
            shorts[i * 6 + 5] = v6;
        }
    }

    private boolean isPureCmykPage(PageRenderer frame) {
        // Both read and withResolution use this test, so the raw four-byte write and the
        // pixelFormat property always occur together.
        return ColorComponentScaling.isEnvSupportPureCmyk() && frame.getOptions().getPhotometricInterpretation() == 5;
    }

    private BufferedImage withResolution(BufferedImage image, PageRenderer frame) {
        // A missing axis borrows the other: dpiX 300 with dpiY 0 becomes 300 by 300. If both are
        // 0, no dpi properties are added.
        float dpiX = getDpiX(frame.getOptions());
        float dpiY = getDpiY(frame.getOptions());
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
        if (isPureCmykPage(frame)) {
            properties.put("pixelFormat", 0x200F);
        }
        // The image's own properties are copied last, so they override any dpiX, dpiY or
        // pixelFormat entry of the same name. BufferedImage returns null here when it has no
        // properties.
        if (image.getPropertyNames() != null) {
            for (String key : image.getPropertyNames()) {
                properties.put(key, image.getProperty(key));
            }
        }
        if (properties.isEmpty()) {
            return image;
        }
        // A new BufferedImage is needed because properties can only be supplied at construction.
        // It shares the same raster, so no pixels are copied.
        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
    }

    private float getDpiX(TiffOptions2 options) {
        // A missing resolution, or one with a zero denominator, counts as 0, which withResolution
        // treats as unknown.
        if (options.getXResolution() == null || options.getXResolution().getDenominator() == 0) {
            return 0;
        }
        return options.getXResolution().toFloat();
    }

    private float getDpiY(TiffOptions2 options) {
        // Same rule as getDpiX, applied to the vertical resolution.
        if (options.getYResolution() == null || options.getYResolution().getDenominator() == 0) {
            return 0;
        }
        return options.getYResolution().toFloat();
    }
}
