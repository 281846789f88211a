/*
 * Exposes GIF files through the ImageIO reader interface. setInput accepts a SeekableStream or an
 * ImageInputStream and clears all cached state. The first query afterwards calls
 * ensureInitialized, which parses the stream once, lists the image frames in order and records
 * each graphic control extension's transparent index under the number of the frame that follows
 * it. If there are several blocks and all of them are frames, they are flattened into one
 * composite frame. mergedFrames is also set when there are several frames and any is transparent.
 * With mergedFrames set, images are reported and read as ARGB; otherwise they are 8-bit indexed
 * from the frame's or the global palette. read places a frame at its offset on a canvas the size
 * of the logical screen.
 */
package com.belvovio.viewer.internal.lib.graphics.platform.imageio.gifcodec;

import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlock2;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifHeader;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifImage2;
import com.belvovio.viewer.internal.gif.blocks2.GraphicControlExtension;
import com.belvovio.viewer.internal.gif.blocks2.ImageFrame;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.jpeg.reader.MarkerReader;
import com.belvovio.viewer.internal.c.a.e.a.rgba64.ImageFactory;
import com.belvovio.viewer.internal.lib.graphics.platform.imageio.streams.StreamUtils;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.lib.graphics.platform.system.io.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
 * This class can decode images and image collections in Gif format
 */
public class GifImageReader extends ImageReader {
    private SeekableStream source = null;
    private boolean initialized = false;
    private GifImage2 image = null;
    private GifHeader imageInfo;
    /**
     * Frames in block order; imageIndex values address this list, and imageCount tracks its size.
     */
    private ItemList<ImageFrame> frames = new ItemList<ImageFrame>();
    private int imageCount = 0;
    /**
     * True after flattening, or when transparency is found with several frames; selects ARGB
     * output in getImageTypes and read.
     */
    private boolean mergedFrames = false;
    /**
     * Maps a frame index to a transparent palette index from 0 to 255. The key is the number of
     * frames seen when the extension appeared, so an extension applies to the frame after it.
     */
    private Map<Integer, Integer> transparentIndices = new HashMap<Integer, Integer>();

    public GifImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // A null input is ignored and the previous source kept; the seekForwardOnly and
        // ignoreMetadata flags have no effect.
        if (input != null) {
            setInput(input);
        }
    }

    @Override
    public void setInput(Object input) {
        // An ImageInputStream is converted with StreamUtils; if that throws, source becomes null
        // and the check below raises IllegalArgumentException.
        if (input instanceof SeekableStream) {
            source = (SeekableStream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                source = StreamUtils.toSeekableStream((ImageInputStream) input);
            } catch (IOException ex) {
                source = null;
            }
        }
        if (source == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        // Clearing these makes the next query reparse the new source; image and imageInfo are
        // replaced during that parse.
        initialized = false;
        frames = new ItemList<ImageFrame>();
        imageCount = 0;
        mergedFrames = false;
        transparentIndices.clear();
    }


    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // allowSearch is ignored; the first call parses the whole stream to count frames.
        ensureInitialized();
        return imageCount;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();
        // This is the frame's own width, not the logical screen width that read uses for its
        // canvas.
        return frames.get_Item(imageIndex).getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();
        return frames.get_Item(imageIndex).getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();
        List<ImageTypeSpecifier> l = new ArrayList<ImageTypeSpecifier>(1);
        if (mergedFrames) {
            l.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        } else {
            PaletteInfo pi = createPalette(imageIndex);
            byte[] alpha = null;
            // The alpha table is opaque except at the transparent entry; for example, transparent
            // index 5 gives alpha[5] = 0 and 255 in every other slot.
            if (pi.transparentIndex >= 0) {
                alpha = new byte[pi.entryCount];
                Arrays.fill(alpha, (byte) 0xff);
                alpha[pi.transparentIndex] = (byte) 0x00;
            }
            l.add(ImageTypeSpecifier.createIndexed(pi.reds, pi.greens, pi.blues, alpha, pi.bitDepth, DataBuffer.TYPE_BYTE));
        }
        return l.iterator();
    }

    /**
     * Uses the same palette data as getImageTypes; a transparentIndex of -1 yields a model with no
     * transparent entry.
     */
    private IndexColorModel createColorModel(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        PaletteInfo pi = createPalette(imageIndex);
        return new IndexColorModel(pi.bitDepth, pi.entryCount, pi.reds, pi.greens, pi.blues, pi.transparentIndex);
    }

    private PaletteInfo createPalette(int imageIndex) {
        byte[] reds;
        byte[] greens;
        byte[] blues;
        QuantTable palette = null;
        // A frame's local color table takes precedence over the global one; if neither exists, an
        // IllegalArgumentException is raised.
        if (frames.get_Item(imageIndex).getColorModel() != null) {
            palette = frames.get_Item(imageIndex).getColorModel();
        } else {
            palette = image.getColorModel();
        }
        if (palette == null)
            throw new IllegalArgumentException("palette == null");

        reds = new byte[256];
        greens = new byte[256];
        blues = new byte[256];
        // The arrays are fixed at 256 entries, so a smaller palette leaves the rest black and a
        // larger one is cut to 256.
        int paletteSize = Math.min(palette.getSize(), reds.length);
        for (int i = 0; i < paletteSize; i++) {
            // Unpacks each entry as 0xRRGGBB; for example, 0x336699 gives red 0x33, green 0x66 and
            // blue 0x99.
            int entry = palette.lookupInverse(i);
            reds[i] = (byte) (255 & (entry >> 16));
            greens[i] = (byte) (255 & (entry >> 8));
            blues[i] = (byte) (255 & (entry >> 0));
        }
        // reds is always 256 long here, so bitDepth stays 8 and entryCount is 256.
        int bitDepth = 8;
        if (reds.length == 2) {
            bitDepth = 1;
        } else if (reds.length == 4) {
            bitDepth = 2;
        } else if (reds.length == 8 || reds.length == 16) {
            bitDepth = 4;
        }
        boolean hasTransparentColor = transparentIndices.containsKey(imageIndex);

        PaletteInfo pi = new PaletteInfo();
        pi.transparentIndex = hasTransparentColor ? transparentIndices.get(imageIndex) : -1;
        pi.reds = reds;
        pi.greens = greens;
        pi.blues = blues;
        pi.entryCount = reds.length;
        pi.bitDepth = bitDepth;
        return pi;
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();
        ImageFrame frame = frames.get_Item(imageIndex);
        // A frame with no recorded transparency passes null, which GifImageMetadata turns into
        // index -1.
        return new GifImageMetadata(transparentIndices.get(imageIndex), frame, imageInfo, image);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();
        // A null param is replaced with the default, but none of its settings are applied below.
        if (param == null) {
            param = getDefaultReadParam();
        }

        BufferedImage bi;
        // An index past the last frame yields null rather than an exception.
        if (imageIndex >= frames.size()) {
            return null;
        }
        ImageFrame frame = frames.get_Item(imageIndex);
        int[] data = frame.readPixelArrayCopy(frame.getClipBounds());
        bi = null;
        if (mergedFrames) {
            // Merged mode asks ImageFactory for an image of the logical screen size; otherwise an
            // indexed raster of that size is built from the frame's palette.
            bi = ImageFactory.create(imageInfo.getWidth(), imageInfo.getHeight(), 2498570);
        } else {
            IndexColorModel colorModel = createColorModel(imageIndex);
            WritableRaster raster = colorModel.createCompatibleWritableRaster(imageInfo.getWidth(), imageInfo.getHeight());
            bi = new BufferedImage(colorModel, raster, false, null);
        }
        int startY = frame.getTop();
        int endY = startY + frame.getHeight();
        int startX = frame.getLeft();
        int endX = startX + frame.getWidth();
        // The frame rectangle is clipped to the canvas; canvas pixels outside the frame keep their
        // zero-initialized value.
        int fromY = Math.max(startY, 0);
        int toY = Math.min(endY, bi.getHeight());
        int fromX = Math.max(startX, 0);
        int toX = Math.min(endX, bi.getWidth());
        for (int y = fromY; y < toY; y++) {
            for (int x = fromX; x < toX; x++) {
                // Converts canvas coordinates to a frame offset; for example, left 10, top 5 and
                // width 20 map pixel (12, 7) to 2 + 2 * 20 = 42. setRGB passes each value through
                // the image's color model, so on an indexed image it lands on a palette entry.
                int index = x - startX + (y - startY) * frame.getWidth();
                if (index >= 0 && index < data.length) {
                    bi.setRGB(x, y, data[index]);
                }
            }
        }
        return bi;
    }

    private void ensureInitialized() throws IOException {
        // The parse runs once per input, and initialized is set only after it finishes.
        if (!initialized) {
            if (source == null) {
                throw new IllegalArgumentException("input object was not set");
            } else {
                StreamSegment streamSegment = new StreamSegment(source);
                MarkerReader markerReader = new MarkerReader();
                image = (GifImage2) markerReader.parse(streamSegment, null);
                imageInfo = image.getDescriptor();
                GifBlock2[] blocks = image.getBlocks();
                // Flattening needs at least two blocks and no non-frame blocks. The image is then
                // emptied and rebuilt as one extension plus one composite frame, so exactly one
                // frame is listed afterwards.
                if (allFramesAreBitmaps(blocks) && blocks.length > 1) {
                    image.reset();
                    image.addBlock(new GraphicControlExtension());//null transparency settings
                    image.addBlock(mergeFrames(image, blocks));
                    mergedFrames = true;
                }
                for (GifBlock2 block : image.getBlocks()) {
                    if (block instanceof ImageFrame) {
                        frames.addItem((ImageFrame) block);
                        imageCount++;
                    } else if (block instanceof GraphicControlExtension) {
                        if (((GraphicControlExtension) block).isTransparent()) {
                            // Masking with 0xff keeps the low 8 bits, giving an index from 0 to
                            // 255. The key imageCount is the index the next frame will get.
                            transparentIndices.put(imageCount, ((GraphicControlExtension) block).getTransparentIndex() & 0xff);
                        }
                    }
                }
            }
            // Several frames with any transparency switch to ARGB output without flattening, so
            // each frame is still read separately.
            if (!transparentIndices.isEmpty() && frames.size() > 1) {
                mergedFrames = true;
            }
            initialized = true;
        }
    }

    /**
     * Returns true for an empty array; the caller's length check excludes that case.
     */
    private boolean allFramesAreBitmaps(GifBlock2[] blocks) {
        for (GifBlock2 block : blocks) {
            if (!(block instanceof ImageFrame))
                return false;
        }
        return true;
    }

    /**
     * Copies each frame's visible rows, in block order, into a canvas of the image size. Later
     * frames overwrite earlier ones wholesale, since every pixel is copied unconditionally.
     */
    private ImageFrame mergeFrames(GifImage2 image, GifBlock2[] blocks) {
        ImageFrame result = new ImageFrame(image.getWidth(), image.getHeight());
        int[] resultPixels = new int[image.getWidth() * image.getHeight()];
        for (GifBlock2 block : blocks) {
            if (block instanceof ImageFrame) {
                ImageFrame frame = (ImageFrame) block;
                int[] pixels = frame.readPixelArray(frame.getClipBounds());
                int startY = frame.getTop();
                int endY = startY + frame.getHeight();
                int startX = frame.getLeft();
                int endX = startX + frame.getWidth();
                int frameWidth = frame.getWidth();
                int fromX = Math.max(startX, 0);
                int toX = Math.min(endX, result.getWidth());
                int fromY = Math.max(startY, 0);
                int toY = Math.min(endY, result.getHeight());
                // A frame lying wholly left or right of the canvas gives a zero or negative width
                // and is skipped.
                int rowLength = toX - fromX;
                if (rowLength <= 0) {
                    continue;
                }
                for (int i = fromY; i < toY; i++) {
                    // For example, left -3 and width 10 on an 8-wide canvas give fromX 0, toX 7
                    // and rowLength 7, and each row starts at column 3 of the frame.
                    int src = (fromX - startX) + (i - startY) * frameWidth;
                    // Once a row would read beyond the frame's pixel array, that frame's remaining
                    // rows are dropped.
                    if (src < 0 || src + rowLength > pixels.length) {
                        break;
                    }
                    System.arraycopy(pixels, src, resultPixels, fromX + i * result.getWidth(), rowLength);
                }
            }
        }
        result.writePixels(result.getClipBounds(), resultPixels);
        return result;
    }

    private void checkImageIndex(int imageIndex) {
        // Only negative indices are rejected here; indices past the end reach the frame list, or
        // make read return null.
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    /**
     * Palette data shared by getImageTypes and createColorModel; transparentIndex -1 means no
     * transparent entry.
     */
    private static class PaletteInfo {
        private int transparentIndex = -1;
        private byte[] reds;
        private byte[] greens;
        private byte[] blues;
        private int entryCount;
        private int bitDepth;
    }
}
