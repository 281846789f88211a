/*
 * Reads GIF data through the javax.imageio reader API and parses the input only when it is first
 * queried. setInput turns the source into a ByteStream and clears every cached result.
 * ensureParsed then runs the frame parser once, collects the frames in stream order and records
 * each frame's transparent index from the graphic control extension before it. If the stream holds
 * only frames (more than one), or has transparency and more than one frame, the reader switches to
 * composited mode and returns ARGB images. Otherwise each frame gets an indexed image built from
 * its local or global color table. read places the frame's ARGB pixels, clipped, on a canvas sized
 * from the header.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gif;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats.FrameParser;
import com.belvovio.viewer.internal.c.a.n.internal.gif3.GifHeader;
import com.belvovio.viewer.internal.c.a.n.internal.gifformat.GifImage;
import com.belvovio.viewer.internal.c.a.n.internal.gifformat.GifBlock;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.GifFrame;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.GraphicControlExtension;
import com.belvovio.viewer.internal.imaging.colormodel.BufferedImageFactory2;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class IndexedImageReader extends ImageReader {
    private ByteStream input = null;
    /**
     * Set once ensureParsed has filled frames, imageCount and frameTransparency. setInput clears
     * it, so the next query parses the new input.
     */
    private boolean parsed = false;
    private GifImage imageInfo = null;
    private GifHeader imageDescriptor;
    private List<GifFrame> frames = new List<GifFrame>();
    /**
     * Counts the GifFrame blocks seen so far, and is also the key for the next frame's
     * transparency, because a control extension is recorded under this count before its frame is
     * added.
     */
    private int imageCount = 0;
    private boolean composited = false;
    /**
     * Maps a frame index to a transparent palette index in 0-255. A frame with no entry has no
     * transparent color.
     */
    private Map<Integer, Integer> frameTransparency = new HashMap<Integer, Integer>();

    public IndexedImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Only a ByteStream or an ImageInputStream is converted here. If the conversion fails,
        // input is set to null and the check below throws.
        if (input instanceof ByteStream) {
            this.input = (ByteStream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.input = SampleScaler.toByteStream((ImageInputStream) input);
            } catch (IOException e) {
                this.input = null;
            }
        }

        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        // Cached parse results are cleared so a reused reader cannot return frames from its
        // previous input.
        parsed = false;
        frames = new List<GifFrame>();
        imageCount = 0;
        composited = false;
        frameTransparency.clear();
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // A null input is ignored and keeps the previous input and parse state. seekForwardOnly
        // and ignoreMetadata are not used.
        if (input != null) {
            setInput(input);
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // The whole stream is parsed whatever allowSearch says.
        ensureParsed();
        return imageCount;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        // checkIndex rejects only negative indices, so an index past the last frame goes straight
        // to get_Item.
        checkIndex(imageIndex);
        ensureParsed();
        return frames.get_Item(imageIndex).getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkIndex(imageIndex);
        ensureParsed();
        return frames.get_Item(imageIndex).getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkIndex(imageIndex);
        ensureParsed();
        java.util.List list = new ArrayList(1);
        // In composited mode every image is reported as 4-byte ABGR. Otherwise an indexed type is
        // built from the frame's 256-entry palette.
        if (composited) {
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        } else {
            PaletteData pd = buildPaletteData(imageIndex);
            byte[] a = null;
            // With a transparent index, every alpha entry is 255 except that index, which gets 0.
            // For example, index 5 gives a[5] = 0.
            if (pd.transparentIndex >= 0) {
                a = new byte[pd.size];
                Arrays.fill(a, (byte) 255);
                a[pd.transparentIndex] = 0;
            }
            list.add(ImageTypeSpecifier.createIndexed(pd.reds, pd.greens, pd.blues, a, pd.bitDepth,
                DataBuffer.TYPE_BYTE));
        }
        return list.iterator();
    }

    /**
     * Builds an IndexColorModel from the same palette data as getImageTypes, marking the
     * transparent index, or -1 for none, as the transparent pixel.
     */
    private IndexColorModel createColorModel(int imageIndex) throws IOException {
        checkIndex(imageIndex);
        PaletteData pd = buildPaletteData(imageIndex);
        return new IndexColorModel(pd.bitDepth, pd.size, pd.reds, pd.greens, pd.blues, pd.transparentIndex);
    }

    // Uses the frame's local color table, falling back to the global one
    private PaletteData buildPaletteData(int imageIndex) {
        ColorTable localTable = null;
        if (frames.get_Item(imageIndex).getColorTable() != null) {
            localTable = frames.get_Item(imageIndex).getColorTable();
        } else {
            localTable = imageInfo.getColorTable();
        }

        // Throws when neither the frame nor the image has a color table.
        if (localTable == null) {
            throw new IllegalArgumentException("palette == null");
        }

        // The arrays always have 256 entries. Entries past the table's size stay 0.
        int size = 256;
        byte[] reds = new byte[size];
        byte[] greens = new byte[size];
        byte[] blues = new byte[size];

        // Each packed entry is split into red (bits 16-23), green (bits 8-15) and blue (bits 0-7).
        // For example, 0x00FF8000 gives 255, 128, 0.
        for (int i = 0; i < localTable.size(); i++) {
            int c = localTable.indexOf(i);
            reds[i] = (byte) ((c >> 16) & 0xff);
            greens[i] = (byte) ((c >> 8) & 0xff);
            blues[i] = (byte) ((c >> 0) & 0xff);
        }

        // Because size is fixed at 256, the branches below leave bitDepth at 8.
        int bitDepth = 8;
        if (size == 2) {
            bitDepth = 1;
        } else if (size == 4) {
            bitDepth = 2;
        } else if ((size == 8) || (size == 16)) {
            bitDepth = 4;
        }

        // Uses the entry ensureParsed recorded under this frame's index, or -1 when there is none.
        boolean hasTransparency = frameTransparency.containsKey(imageIndex);
        PaletteData paletteData = new PaletteData();
        paletteData.transparentIndex = hasTransparency ? frameTransparency.get(new Integer(imageIndex)) : -1;
        paletteData.reds = reds;
        paletteData.greens = greens;
        paletteData.blues = blues;
        paletteData.size = size;
        paletteData.bitDepth = bitDepth;
        return paletteData;
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // no implementation
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkIndex(imageIndex);
        ensureParsed();

        GifFrame frame = frames.get_Item(imageIndex);
        // For a frame without transparency, get returns null, which FrameMetadata stores as -1.
        // Every frame's metadata shares the same header and parsed image.
        return new FrameMetadata(frameTransparency.get(new Integer(imageIndex)), frame, imageDescriptor, imageInfo);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkIndex(imageIndex);
        ensureParsed();

        // param is defaulted but not read afterwards, so no source region or subsampling is
        // applied.
        if (param == null) {
            param = getDefaultReadParam();
        }

        // An index past the last frame returns null instead of throwing.
        if (imageIndex >= frames.size()) {
            return null;
        }

        GifFrame frame = frames.get_Item(imageIndex);
        // ARGB pixels over the frame's own bounds, row by row, with the frame width as the stride.
        int[] srcData = frame.loadArgb32Pixels(frame.getBounds());

        BufferedImage result = null;

        // The canvas takes the header's width and height, not the frame's.
        if (composited) {
            result = BufferedImageFactory2.create(imageDescriptor.getWidth(), imageDescriptor.getHeight(),
                2498570);
        } else {
            // The indexed canvas uses the frame's palette, and setRGB below maps each ARGB pixel
            // to an index through this color model.
            IndexColorModel cm = createColorModel(imageIndex);
            result = new BufferedImage(
                cm,
                cm.createCompatibleWritableRaster(imageDescriptor.getWidth(), imageDescriptor.getHeight()),
                false, null);
        }

        // Clips the frame to the canvas. Negative offsets are cut at 0, and anything past the
        // right or bottom edge is dropped. For example, a 10-wide frame at left -3 on a 20-wide
        // canvas fills columns 0-6 from source columns 3-9.
        final int top = Math.max(frame.getTop(), 0);
        final int left = Math.max(frame.getLeft(), 0);
        final int topLimit = Math.min(frame.getTop() + frame.getHeight(), result.getHeight());
        final int rightLimit = Math.min(frame.getLeft() + frame.getWidth(), result.getWidth());

        for (int i = top; i < topLimit; i++) {
            for (int j = left; j < rightLimit; j++) {
                result.setRGB(j, i, srcData[(j - frame.getLeft()) + ((i - frame.getTop()) * frame.getWidth())]);
            }
        }

        return result;
    }

    /**
     * Parses at most once per input. Later calls return at once until setInput clears parsed.
     */
    private void ensureParsed() throws IOException {
        if (!parsed) {
            if (input == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            // The parser reads the whole stream into a GifImage, whose header gives the canvas
            // size used by read.
            SegmentStream stream = new SegmentStream(input);
            imageInfo = (GifImage) new FrameParser().parse(stream, null);
            imageDescriptor = imageInfo.getHeader();

            GifBlock[] blocks = imageInfo.getBlocks();
            // Several frames without extensions are merged into one composed frame
            if (isAllFrames(blocks) && (blocks.length > 1)) {
                // The blocks are replaced by a default graphic control extension and one composed
                // frame, so the loop below finds exactly one frame, at index 0.
                imageInfo.clearBlocks();
                imageInfo.addBlock(new GraphicControlExtension());
                imageInfo.addBlock(composeFrames(imageInfo, blocks));
                composited = true;
            }

            // Blocks are walked in stream order. A control extension is stored under the current
            // imageCount, which is the index the next frame will get. For example, [GCE with
            // transparent 7, frame, frame] gives {0: 7} and imageCount 2.
            for (GifBlock extBlock : imageInfo.getBlocks()) {
                if (extBlock instanceof GifFrame) {
                    frames.addItem((GifFrame) extBlock);
                    imageCount++;
                } else if ((extBlock instanceof GraphicControlExtension) &&
                    ((GraphicControlExtension) extBlock).hasTransparentColor()) {
                    // Masking keeps the low 8 bits, so the stored index is in 0-255.
                    frameTransparency.put(imageCount, ((GraphicControlExtension) extBlock).getTransparentColorIndex() & 0xff);
                }
            }
            // Any transparency in a stream with more than one frame makes every frame read into an
            // ARGB canvas instead of an indexed one.
            if (!frameTransparency.isEmpty() && frames.size() > 1) {
                composited = true;
            }

            parsed = true;
        }
    }

    /**
     * Returns true when every block is a GifFrame. An empty array also gives true, but the caller
     * requires more than one block.
     */
    private boolean isAllFrames(GifBlock[] blocks) {
        for (GifBlock block : blocks) {
            if (!(block instanceof GifFrame)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Lays every frame onto one canvas of the image's size in block order, so a later frame
     * overwrites earlier ones where they overlap. Values come from loadPixels, not the ARGB
     * loader, and canvas areas that no frame covers stay 0.
     */
    private GifFrame composeFrames(GifImage imageInfo, GifBlock[] blocks) {
        GifFrame composedFrame = new GifFrame(imageInfo.getWidth(), imageInfo.getHeight());
        int[] data = new int[imageInfo.getWidth() * imageInfo.getHeight()];

        for (GifBlock block : blocks) {
            if (block instanceof GifFrame) {
                GifFrame frame = (GifFrame) block;
                int[] srcData = frame.loadPixels(frame.getBounds());
                final int canvasWidth = composedFrame.getWidth();
                final int canvasHeight = composedFrame.getHeight();
                final int top = Math.max(frame.getTop(), 0);
                final int left = Math.max(frame.getLeft(), 0);
                final int topLimit = Math.min(frame.getTop() + frame.getHeight(), canvasHeight);
                final int rightLimit = Math.min(frame.getLeft() + frame.getWidth(), canvasWidth);
                // A frame wholly left of the canvas or past its right edge is skipped here. A
                // frame wholly above or below gives an empty row loop instead.
                if (rightLimit <= left) {
                    continue;
                }
                final int rowLength = rightLimit - left;

                // Copy the frame row by row into its place in the full-size canvas
                for (int i = top; i < topLimit; ++i) {
                    // offset is the start of the clipped row in the frame's pixels, and dest is
                    // the same spot on the canvas. For example, a 4-wide frame at left 2, top 1 on
                    // a 10-wide canvas copies its row 0 from offset 0 to dest 2 + 1*10 = 12.
                    int offset = ((i - frame.getTop()) * frame.getWidth()) + (left - frame.getLeft());
                    int dest = left + (i * canvasWidth);
                    System.arraycopy(srcData, offset, data, dest, rowLength);
                }
            }
        }

        composedFrame.savePixels(composedFrame.getBounds(), data);

        return composedFrame;
    }

    /**
     * Rejects only negative indices. Indices past the end are left to the caller's later code.
     */
    private void checkIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

    /**
     * Holds the color arrays, entry count, bit depth and transparent index that an IndexColorModel
     * or an indexed ImageTypeSpecifier needs.
     */
    private static class PaletteData {
        private int transparentIndex = -1;
        private byte[] reds;
        private byte[] greens;
        private byte[] blues;
        private int size;
        private int bitDepth;
    }
}
