/*
 * Reads GIF data through the ImageIO reader interface. setInput copies the whole input into a byte
 * array and clears the parse flags. The first query that needs parsed data calls ensureParsed,
 * which parses the chunks once and may merge bare frames into one. It then collects the frames and
 * their transparent indexes and creates the palette provider and renderer that all later reads
 * share. Frame 0 is rendered eagerly; later frames come back as images that render on first use.
 * setInput must come before any query, or parsing throws IllegalArgumentException.
 */
package com.belvovio.viewer.internal.imaging.lib.core.impl.gif;

import com.belvovio.viewer.internal.imaging.lib.core.impl.CharClass.GifBlock2;
import com.belvovio.viewer.internal.imaging.lib.core.impl.CharClass.GifImage2;
import com.belvovio.viewer.internal.imaging.lib.core.impl.CharClass.ScreenDescriptor;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.imageio.ChunkReader;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.GifFrame;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.GraphicControlExtension;
import com.belvovio.viewer.internal.engine.ported.ms.system.streams.StreamFactory;
import com.belvovio.viewer.internal.imaging.lib.core.impl.graphics.common.base.util.color.ColorComponentScaling;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.buffers.PixelStream;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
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

public class GifImageReader extends ImageReader {

    private ByteArrayStream source = null;

    /**
     * Full copy of the input bytes, handed to every metadata object that getImageMetadata builds.
     */
    private byte[] sourceData = null;

    private boolean parsed = false;

    private GifImage2 gifImage = null;

    private ScreenDescriptor screenDescriptor = null;

    private ArrayList2<GifFrame> frames = null;

    private int imageCount = 0;

    private boolean animated = false;
    private boolean framesCombined = false;

    /**
     * Maps a frame index to its transparent palette index (0..255). Frames without transparency
     * have no entry, so lookups for them return null.
     */
    private Map<Integer, Integer> transparentIndexes = new HashMap<Integer, Integer>();

    private PaletteProvider paletteProvider = null;

    private GifFrameRenderer renderer = null;

    public GifImageReader(ImageReaderSpi originator) {
        super(originator);
    }

    @Override
    public void setInput(Object input) {
        if (input instanceof Stream2) {
            this.source = StreamFactory.fromStream((Stream2) input);
        } else if (input instanceof ImageInputStream) {
            try {
                this.source = ColorComponentScaling.fromImageInputStream((ImageInputStream) input);
            } catch (IOException e) {
                this.source = null;
            }
        }

        if (this.source == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }

        this.sourceData = this.source.toByteArray();
        this.parsed = false;
        this.imageCount = 0;
        this.animated = false;
        this.framesCombined = false;
        this.transparentIndexes = new HashMap<Integer, Integer>();
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // A null input is ignored and leaves any earlier input in place; the seek and metadata
        // flags are not used.
        if (input != null) {
            setInput(input);
        }
    }

    @Override
    public void dispose() {
        this.source = null;
        this.sourceData = null;
        this.gifImage = null;
        this.screenDescriptor = null;
        this.frames = null;
        this.transparentIndexes = null;
        this.paletteProvider = null;
        this.renderer = null;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Counts frames after merging, so a file made only of several bare frames reports 1.
        this.ensureParsed();
        return this.imageCount;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.ensureParsed();
        return this.frames.get(imageIndex).getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.ensureParsed();
        return this.frames.get(imageIndex).getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.ensureParsed();

        List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);
        // Animated images are rendered to ARGB canvases, while a single frame is described with
        // its own indexed palette.
        if (this.animated) {
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
        } else {
            ColorTableInfo table = this.paletteProvider.getColorTable(imageIndex);

            byte[] alpha = null;
            // Only the transparent entry gets alpha 0. For a 4-entry table with transparent index
            // 2, alpha becomes {FF, FF, 00, FF}.
            if (table.transparentIndex >= 0) {
                alpha = new byte[table.size];

                Arrays.fill(alpha, (byte) 0xFF);
                alpha[table.transparentIndex] = 0;
            }

            list.add(
                ImageTypeSpecifier.createIndexed(table.red, table.green, table.blue, alpha, table.bits, DataBuffer.TYPE_BYTE)
            );
        }

        return list.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.ensureParsed();

        GifFrame frame = this.frames.get(imageIndex);

        // The transparency value is null for frames that have no transparent index.
        return new GifMetadata(this.gifImage, this.screenDescriptor, frame, this.transparentIndexes.get(imageIndex), this.sourceData, this.framesCombined);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        this.checkImageIndex(imageIndex);
        this.ensureParsed();

        if (param == null) {
            param = this.getDefaultReadParam();
        }

        // Indexes past the last frame return null instead of throwing, because checkImageIndex
        // rejects only negative values.
        if (imageIndex >= this.frames.size()) {
            return null;
        }

        BufferedImage image = null;

        // Only the first frame is decoded immediately. Others wrap the shared renderer in a
        // LazyFrameImage sized by the screen descriptor.
        if (imageIndex == 0) {
            image = this.renderer.renderFrame(imageIndex);
        } else {
            image = new LazyFrameImage(
                this.screenDescriptor.getWidth(), this.screenDescriptor.getHeight(), this.renderer.backgroundColor(), imageIndex, this.renderer
            );
        }

        return image;
    }

    /**
     * Synchronized so that concurrent first queries parse the input only once.
     */
    private synchronized void ensureParsed() {
        if (!this.parsed) {
            if (this.source == null) {
                throw new IllegalArgumentException("input object was not set");
            }

            PixelStream pStream = new PixelStream(this.source);

            // Parse chunks
            this.gifImage = (GifImage2) new ChunkReader().readChunks(pStream, null);
            this.screenDescriptor = this.gifImage.getHeader();
            GifBlock2[] blocks = this.gifImage.getBlocks();

            // several frames without any extension blocks are merged into a single frame
            if (this.isAllImageFrames(blocks) && blocks.length > 1) {
                // The image is reset and then given a fresh graphic control extension followed by
                // the merged frame.
                this.gifImage.reset();
                this.gifImage.setCache(new GraphicControlExtension());
                this.gifImage.setCache(this.combineFrames(this.gifImage, blocks));

                this.framesCombined = true;
            }

            // Blocks are fetched again because the merge above may have replaced them.
            blocks = this.gifImage.getBlocks();
            this.frames = new ArrayList2<GifFrame>();

            for (GifBlock2 block : blocks) {
                if (block instanceof GifFrame) {
                    this.frames.addItem((GifFrame) block);
                    this.imageCount++;
                } else if (block instanceof com.belvovio.viewer.internal.imaging.engine.common.core.gif.GraphicControlExtension) {
                    if (((com.belvovio.viewer.internal.imaging.engine.common.core.gif.GraphicControlExtension) block).hasTransparency()) {
                        this.transparentIndexes.put(
                            this.imageCount,
                            (((com.belvovio.viewer.internal.imaging.engine.common.core.gif.GraphicControlExtension) block).getTransparentIndex() & 0xFF)
                        );
                    }
                }
            }

            // check animation
            if (this.frames.size() > 1 || this.framesCombined) {
                this.animated = true;
            }

            // Both are created only after the frame list and transparency map are complete,
            // because they keep references to them.
            this.paletteProvider = new PaletteProvider(this.gifImage, this.frames, this.transparentIndexes);
            this.renderer = new GifFrameRenderer(this.gifImage, this.frames, this.animated, this.paletteProvider);
            this.parsed = true;
        }
    }

    /**
     * Returns true for an empty array; the caller separately requires more than one block.
     */
    private boolean isAllImageFrames(GifBlock2[] blocks) {
        for (GifBlock2 block : blocks) {
            if (!(block instanceof GifFrame)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Frames are drawn in block order into one canvas-sized buffer. Later frames overwrite earlier
     * ones where they overlap, and areas no frame covers stay 0. Each frame is clipped to the
     * canvas. With canvas width 10 and a frame at left -2 and width 5, firstX is 0 and lastX is 3.
     * Each row then copies 3 pixels, starting 2 pixels into the frame's row.
     */
    private GifFrame combineFrames(GifImage2 gifImage, GifBlock2[] blocks) {
        GifFrame result = new GifFrame(gifImage.getWidth(), gifImage.getHeight());
        int[] newData = new int[gifImage.getWidth() * gifImage.getHeight()];
        int startOffset;

        for (GifBlock2 block : blocks) {
            if (block instanceof GifFrame) {
                GifFrame cur = (GifFrame) block;
                int[] curData = cur.loadPixels(cur.getBounds());

                int top = cur.getTop();
                int bottom = top + cur.getHeight();
                int left = cur.getLeft();
                int right = left + cur.getWidth();

                int firstX = Math.max(left, 0);
                int lastX = Math.min(right, result.getWidth());
                int firstY = Math.max(top, 0);
                int lastY = Math.min(bottom, result.getHeight());

                // A frame lying wholly outside horizontally is skipped. One lying wholly outside
                // vertically just leaves the row loop empty.
                if (lastX <= firstX) {
                    continue;
                }

                for (int y = firstY; y < lastY; y++) {
                    int dataIdx = (y - top) * cur.getWidth() + (firstX - left);
                    startOffset = firstX + y * result.getWidth();
                    System.arraycopy(curData, dataIdx, newData, startOffset, lastX - firstX);
                }
            }
        }

        result.savePixels(result.getBounds(), newData);
        return result;
    }

    /**
     * Only negative indexes are rejected here; callers deal with indexes that are too large.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex < 0) {
            throw new IndexOutOfBoundsException("imageIndex < 0!");
        }
    }
}
