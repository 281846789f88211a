package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiling;

import com.belvovio.viewer.internal.c.a.pd.internal.asynchronous.ProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.frames.CachedFrameCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IntIntMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks.DefaultProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.pdf.pages.PageCollection;

/**
 * Base class for tiled image decomposition (segmentation).
 */
public abstract class AbstractDecomposition extends TiledRaster {
    /**
     * Gets the current set of segmentation options.
     */
    protected final Segment options;
    private final PixelSink buffer;
    private final IntIntMap entries;

    private int levels;
    private Node2 stream;

    /**
     * Initializes a new instance of the {@link AbstractDecomposition} class.
     *
     * @param image   The image to process.
     * @param options The segmentation options.
     */
    protected AbstractDecomposition(RasterImage2 image, Segment options) {
        // The base raster covers only the area given by the options' bounds.
        super(image, options.getBounds());
        this.options = options;
        // One int slot per pixel, sized by getPixelCount(); setValue and writeValue write into it.
        this.buffer = createIntBuffer(getPixelCount(), 0);
        this.entries = new IntIntMap();
        // Starts at one level; the state-reading constructor overwrites this.
        this.levels = 1;
        this.stream = options.getParameters();
    }

    /**
     * Initializes a new instance of the {@link AbstractDecomposition} class.
     *
     * @param image   The image to process.
     * @param options The segmentation options.
     * @param reader  The reader for the serialized state.
     */
    protected AbstractDecomposition(RasterImage2 image, Segment options, BinaryReader reader) {
        this(image, options);

        // State layout after the base part: entry count, then that many key/value int pairs, then
        // the level count. renderTo writes them in the same order.
        int entryCount = reader.readInt32();
        // A count of zero or less reads no pairs, and the level count follows directly.
        if (entryCount > 0) {
            for (int i = 0; i < entryCount; i++) {
                int key = reader.readInt32();
                int value = reader.readInt32();
                this.entries.put(key, value);
            }
        }

        // The level count is read last, after all pairs.
        this.levels = reader.readInt32();
    }

    /**
     * Gets the current number of decomposition levels.
     *
     * @return The levels.
     */
    public final int getLevels() {
        return levels;
    }

    /**
     * Sets the current number of decomposition levels.
     *
     * @param value The levels.
     */
    public final void setLevels(int value) {
        levels = value;
    }

    /**
     * Gets the set of parameters for this decomposition.
     */
    public final Node2 getStream() {
        return stream;
    }

    public final void setStream(Node2 stream) {
        this.stream = stream;
    }


    /**
     * Decomposes the image into separate streams.
     *
     * @return The decomposed image parts.
     */
    public PageCollection decompose() {
        // With selection on, the level count is used as is. Otherwise the frame count comes from
        // shiftByLevels(levels, 2).
        int targetLevels = options.isSelected() ? levels : MathHelper.shiftByLevels(levels, 2);
        // The frames get this object's pixel buffer and entry map, not values computed here.
        CachedFrameCollection frames = CachedFrameCollection.create(options, bounds, source, buffer, entries);
        // A target of zero or less adds no frames.
        for (int i = 0; i < targetLevels; i++) {
            frames.addItem();
        }

        return frames;
    }

    /**
     * Serializes the current state of the object.
     *
     * @param writer The writer for the current state.
     */
    @Override
    public void renderTo(BinaryWriter writer) {
        super.renderTo(writer);

        // The count goes first so a reader knows how many pairs follow.
        writer.writeInt32(entries.size());
        for (IntIntMap.Entry entry : entries) {
            writer.writeInt32(entry.getKey());
            writer.writeInt32(entry.getValue());
        }
        // Written last to match the read order in the state constructor.
        writer.writeInt32(levels);
    }

    /**
     * Starts the image decomposition process.
     *
     * @param parameterizable Indicates whether parameterization may be used.
     */
    public final void run(boolean parameterizable) {
        // Uses a default handler, so callers of run cannot cancel through it.
        this.processImage(new DefaultProgressHandler(), parameterizable);
    }

    /**
     * Processes the image.
     *
     * @param handler         A callback object used to support cancellation.
     * @param parameterizable Indicates whether parameterization may be used.
     */
    public abstract void processImage(ProgressHandler handler, boolean parameterizable);

    /**
     * Writes the specified entry.
     *
     * @param level The level.
     * @param value The entry value.
     */
    protected final void loadTile(int level, int value) {
        // The map is keyed by value, and level is the mapped value. This is the reverse of the
        // parameter order.
        entries.set(value, level);
    }

    /**
     * Writes the value at the specified coordinates.
     *
     * @param x     The X-coordinate.
     * @param y     The Y-coordinate.
     * @param value The value.
     */
    protected final void setValue(int x, int y, int value) {
        // getPixelIndex maps the coordinates to a buffer slot. No range check is made here.
        buffer.write(getPixelIndex(x, y), value);
    }

    /**
     * Writes the specified value at the specified index of the buffer.
     *
     * @param index The index.
     * @param value The value.
     */
    protected final void writeValue(int index, int value) {
        // The index is used as given. Callers must keep it within the pixel count.
        buffer.write(index, value);
    }
}
