package com.belvovio.viewer.internal.imageio3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shared.formats.streamutils.StreamCopier;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifHeader;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifImage2;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.StreamConsumer;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.GraphicControl;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.LzwImageData;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.shaded.vendor.toolkit.core.loading.ImageLoader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing9.OffsetStream;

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

/**
 * {@link javax.imageio.ImageReader} for palette-based images made of one or more frames.
 */
public class ViewerImageReader extends ImageReader {
    private BufferStream inputStream = null;
    private byte[] rawData = null;
    private boolean initialized = false;
    private GifImage2 document = null;
    private GifHeader pageInfo = null;
    private ItemList<LzwImageData> frames = null;
    private int imageCount = 0;
    private boolean multiImage = false;
    private boolean combined = false;
    private Map<Integer, Integer> transparency = new HashMap<Integer, Integer>();

    private PaletteBuilder palettes = null;
    private RasterBuilder rasters = null;

    public ViewerImageReader(ImageReaderSpi spi) {
        super(spi);
    }

    /**
     * Sets the input source, which must be an <code>AsyncStream</code> or an
     * <code>ImageInputStream</code>. The whole input is buffered.
     *
     * @param input the source to decode.
     * @throws IllegalArgumentException if <code>input</code> is of another type
     *                                  or could not be read.
     */
    @Override
    public void setInput(Object input) {
        // Only these two source types are accepted. A read failure leaves inputStream null, so it
        // ends in the same IllegalArgumentException as an unsupported type.
        if (input instanceof AsyncStream) {
            inputStream = StreamCopier.toBuffer((AsyncStream) input);
        }
        else if (input instanceof ImageInputStream) {
            try {
                inputStream = ColorConverter2.readFully((ImageInputStream) input);
            } catch (IOException e) {
                inputStream = null;
            }
        }
        if (inputStream == null)
            throw new IllegalArgumentException("Incorrect input type!");

        // A byte copy of the whole input is kept so that each frame's metadata can be built from
        // it later.
        rawData = inputStream.toArray();
        initialized = false;
        imageCount = 0;
        multiImage = false;
        combined = false;
        transparency = new HashMap<Integer, Integer>();
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        if (input != null) {
            setInput(input);
        }
    }

    /**
     * Releases the input and the parsed image data held by this reader.
     */
    @Override
    public void dispose() {
        // This drops every parsed structure. The initialized flag is left as it is.
        inputStream = null;
        rawData = null;
        document = null;
        pageInfo = null;
        frames = null;
        transparency = null;
        palettes = null;
        rasters = null;
    }

    /**
     * Returns the number of frames found in the input source.
     *
     * @param allowSearch ignored.
     * @return the number of frames.
     * @throws IllegalArgumentException if the input source has not been set.
     * @throws java.io.IOException      declared by the superclass.
     */
    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        ensureInitialized();
        return imageCount;
    }


    /**
     * Returns the width in pixels of the given frame.
     *
     * @param imageIndex the index of the frame to be queried.
     * @return the width of the frame.
     * @throws IllegalArgumentException  if the input source has not been set.
     * @throws IndexOutOfBoundsException if the supplied index is out of bounds.
     * @throws java.io.IOException       declared by the superclass.
     */
    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();

        // Gives the frame's own size, which may be smaller than the canvas from pageInfo that
        // read() uses for later frames.
        return frames.get_Item(imageIndex).getWidth();
    }

    /**
     * Returns the height in pixels of the given frame.
     *
     * @param imageIndex the index of the frame to be queried.
     * @return the height of the frame.
     * @throws IllegalArgumentException  if the input source has not been set.
     * @throws IndexOutOfBoundsException if the supplied index is out of bounds.
     * @throws java.io.IOException       declared by the superclass.
     */
    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();

        return frames.get_Item(imageIndex).getHeight();
    }


    /**
     * Returns the single image type to which the given frame is decoded:
     * 4-byte ABGR for multi-frame input, otherwise an indexed type built
     * from the frame's palette.
     *
     * @param imageIndex the index of the frame.
     * @return an <code>Iterator</code> with one <code>ImageTypeSpecifier</code>.
     * @throws IndexOutOfBoundsException if the supplied index is negative.
     * @throws java.io.IOException       declared by the superclass.
     */
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();

        List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);

        // Merged or multi-frame input is always reported as 4-byte ABGR, to match the canvas that
        // RasterBuilder draws into for it.
        if (multiImage) {
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        }
        else {
            LzwTable table = palettes.buildPalette(imageIndex);

            byte[] trans = null;
            // prevCode holds the transparent palette index, or -1 when the frame has none. For
            // index 5 the table is 255 everywhere except trans[5] = 0.
            if (table.prevCode >= 0) {
                trans = new byte[table.nextCode];
                Arrays.fill(trans, (byte) 0xff);
                trans[table.prevCode] = 0x00;
            }

            // The three colour arrays, the alpha table and the bit depth come from the LzwTable
            // fields that PaletteBuilder fills.
            list.add(ImageTypeSpecifier.createIndexed(
                    table.prefix, table.suffix, table.stack,
                    trans, table.bitPos, DataBuffer.TYPE_BYTE)
            );
        }

        return list.iterator();
    }


    //
    // Metadata
    //

    /**
     * No stream metadata is provided.
     *
     * @return <code>null</code>.
     * @throws java.io.IOException declared by the superclass.
     */
    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    /**
     * Returns the metadata of the given frame.
     *
     * @param imageIndex the index of the frame whose metadata is to
     *                   be retrieved.
     * @return an <code>IIOMetadata</code> object.
     * @throws java.io.IOException declared by the superclass.
     */
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();

        LzwImageData frame = frames.get_Item(imageIndex);

        // transparency.get gives null when no transparent index was recorded for this frame.
        return new EncoderMetadata(
                document, pageInfo, frame, transparency.get(imageIndex), rawData, combined);
    }


    //
    // Read
    //

    /**
     * Reads the given frame. The first frame is rendered at once, later
     * frames are rendered when their pixels are first needed.
     *
     * @param imageIndex the index of the frame to be retrieved.
     * @param param not used for decoding.
     *
     * @return A <code>BufferedImage</code>, or <code>null</code> if
     * <code>imageIndex</code> is past the last frame.
     *
     * @exception IndexOutOfBoundsException if the supplied index is negative.
     *
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param)
            throws IOException
    {
        checkImageIndex(imageIndex);
        ensureInitialized();

        if (param == null)
            param = getDefaultReadParam();

        // checkImageIndex rejects only negative indices, so an index past the last frame ends up
        // here and returns null.
        if (imageIndex >= frames.size())
            return null;

        // Frame 0 is rendered now. Later frames are wrapped with the full canvas size and rendered
        // when their pixels are first needed.
        BufferedImage image = imageIndex == 0
                                    ? rasters.renderFrame(imageIndex)
                                    : new RegionImage(
                                            pageInfo.getWidth(), pageInfo.getHeight(),
                                            rasters.getPaletteSize(), imageIndex, rasters);

        return image;
    }


    /**
     * Parses the input once and collects its frames and transparency indices.
     */
    private synchronized void ensureInitialized() {
        // synchronized together with this flag makes the parse run once. The flag is set last, so
        // an exception while parsing leaves the reader uninitialized.
        if (initialized)
            return;

        if (inputStream == null)
            throw new IllegalArgumentException("input object was not set");

        OffsetStream offsetStream = new OffsetStream(inputStream);
        document = (GifImage2) new ImageLoader().load(offsetStream, null);
        pageInfo = document.getHeader();

        StreamConsumer[] blocks = document.getBlocks();

        // several frames without any other blocks are merged into one frame
        if (isAllRasterFrames(blocks) && blocks.length > 1) {
            document.clearBlocks();
            document.addBlock(new GraphicControl());
            document.addBlock((com.belvovio.viewer.internal.c.a.s.c.imageformat.StreamConsumer) mergeFrames(document, blocks));

            // combined forces multiImage below even though only one frame is left.
            combined = true;
        }

        blocks = document.getBlocks();
        frames = new ItemList<LzwImageData>();

        // Each frame's reader index is its position among image blocks alone, so frames and
        // imageCount stay in step.
        for (StreamConsumer block : blocks) {
            if (block instanceof LzwImageData) {
                // reader index includes frames only
                frames.addItem((LzwImageData) block);
                imageCount++;
            }
            else if (block instanceof GraphicControl &&
                    ((GraphicControl) block).hasTransparency()) {

                // The key is the number of frames seen so far, so a control block applies to the
                // next frame. A control block just before the third frame is stored under key 2.
                // The & 0xff keeps the index in 0..255.
                transparency.put(
                        imageCount, ((GraphicControl) block).getTransparentIndex() & 0xff);
            }
        }

        if (frames.size() > 1 || combined)
            multiImage = true;

        palettes = new PaletteBuilder(document, frames, transparency);
        rasters = new RasterBuilder(document, frames, multiImage, palettes);

        initialized = true;
    }


    private boolean isAllRasterFrames(StreamConsumer[] blocks) {
        for (StreamConsumer block : blocks) {
            if (!(block instanceof LzwImageData)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Frames are copied in block order, so a later frame overwrites earlier ones where they
     * overlap. Canvas pixels that no frame covers stay 0.
     */
    private LzwImageData mergeFrames(GifImage2 document, StreamConsumer[] blocks) {
        LzwImageData merged = new LzwImageData(document.getWidth(), document.getHeight());
        int[] pixels = new int[document.getWidth() * document.getHeight()];

        for (StreamConsumer block : blocks) {
            if (block instanceof LzwImageData) {
                LzwImageData frame = ((LzwImageData) block);
                int[] raster = frame.getPixels(frame.getBounds());

                int top = frame.getTop();
                int bottom = top + frame.getHeight();
                int left = frame.getLeft();
                int right = left + frame.getWidth();

                int canvasWidth = merged.getWidth();
                int canvasHeight = merged.getHeight();
                // Each frame is clipped to the canvas. A frame at left -2 and 5 wide on a 4-wide
                // canvas copies columns 0..2 from its own column 2 onward.
                int firstColumn = Math.max(left, 0);
                int lastColumn = Math.min(right, canvasWidth);
                int firstRow = Math.max(top, 0);
                int lastRow = Math.min(bottom, canvasHeight);

                // A frame lying wholly left or right of the canvas is skipped. Rows outside the
                // canvas give an empty row loop.
                if (firstColumn >= lastColumn)
                    continue;

                for (int i = firstRow; i < lastRow; i++) {
                    int source_index = (i - top) * frame.getWidth() + (firstColumn - left);
                    int pointer = i * canvasWidth + firstColumn;
                    System.arraycopy(raster, source_index, pixels, pointer, lastColumn - firstColumn);
                }
            }
        }

        merged.setPixels(merged.getBounds(), pixels);
        return merged;
    }


    private void checkImageIndex(final int imageIndex) {
        if (imageIndex < 0)
            throw new IndexOutOfBoundsException("imageIndex < 0!");

    }
}
