/*
 * Serves TIFF images through the javax.imageio ImageReader API. setInput accepts the library's
 * Stream, or an ImageInputStream converted to one, and clears any loaded state. The first query
 * then calls ensureLoaded, which loads a TiffFrameImage through an OffsetStream and records its
 * frame count. Size, type and metadata queries index into that image's frames, with one
 * ImageTypeResolver result cached per frame index. read allocates the destination from that type,
 * decodes pixels by one of three paths, then attaches resolution properties; setInput must come
 * before any query.
 */
package com.belvovio.viewer.internal.c.a.t.b.tiff;

import com.belvovio.viewer.internal.imaging.core.engine.impl.colormodels.LongSampleColorModel;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffFrameImage;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffFrameReader;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffPageLoader;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.imaging.core.engine.impl.io.Stream;
import com.belvovio.viewer.internal.imaging.core.engine.impl.loaders.TiffImageLoader;
import com.belvovio.viewer.internal.imaging.core.engine.impl.options.TiffOptions;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.imaging.core.engine.impl.palettes.RasterImage;
import com.belvovio.viewer.internal.imaging.core.engine.impl.pixels.ImagePixelConverter;
import com.belvovio.viewer.internal.c.a.t.b.dY.ResourceReleaser;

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

public class TiffImageReader extends ImageReader {

    private Stream input = null;
    private boolean loaded = false;
    private TiffFrameImage document = null;
    /**
     * Frame count recorded by ensureLoaded; checkIndex bounds image indices against it.
     */
    private int numImages = 0;


    // When set, the pixel data is not decoded into the destination image.
    private boolean skipDecode = false;

    public TiffImageReader(ImageReaderSpi originSPI) {
        super(originSPI);
    }

    /**
     * Clears the loaded image and cached types first, so the next query reloads. An
     * ImageInputStream that fails to convert leaves input null, and the call then throws
     * IllegalArgumentException.
     */
    public void setInput(Object input) {
        clearLoadedImage();
        if (input instanceof Stream) {
            this.input = (Stream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.input = ColorMath.fromImageInputStream((ImageInputStream) input);
            } catch (IOException e) {
                this.input = null;
            }
        }
        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // A null input clears the loaded state and the input without throwing; any other value
        // goes through setInput(Object).
        if (input == null) {
            clearLoadedImage();
            this.input = null;
            return;
        }
        setInput(input);
    }

    /**
     * Drops everything derived from the previous input, including cached image types, so that
     * nothing from an old stream is reused.
     */
    private void clearLoadedImage() {
        loaded = false;
        document = null;
        numImages = 0;
        imageTypesCache.clear();
    }

    /**
     * Returns the number of images, <i>not</i> including thumbnails, available
     * from the current input source.
     *
     * @throws IOException
     */
    public int getNumImages(boolean allowSearch) throws IOException {
        // Loads if needed; the count is the length of the loaded frame array, and allowSearch has
        // no effect.
        ensureLoaded();
        return document.getFrames().length;
    }

    /**
     * Loads at most once per input. The OffsetStream is kept in streamReader so dispose can
     * release it. loaded is set last, so if createFrame or load throws, the next call tries again.
     * The cast requires the loader to produce a TiffFrameImage.
     */
    private void ensureLoaded() throws IOException {
        if (!loaded) {
            if (input == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            streamReader = new OffsetStream(this.input);
            RasterImage image = new TiffImageLoader().createFrame(streamReader, null);
            image.load(streamReader);
            document = (TiffFrameImage) image;
            numImages = document.getFrames().length;

            loaded = true;
        }
    }

    /**
     * Releases the stream reader and the input stream.
     */
    public void dispose() {
        // Releases the OffsetStream created by ensureLoaded and disposes the input stream.
        if (streamReader != null)
            ResourceReleaser.release(streamReader);
        if (input != null) {
            input.dispose();
            input = null;
        }
    }

    /**
     * Returns the width in pixels of the image given by the specified index.
     *
     * @throws IOException
     */
    public int getWidth(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);

        return document.getFrames()[imageIndex].getWidth();
    }

    /**
     * Always rejects negative indices, and rejects indices at or past numImages unless allowLast
     * is true. read passes true and then returns null itself for such an index.
     */
    private void checkIndex(int imageIndex, boolean allowLast) {
        if ((imageIndex < 0)
                || (imageIndex > (numImages - 1) && !allowLast)) {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    /**
     * Returns the height in pixels of the image given by the specified index.
     *
     * @throws IOException
     */
    public int getHeight(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);
        return document.getFrames()[imageIndex].getHeight();
    }

    /*
     * We don't look in the whole document (IFD hierarchy), so we return a list
     * of 1, since we can default this call in ImageReader
     */
    /**
     * Returns an <code>Iterator</code> containing possible image types to which
     * the given image may be decoded, in the form of
     * <code>ImageTypeSpecifiers</code>s. At least one legal image type will be
     * returned.
     *
     * @throws IOException
     */
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);
        List<ImageTypeSpecifier> l;
        // The list always holds one entry, the resolver's specifier for that frame's options. It
        // is built once per index and reused until the input changes.
        Integer i = imageIndex;
        if (imageTypesCache.containsKey(i))
            l = imageTypesCache.get(i);
        else {
            l = new ArrayList<ImageTypeSpecifier>(1);
            TiffOptions options = document.getFrames()[imageIndex].getOptions();
            l.add(new ImageTypeResolver(options).createSpecifier());
            imageTypesCache.put(i, l);
        }
        return l.iterator();
    }

    private final Map<Integer, List<ImageTypeSpecifier>> imageTypesCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    /*
     * We can't completely represent image-independent metadata, and image-
     * specific metadata is _all_ we represent, so we just return null
     */

    /**
     * Returns an IIOMetada object representing the stream metadata, or null if
     * there is none.
     */
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    /**
     * Returns an IIOMetada object representing the image given by the specified
     * index.
     *
     * @throws IOException
     */
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);
        return new TiffMetadata(document, imageIndex);
    }

    private OffsetStream streamReader;

    /**
     * Returns the image given by the specified index.
     *
     * @throws IOException
     */
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, true);
        if (imageIndex >= numImages)
            return null;
        TiffPageLoader frame =

                document.getFrames()[imageIndex];
        // getWidth and getHeight repeat the load and index checks, which pass here because the
        // index is already known to be below numImages.
        int w = getWidth(imageIndex);
        int h = getHeight(imageIndex);

        // ImageReader.getDestination uses the param's destination or destination type when one is
        // given, otherwise the first cached specifier, to allocate a w-by-h image.
        BufferedImage dest =
                getDestination(param, getImageTypes(imageIndex), w, h);
        if (!skipDecode) {
            // Three decode paths. Separated frames with CMYK support write their ARGB ints byte by
            // byte. Destinations whose color model is a LongSampleColorModel take 48-bit samples.
            // Everything else receives ARGB ints through ImagePixelConverter.
            if (usesDirectColor(frame)) {
                decodeArgb(frame, w, h, dest);
            }
            else if (dest.getColorModel() instanceof LongSampleColorModel) {
                decodeLongSamples(frame, w, h, dest);
            } else {
                ImagePixelConverter.copyToImage(frame.loadArgbPixels(new IntRectangle(0, 0, w, h)), dest);
            }
        }
        return withResolution(dest, frame);
    }

    /**
     * Switches the frame reader's color conversion setting to -1 for this load, and the finally
     * block restores it to 5 even when loading throws. Each int is split into four bytes, most
     * significant first, so 0x11223344 writes 0x11, 0x22, 0x33, 0x44. The destination must
     * therefore be byte-backed with four bytes per pixel in row order, or the cast or indexing
     * fails.
     */
    private void decodeArgb(TiffPageLoader frame, int w, int h, BufferedImage dest) {
        try {
            ((TiffFrameReader) frame.getContainer().getReader()).getSettings().setColorConversion(-1);
            int[] data = frame.loadArgbPixels(new IntRectangle(0, 0, w, h));
            byte[] byteData = ((DataBufferByte) dest.getRaster().getDataBuffer()).getData();
            int p = 0;
            int p1 = 0;
            for (int y = 0; y < h; ++y) {
                for (int x = 0; x < w; ++x) {
                    int pixel = data[p++];
                    byteData[p1++] = (byte) ((pixel >> 24) & 0xFF);
                    byteData[p1++] = (byte) ((pixel >> 16) & 0xFF);
                    byteData[p1++] = (byte) ((pixel >> 8) & 0xFF);
                    byteData[p1++] = (byte) ((pixel >> 0) & 0xFF);
                }
            }
        } finally {
            ((TiffFrameReader) frame.getContainer().getReader()).getSettings().setColorConversion(5);
        }
    }

    /**
     * Loads one long per pixel and writes it into the destination buffer according to its element
     * type: three shorts or six bytes per pixel. Any other buffer type throws
     * IllegalArgumentException.
     */
    private void decodeLongSamples(TiffPageLoader frame, int w, int h, BufferedImage dest) {
        long[] data = frame.loadRgb48Pixels(new IntRectangle(0, 0, w, h));
        DataBuffer db = dest.getRaster().getDataBuffer();
        if (db.getDataType() == DataBuffer.TYPE_USHORT) {
            unpackShorts(data, ((DataBufferUShort) db).getData());
        } else if (db.getDataType() == DataBuffer.TYPE_SHORT) {
            unpackShorts(data, ((DataBufferShort) db).getData());
        } else if (db.getDataType() == DataBuffer.TYPE_BYTE) {
            unpackBytes(data, ((DataBufferByte) db).getData());
        } else {
            throw new IllegalArgumentException("Unsupported image datatype: "
                    + db.getDataType());
        }

    }

    /**
     * Each long holds red in bits 32-47, green in bits 16-31 and blue in bits 0-15. For example,
     * 0x0000123456789ABC writes 0x1234, 0x5678, 0x9ABC. out needs three elements per long.
     */
    private void unpackShorts(long[] data, short[] out) {
        for (int i = 0; i < data.length; ++i) {
            long sample = data[i];
            short r = (short) ((sample >> 32) & 0xFFFF);
            short g = (short) ((sample >> 16) & 0xFFFF);
            short b = (short) ((sample >> 0) & 0xFFFF);
            out[i * 3] = r;
            out[i * 3 + 1] = g;
            out[i * 3 + 2] = b;
        }
    }

    /**
     * Same layout, with each 16-bit channel split high byte first, so the example above writes
     * 0x12, 0x34, 0x56, 0x78, 0x9A, 0xBC. out needs six bytes per long.
     */
    private void unpackBytes(long[] data, byte[] out) {
        for (int i = 0; i < data.length; ++i) {
            long sample = data[i];
            byte r0 = (byte) ((sample >> 40) & 0xFF);
            byte r1 = (byte) ((sample >> 32) & 0xFF);
            byte g0 = (byte) ((sample >> 24) & 0xFF);
            byte g1 = (byte) ((sample >> 16) & 0xFF);
            byte b0 = (byte) ((sample >> 8) & 0xFF);
            byte b1 = (byte) ((sample >> 0) & 0xFF);
            out[i * 6] = r0;
            out[i * 6 + 1] = r1;
            out[i * 6 + 2] = g0;
            out[i * 6 + 3] = g1;
            out[i * 6 + 4] = b0;
            out[i * 6 + 5] = b1;
        }
    }

    /**
     * Same condition ImageTypeResolver uses to choose its CMYK type, so the decode path and the
     * destination type agree.
     */
    private boolean usesDirectColor(TiffPageLoader frame) {
        return ColorMath.isCmykSupported() && frame.getOptions().getPhotometric() == 5;
    }

    /**
     * A missing resolution is copied from the other one, so x 0 and y 300 give 300 for both; dpi
     * is recorded only when both end up nonzero. The image's own properties are copied in
     * afterwards, so an existing dpiX or dpiY key wins. When anything was added, a new
     * BufferedImage sharing the original raster and color model carries the table; otherwise the
     * image is returned unchanged.
     */
    private BufferedImage withResolution(BufferedImage img, TiffPageLoader frame) {
        float x = getDpiX(frame.getOptions());
        float y = getDpiY(frame.getOptions());

        if (x == 0 && y != 0) {
            x = y;
        }
        if (y == 0 && x != 0) {
            y = x;
        }

        Hashtable table = new Hashtable();

        if (x * y != 0) {
            table.put("dpiX", (float) x);
            table.put("dpiY", (float) y);
        }

        if (usesDirectColor(frame)) {
            table.put("pixelFormat", 8207);
        }

        // BufferedImage.getPropertyNames returns null when the image has no properties.
        if (img.getPropertyNames() != null) {
            for (String k : img.getPropertyNames()) {
                table.put(k, img.getProperty(k));
            }
        }

        return table.isEmpty() ? img : new BufferedImage(
                img.getColorModel(),
                img.getRaster(), img.isAlphaPremultiplied(), table);
    }

    /**
     * A missing resolution, or one with a zero denominator, counts as unknown and is reported as
     * 0; getDpiY follows the same rule.
     */
    private float getDpiX(TiffOptions options) {
        return options.getXResolution() == null || options.getXResolution().getDenominator() == 0 ? 0
                : options.getXResolution().getValue();
    }

    private float getDpiY(TiffOptions options) {
        return options.getYResolution() == null || options.getYResolution().getDenominator() == 0 ? 0
                : options.getYResolution().getValue();
    }
}
