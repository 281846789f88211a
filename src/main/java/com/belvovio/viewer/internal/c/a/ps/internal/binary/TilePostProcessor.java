package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.system.collections.generic.EntryIterable;

/**
 * Tile post-processor
 */
public abstract class TilePostProcessor implements PixelProcessor {
    /**
     * The bounds
     */
    private final Rectangle2 bounds;
    /**
     * The tiles
     */
    private final EntryIterable<CurveNode> tiles;
    /**
     * The sink
     */
    private final RasterImage3 sink;
    /**
     * Once set, finish writes nothing.
     */
    private boolean finished;

    /**
     * Initializes a new instance of the {@link TilePostProcessor} class.
     *
     * @param sink   The bitmap sink.
     * @param bounds The bounds to process.
     */
    protected TilePostProcessor(RasterImage3 sink, Rectangle2 bounds) {
        // The bounds are copied, so later changes to the caller's rectangle do not affect which
        // tile completes processing.
        this.bounds = new Rectangle2();
        this.tiles = new EntryIterable<CurveNode>();

        bounds.copyTo(this.bounds);
        this.sink = sink;
    }

    /**
     * Gets a value indicating whether this instance is finished.
     *
     * @return true if this instance is finished; otherwise, false.
     */

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Sets a value indicating whether this instance is finished.
     *
     * @param value true if this instance is finished; otherwise, false.
     */
    public void setFinished(boolean value) {
        this.finished = value;
    }

    /**
     * Gets the bounds.
     *
     * @return the boundaries.
     */
    protected final Rectangle2 getBounds() {
        return this.bounds;
    }

    /**
     * Processes the data
     *
     * @param pixelsRectangle The pixels rectangle
     * @param pixels          The pixels
     * @param startPoint      The start point
     * @param endPoint        The end point
     */
    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        CurveNode tile = new CurveNode();
        tile.setBounds(pixelsRectangle);
        tile.setPixels(pixels);
        this.tiles.addItem(tile);
        // the tile at the bottom right corner completes the bounds
        if (pixelsRectangle.getRight() == this.bounds.getRight() &&
                pixelsRectangle.getBottom() == this.bounds.getBottom()) {
            this.processTiles(this.sink, this.tiles);
        }
    }

    /**
     * Writes all collected tiles to the sink.
     */
    public void writeTiles() {
        // Writes every collected tile, including those already handed to processTiles, in the
        // order they were added.
        for (CurveNode t : this.tiles) {
            this.sink.saveArgb32Pixels(t.getBounds(), t.getPixels());
        }
    }

    /**
     * Processes the tiles.
     *
     * @param sink  The sink
     * @param tiles The tiles
     */
    protected abstract void processTiles(RasterImage3 sink, EntryIterable<CurveNode> tiles);

    /**
     * Finishes the processing.
     */
    protected final void finish() {
        // Tiles are written only when the finished flag is still false.
        if (!this.finished) {
            this.writeTiles();
        }
    }

}
