/*
 * Decodes a block-structured indexed image into Java Image I/O frames, parsing the source lazily
 * and once on the first query that needs it. parse loads the blocks, collects every FrameBlock in
 * order and records transparent color indices from control blocks against the frame that follows
 * them. When the source holds only frames and more than one of them, they are first merged into a
 * single full-screen frame. The composited flag then makes read and getImageTypes produce ARGB
 * images instead of indexed ones with a palette built per frame. Each setInput call discards all
 * parsed state.
 */
package com.belvovio.viewer.internal.imageio.indexed;

import com.belvovio.viewer.internal.c.a.i.internal.colormodels.BufferedImageFactory2;
import com.belvovio.viewer.internal.imaging.engine.raster.internal.format.Block;
import com.belvovio.viewer.internal.imaging.engine.raster.internal.format.BlockImage;
import com.belvovio.viewer.internal.imaging.engine.raster.internal.format.ScreenDescriptor;
import com.belvovio.viewer.internal.imaging.engine.raster.internal.frames.ControlBlock;
import com.belvovio.viewer.internal.imaging.engine.raster.internal.frames.FrameBlock;
import com.belvovio.viewer.internal.imaging.engine.raster.internal.loaders.ImageLoader;
import com.belvovio.viewer.internal.imaging.engine.raster.internal.palettes.ColorPalette;
import com.belvovio.viewer.internal.imaging.engine.raster.internal.streams.StreamWrapper;
import com.belvovio.viewer.internal.imaging.engine.raster.internal.utils.BitUtils;
import com.belvovio.viewer.internal.imaging.engine.raster.util.collections.generic.ItemList;
import com.belvovio.viewer.internal.imaging.engine.raster.util.io.DataStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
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

public class IndexedImageReader extends ImageReader {

    /**
     * Palette arrays and settings shared by getImageTypes and createColorModel, so both describe
     * the same indexed layout; a transparentIndex of -1 means no transparent entry.
     */
    private static class ColorTableInfo {
        private int transparentIndex = -1;
        private byte[] red;
        private byte[] green;
        private byte[] blue;
        private int size;
        private int bitDepth;
    }

    private DataStream input = null;
    private boolean parsed = false;
    private BlockImage image = null;
    private ScreenDescriptor screen;
    /**
     * Filled in block order by parse, so position in this list is the image index used by every
     * public query.
     */
    private ItemList<FrameBlock> frames = new ItemList<FrameBlock>();
    private int frameCount = 0;
    private boolean composited = false;
    /**
     * Maps frame position to a transparent palette index in the 0..255 range; frames without an
     * entry have no transparency.
     */
    private Map<Integer, Integer> transparentIndices = new HashMap<Integer, Integer>();

    public IndexedImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Only DataStream and ImageInputStream are accepted; an ImageInputStream is wrapped, and a
        // failure while wrapping leaves input null so the check below throws.
        if (input instanceof DataStream) {
            this.input = (DataStream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.input = BitUtils.fromImageInputStream((ImageInputStream) input);
            } catch (IOException ex) {
                this.input = null;
            }
        }
        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        // Clears every result of an earlier parse so the next query reparses the new source.
        parsed = false;
        image = null;
        screen = null;
        frames = new ItemList<FrameBlock>();
        frameCount = 0;
        composited = false;
        transparentIndices.clear();
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // A null input detaches the reader and clears state without throwing, unlike the
        // one-argument form.
        if (input == null) {
            this.input = null;
            parsed = false;
            image = null;
            screen = null;
            frames = new ItemList<FrameBlock>();
            frameCount = 0;
            composited = false;
            transparentIndices.clear();
            return;
        }
        setInput(input);
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Parsing always runs to the end of the blocks, so allowSearch has no effect on the count.
        parse();
        return frameCount;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        parse();
        return frames.get_Item(imageIndex).getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        parse();
        return frames.get_Item(imageIndex).getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        parse();
        List<ImageTypeSpecifier> specs = new ArrayList<ImageTypeSpecifier>(1);
        // Composited output is always ARGB; otherwise the type is an 8-bit indexed one whose alpha
        // table is opaque except at the transparent entry.
        if (composited) {
            specs.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        } else {
            ColorTableInfo info = buildColorTable(imageIndex);
            byte[] alpha = null;
            if (info.transparentIndex >= 0) {
                alpha = new byte[info.size];
                Arrays.fill(alpha, (byte) 0xff);
                alpha[info.transparentIndex] = 0;
            }
            specs.add(ImageTypeSpecifier.createIndexed(info.red, info.green, info.blue, alpha, info.bitDepth,
                    DataBuffer.TYPE_BYTE));
        }
        return specs.iterator();
    }

    private IndexColorModel createColorModel(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ColorTableInfo info = buildColorTable(imageIndex);
        return new IndexColorModel(info.bitDepth, info.size, info.red, info.green, info.blue, info.transparentIndex);
    }

    /**
     * The palette always has 256 entries: colors past the palette's count stay black (0,0,0), and
     * palettes longer than 256 are cut to 256.
     */
    private ColorTableInfo buildColorTable(int imageIndex) {
        ColorPalette p = null;
        // the frame's own palette takes precedence over the image's global one
        if (frames.get_Item(imageIndex).getPalette() != null)
            p = frames.get_Item(imageIndex).getPalette();
        else
            p = image.getPalette();
        if (p == null)
            throw new IllegalArgumentException("palette == null");
        int imageColorCount = 256;
        byte[] r = new byte[imageColorCount];
        byte[] g = new byte[imageColorCount];
        byte[] b = new byte[imageColorCount];
        int colorCount = Math.min(p.getColorCount(), imageColorCount);
        for (int i = 0; i < colorCount; i++) {
            // Colors are packed as 0xRRGGBB, so 0x336699 gives red 0x33, green 0x66 and blue 0x99;
            // any bits above 24 are dropped.
            int color = p.getColor(i);
            r[i] = (byte) ((color >> 16) & 0xff);
            g[i] = (byte) ((color >> 8) & 0xff);
            b[i] = (byte) (color & 0xff);
        }
        int bitDepth = 0;
        // imageColorCount is fixed at 256 above, so this switch yields a bit depth of 8.
        switch (imageColorCount) {
            case 2:
                bitDepth = 1;
                break;
            case 4:
                bitDepth = 2;
                break;
            case 8:
            case 16:
                bitDepth = 4;
                break;
            case 32:
            case 64:
            case 128:
            case 256:
                bitDepth = 8;
                break;
            default:
                bitDepth = 8;
        }
        // The key is the frame's position, as recorded by parse from the control block seen before
        // that frame.
        boolean transparate = transparentIndices.containsKey(imageIndex);
        int transpIdx = -1;
        if (transparate) {
            transpIdx = transparentIndices.get(imageIndex);
        }
        ColorTableInfo info = new ColorTableInfo();
        info.transparentIndex = transpIdx;
        info.red = r;
        info.green = g;
        info.blue = b;
        info.size = imageColorCount;
        info.bitDepth = bitDepth;
        return info;
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        parse();
        FrameBlock frame = frames.get_Item(imageIndex);
        // transparentIndices.get returns null when the frame has no transparent color, which the
        // metadata constructor turns into -1.
        IndexedImageMetadata md = new IndexedImageMetadata(transparentIndices.get(imageIndex), frame, screen, image);
        return md;
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        parse();
        if (param == null) {
            param = getDefaultReadParam();
        }
        BufferedImage bi = null;
        // checkImageIndex only rejects negative indexes, so an index past the last frame ends here
        // with a null image.
        if (imageIndex >= frames.size()) {
            return null;
        }
        FrameBlock frame = frames.get_Item(imageIndex);
        // The canvas has the full screen size even though the frame may be smaller, so the frame
        // is drawn at its own offset.
        int[] pixels = frame.getArgbPixels(frame.getBounds());
        if (composited) {
            bi = BufferedImageFactory2.create(screen.getWidth(), screen.getHeight(), 2498570);
        } else {
            // In the indexed case each ARGB pixel passed to setRGB is mapped through this frame's
            // palette.
            IndexColorModel icm = createColorModel(imageIndex);
            bi = new BufferedImage(icm,
                    icm.createCompatibleWritableRaster(screen.getWidth(), screen.getHeight()), false, null);
        }
        int ymin = frame.getTop();
        int ymax = frame.getHeight() + ymin;
        int xmin = frame.getLeft();
        int xmax = frame.getWidth() + xmin;
        // Clipping keeps the loops inside the canvas. For example, a frame with left -2 and width
        // 10 on a canvas 6 wide draws x from 0 to 5, reading frame columns 2 to 7.
        int ystart = Math.max(ymin, 0);
        int yend = Math.min(ymax, bi.getHeight());
        int xstart = Math.max(xmin, 0);
        int xend = Math.min(xmax, bi.getWidth());
        for (int y = ystart; y < yend; y++) {
            for (int x = xstart; x < xend; x++) {
                int p = (x - xmin) + (y - ymin) * frame.getWidth();
                // Guards against a pixel array shorter than width times height.
                if (p >= 0 && p < pixels.length) {
                    bi.setRGB(x, y, pixels[p]);
                }
            }
        }
        return bi;
    }

    private void parse() throws IOException {
        if (!parsed) {
            if (input == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            StreamWrapper stream = new StreamWrapper(input);
            // The loader's result is cast to BlockImage, so the rest of parse expects that type.
            image = (BlockImage) new ImageLoader().load(stream, null);
            screen = image.getScreenDescriptor();
            Block[] imageBlocks = image.getBlocks();

            // several frames only: merge them into one composite frame
            if (this.allFramesValid(imageBlocks) && imageBlocks.length > 1) {
                // The area is computed in long so that a product above Integer.MAX_VALUE is
                // rejected before composeFrames allocates a width times height int array.
                long area = (long) image.getWidth() * (long) image.getHeight();
                if (image.getWidth() < 0 || image.getHeight() < 0 || area > Integer.MAX_VALUE) {
                    throw new IOException("Invalid image dimensions");
                }
                // The original blocks were captured in imageBlocks before clearing, and the new
                // control block is added ahead of the composite so parse reads it before the
                // single remaining frame.
                image.clearBlocks();
                ControlBlock trans = new ControlBlock();
                image.addBlock((Block) trans);
                FrameBlock composite = composeFrames(image, imageBlocks);
                image.addBlock((Block) composite);
                composited = true;
            }

            for (Block block : image.getBlocks()) {
                if (block instanceof FrameBlock) {
                    frames.addItem((FrameBlock) block);
                    frameCount++;
                } else if (block instanceof ControlBlock && ((ControlBlock) block).hasTransparentColor()) {
                    // frameCount is the number of frames seen so far, so a control block applies
                    // to the next frame. With blocks Control(5), Frame, Frame the entry is 0
                    // mapped to 5.
                    transparentIndices.put(frameCount, ((ControlBlock) block).getTransparentColorIndex() & 0xff);
                }
            }
            // A transparent index together with several separate frames switches output to ARGB
            // rather than one palette per frame.
            if (!transparentIndices.isEmpty() && frames.size() > 1) {
                composited = true;
            }
            parsed = true;
        }
    }

    private boolean allFramesValid(Block[] imageBlocks) {
        for (Block block : imageBlocks) {
            if (!(block instanceof FrameBlock))
                return false;
        }
        return true;
    }

    /**
     * Frames are copied in block order into one screen-sized buffer, so where they overlap a later
     * frame fully overwrites the earlier one, transparent pixels included.
     */
    private FrameBlock composeFrames(BlockImage image, Block[] imageBlocks) {
        FrameBlock composite = new FrameBlock(image.getWidth(), image.getHeight());
        int[] tmp = new int[image.getWidth() * image.getHeight()];
        for (Block blk : imageBlocks) {
            if (blk instanceof FrameBlock) {
                FrameBlock frame = (FrameBlock) blk;
                int[] t = frame.getPixels(frame.getBounds());
                int ymin = frame.getTop();
                int ymax = frame.getHeight() + ymin;
                int xmin = frame.getLeft();
                int xmax = frame.getWidth() + xmin;
                int cw = composite.getWidth();
                int fw = frame.getWidth();
                int ystart = Math.max(ymin, 0);
                int yend = Math.min(ymax, composite.getHeight());
                int xstart = Math.max(xmin, 0);
                int xend = Math.min(xmax, cw);
                // Skips frames lying wholly left or right of the canvas, where the row length
                // would be zero or negative.
                if (xstart >= xend) {
                    continue;
                }
                for (int y = ystart; y < yend; y++) {
                    // tptr is the first visible pixel of this row in the frame. For a frame at
                    // left 5, top 3, width 4 on a canvas 10 wide, row 3 copies from index 0 to
                    // index 35.
                    int tptr = (y - ymin) * fw + (xstart - xmin);
                    int len = xend - xstart;
                    // Stops copying this frame once a row would read past its pixel array, keeping
                    // any rows already copied.
                    if (tptr < 0 || tptr + len > t.length) {
                        break;
                    }
                    System.arraycopy(t, tptr, tmp, y * cw + xstart, len);
                }
            }
        }
        composite.setPixels(composite.getBounds(), tmp);
        return composite;
    }

    /**
     * Only the lower bound is checked here; the upper bound is handled by the callers or by the
     * frame list.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }

}
