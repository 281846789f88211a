/*
 * Decodes a GIF-style image source once, on first query, into a list of frames, and serves them
 * through the standard ImageIO reader methods. The decode in ensureLoaded fills the frame list,
 * the per-frame transparent indices and the composited flag; every public query except
 * getStreamMetadata calls it first, and setInput clears that state so the next query decodes
 * again. Each frame is drawn onto an image the size of the logical screen. That image is indexed
 * with the frame's palette, or ARGB when the frames were merged or transparency applies across
 * several frames.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imageio;

import com.belvovio.viewer.internal.c.a.ps.internal.adapters.ImageConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ByteStream;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.gif.GifImage2;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.gif.ImageBlock;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.gif.LogicalScreen;
import com.belvovio.viewer.internal.c.a.ps.internal.blocks.GraphicControl;
import com.belvovio.viewer.internal.c.a.ps.internal.blocks.ImageFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.palettes.ColorPalette2;
import com.belvovio.viewer.internal.tiff4.ImageDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFactory;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.ItemList;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

import java.awt.image.BufferedImage;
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

public class PageImageReader extends ImageReader
{
    /**
     * Decoded lazily; may hold an ImageSource converted from an ImageInputStream.
     */
    private ImageSource input = null;
    /**
     * Set only at the end of a successful ensureLoaded, so a decode that throws is retried on the
     * next query.
     */
    private boolean initialized = false;
    private GifImage2 document = null;
    /**
     * The logical screen gives the width and height of every image returned by read.
     */
    private LogicalScreen canvas;
    private ItemList<ImageFrame> pages = new ItemList();
    private int pageCount = 0;
    /**
     * When true, read and getImageTypes produce ARGB images instead of indexed ones built from a
     * palette.
     */
    private boolean composited = false;
    /**
     * Maps a frame index to the palette index that frame treats as transparent; frames without an
     * entry have no transparency.
     */
    private Map<Integer, Integer> transparentIndices = new HashMap();

    public PageImageReader(ImageReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    /**
     * Anything other than an ImageSource or ImageInputStream is not converted, and any previously
     * set source is kept.
     */
    public void setInput(Object input)
    {
        if ((input instanceof ImageSource))
        {
            this.input = ((ImageSource)input);
        }
        else if ((input instanceof ImageInputStream)) {
            try
            {
                this.input = ImageConverter.fromImageInputStream((ImageInputStream)input);
            }
            catch (IOException e)
            {
                // A failed conversion becomes the IllegalArgumentException below rather than an
                // IOException.
                this.input = null;
            }
        }

        if (this.input == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        // Drops everything decoded from the previous input so that ensureLoaded runs again for the
        // new one.
        initialized = false;
        document = null;
        canvas = null;
        pages = new ItemList();
        pageCount = 0;
        composited = false;
        transparentIndices.clear();
    }

    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
    {
        // A null input is ignored and the previous input stays; both flags are ignored.
        if (input != null)
        {
            setInput(input);
        }
    }

    public int getNumImages(boolean allowSearch)
            throws IOException
    {
        ensureLoaded();
        return pageCount;
    }

    public int getWidth(int imageIndex)
            throws IOException
    {
        // Gives the frame's own width, which can be smaller than the canvas-sized image that read
        // returns.
        checkIndex(imageIndex);
        ensureLoaded();
        return pages.get_Item(imageIndex).getWidth();
    }

    public int getHeight(int imageIndex)
            throws IOException
    {
        checkIndex(imageIndex);
        ensureLoaded();
        return pages.get_Item(imageIndex).getHeight();
    }

    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        checkIndex(imageIndex);
        ensureLoaded();

        List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        if (composited)
        {
            // Type 6 is BufferedImage.TYPE_4BYTE_ABGR, a type with an alpha channel, used when
            // frames are merged or drawn as ARGB.
            list.add(ImageTypeSpecifier.createFromBufferedImageType(6));
        }
        else
        {
            ColorPaletteInfo paletteInfo = buildPalette(imageIndex);
            byte[] trans = null;
            // The alpha table has 255 for every entry and 0 only at the transparent index; without
            // one, no alpha table is passed and all entries are opaque.
            if (paletteInfo.transparentIndex >= 0)
            {
                trans = new byte[paletteInfo.size];
                Arrays.fill(trans, (byte)-1);
                trans[paletteInfo.transparentIndex] = 0;
            }
            list.add(ImageTypeSpecifier.createIndexed(paletteInfo.reds, paletteInfo.greens, paletteInfo.blues, trans, paletteInfo.bitDepth, 0));
        }

        return list.iterator();
    }

    /**
     * Does not call ensureLoaded itself, so it must only run after a method that has loaded the
     * document, as read does.
     */
    private IndexColorModel createColorModel(int imageIndex)
            throws IOException
    {
        checkIndex(imageIndex);
        ColorPaletteInfo paletteInfo = buildPalette(imageIndex);
        return new IndexColorModel(paletteInfo.bitDepth, paletteInfo.size, paletteInfo.reds, paletteInfo.greens, paletteInfo.blues, paletteInfo.transparentIndex);
    }

    /**
     * Uses the frame's local palette if it has one, otherwise the document's global palette, and
     * always returns 256 entries.
     */
    private ColorPaletteInfo buildPalette(int imageIndex)
    {
        ColorPalette2 palette = null;

        if (pages.get_Item(imageIndex).getPalette() != null)
            palette = pages.get_Item(imageIndex).getPalette();
        else {
            palette = document.getPalette();
        }

        if (palette == null) {
            throw new IllegalArgumentException("palette == null");
        }
        int nCells = 256;
        byte[] r = new byte[nCells];
        byte[] g = new byte[nCells];
        byte[] b = new byte[nCells];
        // Entries past the palette's own count stay zero (black); colors beyond 256 are dropped.
        int colorCount = Math.min(palette.getCount(), nCells);

        for (int i = 0; i < colorCount; i++)
        {
            // A packed color 0x336699 splits into red 0x33, green 0x66 and blue 0x99.
            int color = palette.getColor(i);
            r[i] = ((byte)(color >> 16 & 0xFF));
            g[i] = ((byte)(color >> 8 & 0xFF));
            b[i] = ((byte)(color & 0xFF));
        }

        // Because nCells is fixed at 256, this chain always reaches the last branch and gives 8
        // bits.
        int bits = 0;
        if (nCells == 2)
            bits = 1;
        else if (nCells == 4)
            bits = 2;
        else if ((nCells == 8) || (nCells == 16))
            bits = 4;
        else {
            bits = 8;
        }

        boolean hasTransparent = this.transparentIndices.containsKey(Integer.valueOf(imageIndex));
        ColorPaletteInfo paletteInfo = new ColorPaletteInfo();
        paletteInfo.transparentIndex = (hasTransparent ? this.transparentIndices.get(Integer.valueOf(imageIndex)).intValue() : -1);
        paletteInfo.reds = r;
        paletteInfo.greens = g;
        paletteInfo.blues = b;
        paletteInfo.size = nCells;
        paletteInfo.bitDepth = bits;

        return paletteInfo;
    }

    public IIOMetadata getStreamMetadata()
            throws IOException
    {
        return null;
    }

    public IIOMetadata getImageMetadata(int imageIndex)
            throws IOException
    {
        checkIndex(imageIndex);
        ensureLoaded();
        ImageFrame page = pages.get_Item(imageIndex);
        // A frame with no map entry passes null, which PageMetadata turns into -1.
        return new PageMetadata(this.transparentIndices.get(Integer.valueOf(imageIndex)), page, this.canvas, this.document);
    }

    public BufferedImage read(int imageIndex, ImageReadParam param)
            throws IOException
    {
        checkIndex(imageIndex);
        ensureLoaded();

        if (param == null)
            param = getDefaultReadParam();
        if (imageIndex >= pages.size()) {
            return null;
        }
        ImageFrame page = pages.get_Item(imageIndex);
        // For every frame, the source pixels come back as ARGB ints in row-major order of the
        // frame's own width and height.
        int[] pixels = page.readPixels(page.getLayout());
        BufferedImage result = null;

        if (composited)
        {
            result = ImageFactory.createImage(canvas.getWidth(), canvas.getHeight(), 2498570);
        }
        else
        {
            IndexColorModel indexCM = createColorModel(imageIndex);
            result = new BufferedImage(indexCM, indexCM.createCompatibleWritableRaster(canvas.getWidth(), canvas.getHeight()), false, null);
        }

        // The frame is placed at its offset and clipped to the canvas on every side, so parts at
        // negative coordinates or past the edges are skipped.
        int top = page.getTop();
        int bottom = Math.min(page.getHeight() + top, result.getHeight());
        int left = page.getLeft();
        int right = Math.min(page.getWidth() + left, result.getWidth());
        for (int y = Math.max(top, 0); y < bottom; y++)
            for (int x = Math.max(left, 0); x < right; x++)
            {
                // For a frame at left 10 and top 5 with width 20, canvas pixel (12, 7) reads
                // source index 2 + 2 * 20 = 42.
                int index = x - left + (y - top) * page.getWidth();
                if (index >= 0 && index < pixels.length)
                    result.setRGB(x, y, pixels[index]);
            }
        return result;
    }

    /**
     * Blocks are read in order, and a control block's transparency is tied to the frame that
     * follows it, so the order of the blocks decides which frame is transparent.
     */
    private void ensureLoaded() throws IOException
    {
        if (!initialized)
        {
            if (input == null)
            {
                throw new IllegalArgumentException("input object was not set");
            }

            ByteStream byteStream = new ByteStream(input);
            ImageDecoder decoder = new ImageDecoder();
            document = ((GifImage2)decoder.decode(byteStream, null));

            canvas = document.getLogicalScreen();

            ImageBlock[] blocks = document.getBlocks();

            // Several frames without control blocks are merged into a single frame.
            if ((allPages(blocks)) && (blocks.length > 1))
            {
                // Rejects screens whose pixel count would overflow the int array that composite
                // allocates.
                if (document.getWidth() < 0 || document.getHeight() < 0
                        || (long)document.getWidth() * document.getHeight() > Integer.MAX_VALUE)
                {
                    throw new IOException("Invalid logical screen size");
                }
                // The document now holds a fresh control block followed by one merged frame, so
                // the loop below sees a single page.
                document.clearBlocks();
                document.addBlock(new GraphicControl());

                ImageFrame page = composite(document, blocks);
                document.addBlock(page);
                composited = true;
            }

            for (ImageBlock block : document.getBlocks())
            {
                if ((block instanceof ImageFrame))
                {
                    pages.addItem((ImageFrame)block);
                    pageCount += 1;
                }
                else if (((block instanceof GraphicControl)) && (((GraphicControl)block).hasTransparency()))
                {
                    // The key is the count of frames seen so far, which is the index of the next
                    // frame; blocks [control with index 3, frame, frame] give {0: 3}. The mask
                    // keeps the value in 0..255.
                    transparentIndices.put(pageCount, Integer.valueOf(((GraphicControl)block).getTransparentColorIndex() & 0xFF));
                }
            }
            // Once several frames exist and any has transparency, every frame is returned as ARGB
            // instead of indexed.
            if ((!transparentIndices.isEmpty()) && (pages.size() > 1))
            {
                composited = true;
            }
            initialized = true;
        }
    }

    private boolean allPages(ImageBlock[] blocks)
    {
        for (ImageBlock block : blocks)
        {
            if (!(block instanceof ImageFrame))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The local canvas is the merged ImageFrame, not the LogicalScreen field. Frames are copied in
     * block order, so a later frame overwrites earlier ones where they overlap.
     */
    private ImageFrame composite(GifImage2 document, ImageBlock[] blocks)
    {
        ImageFrame canvas = new ImageFrame(document.getWidth(), document.getHeight());

        int[] canvasPixels = new int[document.getWidth() * document.getHeight()];

        for (ImageBlock block : blocks)
        {
            if ((block instanceof ImageFrame))
            {
                ImageFrame subFrame = (ImageFrame)block;
                int[] subimagePixels = subFrame.readPixelsCopy(subFrame.getLayout());
                int width = subFrame.getWidth();
                int top = subFrame.getTop();
                int bottom = Math.min(subFrame.getHeight() + top, canvas.getHeight());
                int left = subFrame.getLeft();
                int right = Math.min(width + left, canvas.getWidth());
                // With canvas width 100 and a frame at left -3 of width 10, startX is 0, right is
                // 7 and length is 7.
                int startX = Math.max(left, 0);
                int length = right - startX;
                // A frame lying entirely left or right of the canvas has nothing to copy.
                if (length <= 0)
                {
                    continue;
                }

                // Copies the frame row by row to its position on the canvas.
                for (int y = Math.max(top, 0); y < bottom; y++)
                {
                    // Continuing the example at top 2, row y = 2 reads from source offset 0 * 10 +
                    // 3 = 3 and writes at canvas offset 0 + 2 * 100 = 200.
                    int i = (y - top) * width + (startX - left);
                    if (i < 0 || i + length > subimagePixels.length)
                    {
                        // Stops the frame at the first row whose span would run past the decoded
                        // pixels.
                        break;
                    }
                    int k = startX + y * canvas.getWidth();
                    System.arraycopy(subimagePixels, i, canvasPixels, k, length);
                }
            }
        }

        canvas.writePixels(canvas.getLayout(), canvasPixels);
        return canvas;
    }

    /**
     * Only rejects negative indices; a too-large index is left to the frame list, or to read's
     * size check.
     */
    private void checkIndex(int imageIndex)
    {
        if (imageIndex < 0)
            throw new IndexOutOfBoundsException("imageIndex < 0!");
    }

    private static class ColorPaletteInfo
    {
        /**
         * -1 means no transparent entry, which IndexColorModel also accepts as none.
         */
        private int transparentIndex = -1;
        private byte[] reds;
        private byte[] greens;
        private byte[] blues;
        private int size;
        private int bitDepth;
    }
}
