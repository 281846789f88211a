package com.belvovio.viewer.internal.c.a.ps.internal.warp;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BigNumber;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;

/**
 * Holds a source image and an output buffer sized for the warped result. Tiles are taken from the
 * source, warped, and painted into the output shifted by offset.
 */
public class WarpContext extends DisposableResource {
    //region Fields
    private final int[] source;
    private Rectangle2 sourceBounds;
    private int[] output;
    private static final int blockSize = 4;
    private Rectangle2 outputRect;
    private Point2 offset;
    private Size2 size;

    public final Rectangle2 getOutputRect() {
        return outputRect;
    }

    public final void setOutputRect(Rectangle2 value) {
        outputRect = value;
    }

    public final Point2 getOffset() {
        return offset;
    }

    public final void setOffset(Point2 value) {
        offset = value;
    }

    public final Size2 getSize() {
        return size;
    }

    public final void setSize(Size2 value) {
        size = value;
    }

    //endregion

    //region Constructors
    public WarpContext(int[] source, Rectangle2 bounds, Rectangle2 transformedBounds) {
        this.source = source;
        sourceBounds = bounds;

        // Warped bounds
        // Calculate public offset and warped bounds
        initBounds(transformedBounds, bounds);
        // Transform source image
        output = new int[getOutputRect().getWidth() * getOutputRect().getHeight()];
    }

    //endregion

    //region Private Methods
    private void initBounds(Rectangle2 warpedImageBounds, Rectangle2 imageBounds) {
        int offsetX = 0;
        int offsetY = 0;

        // LEFT
        if (warpedImageBounds.getX() < 0) {
            // A negative warped origin becomes a positive offset, so content left of or above zero
            // lands inside the output.
            offsetX = -warpedImageBounds.getX();
        }

        // Take into account warped strings bounds: left
        int extraWidth = warpedImageBounds.getWidth() - imageBounds.getWidth();
        // Only growth beyond the original width counts; shrinking is clamped to 0. A warped width
        // of 120 against 100 gives 20, and 80 against 100 gives 0.
        extraWidth = extraWidth < 0 ? 0 : extraWidth;

        if (warpedImageBounds.getLeft() < 0) {
            extraWidth += -warpedImageBounds.getLeft();
        }

        // TOP
        if (warpedImageBounds.getY() < 0) {
            offsetY = -warpedImageBounds.getY();
        }

        // Take into account warped strings bounds: top
        int extraHeight = warpedImageBounds.getHeight() - imageBounds.getHeight();
        extraHeight = extraHeight < 0 ? 0 : extraHeight;

        if (warpedImageBounds.getTop() < 0) {
            extraHeight += -warpedImageBounds.getTop();
        }

        // The output always starts at the origin. Size holds only the extra width and height, not
        // the full size.
        setOutputRect(new Rectangle2(0, 0, imageBounds.getWidth() + extraWidth, imageBounds.getHeight() + extraHeight));

        // Set public offset
        setOffset(new Point2(offsetX, offsetY));

        // Set size
        setSize(new Size2(extraWidth, extraHeight));
    }

    //endregion

    public final int[] getOutput() {
        return output;
    }

    //region DisposableResource Methods
    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
    }

    //endregion

    //region Public Methods

    /// <summary>
    /// Extract tile from source image.
    /// </summary>
    /// <param name="startPormalize">Tile start pixel index.</param>
    /// <param name="size">Tile size.</param>
    /// <returns></returns>
    public final Pair<int[], Rectangle2> extractTile(Point2 startPormalize, int size) {
        // Take into account corrupted values: may exist after transformation
        // Remaining width
        int remaingingWidth = startPormalize.getX() + size;
        // Tiles at the right or bottom edge are cut to the source size: a size 64 tile at x 480 in
        // a 500-wide source is 20 wide.
        if (remaingingWidth >= sourceBounds.getWidth()) {
            remaingingWidth = sourceBounds.getWidth();
        }

        // Remaining height
        int remaingingHeight = startPormalize.getY() + size;
        if (remaingingHeight >= sourceBounds.getHeight()) {
            remaingingHeight = sourceBounds.getHeight();
        }

        // Tile bounds
        Rectangle2 bounds = new Rectangle2(0, 0, remaingingWidth - startPormalize.getX(), remaingingHeight - startPormalize.getY());

        // Allocate new tile data array
        int[] sourceData = new int[(remaingingWidth - startPormalize.getX()) + ((remaingingHeight - startPormalize.getY()) * (remaingingWidth - startPormalize.getX()))];

        // Get start data index
        int index = 0;

        // Read image by strings
        for (int i = startPormalize.getY(); i < startPormalize.getY() + size && i < sourceBounds.getHeight(); i++) {
            // Get start tile line index
            int startIndex = (i * sourceBounds.getWidth() + startPormalize.getX());

            // Get copy length
            int copyLength = startPormalize.getX() + size >= sourceBounds.getWidth() ? sourceBounds.getWidth() - startPormalize.getX() : size;

            // Copy source to destination
            if (startIndex + copyLength <= source.length && index + copyLength <= sourceData.length) {
                // A row whose copy would run past the end of either array is skipped and stays zero.
                // index still advances below, so later rows keep their positions.
                BigNumber.stepTable(Array2.box(source), startIndex * blockSize, Array2.box(sourceData), index * blockSize, copyLength * blockSize);
            }

            // Copy next tile line
            index += copyLength;
        }

        return new Pair<int[], Rectangle2>(sourceData, bounds);
    }

    /// <summary>
    /// Compose tile rows data after transform.
    /// </summary>
    /// <param name="tile">Tile source data.</param>
    /// <param name="warpNodes">Warp nodes.</param>
    /// <param name="offset">Tile offset.</param>
    public final void renderRows(Pair<int[], Rectangle2> tile, Point2[] warpNodes, Point2 offset) {
        // The tile is widened by one column: each row is shifted right by one and its first pixel
        // is repeated in column 0. That column is warped with the rest and stripped afterwards.
        int columnSize = 1;

        // Add right/left tile's column
        int[] rightColumnSource = new int[((tile.getSecond().getWidth() + columnSize) * tile.getSecond().getHeight())];

        int newStartIndex = columnSize;
        int newRowLength = tile.getSecond().getWidth();

        for (int y = 0; y < tile.getSecond().getHeight(); y++) {
            // Start index of tile strings
            int startIndex = (y * tile.getSecond().getWidth());

            // Add row and right column
            Array2.copy(tile.getFirst(), startIndex, rightColumnSource, newStartIndex, newRowLength);

            // Add left column
            Array2.copy(tile.getFirst(), startIndex, rightColumnSource, newStartIndex - 1, 1);

            newStartIndex += newRowLength + columnSize;
        }

        // Apply offsets to the top-right and bottom-right warp nodes
        warpNodes[1].setX(warpNodes[1].getX() + 1);

        // This changes the caller's warpNodes array: nodes 1 and 3 move right by the one-pixel
        // column width.
        warpNodes[3].setX(warpNodes[3].getX() + 1);

        // Perform warp for right column
        Pair<int[], Rectangle2> filtered = ImageWarp.apply(new Pair<int[], Rectangle2>(rightColumnSource, new Rectangle2(0, 0, tile.getSecond().getWidth() + columnSize, tile.getSecond().getHeight())), warpNodes);

        // If the warp leaves at most one column, nothing is painted.
        if ((filtered.getSecond()).getWidth() - columnSize > 0) {
            // Remove columns
            int[] processedTile = new int[((filtered.getSecond()).getWidth() - columnSize) * (filtered.getSecond()).getHeight()];

            int destinationIndex = 0;
            int newLength = (filtered.getSecond()).getWidth() - columnSize;

            for (int y = 0; y < (filtered.getSecond()).getHeight(); y++) {
                // Skipping columnSize pixels at the start of each row drops the added column.
                int srcIndex = (y * (filtered.getSecond()).getWidth() + columnSize);

                BigNumber.stepTable(Array2.box(filtered.getFirst()), srcIndex * blockSize, Array2.box(processedTile), destinationIndex * blockSize, newLength * blockSize);

                destinationIndex += newLength;
            }

            // Paint image
            paintInto(new Pair<int[], Rectangle2>(processedTile, new Rectangle2(0, 0, (filtered.getSecond()).getWidth() - columnSize, (filtered.getSecond()).getHeight())), offset);
        }
    }

    /// <summary>
    /// Paint tile into output image data.
    /// </summary>
    /// <param name="tile">Tile source data.</param>
    /// <param name="index">Tile index relative to start of image data.</param>
    private void paintInto(Pair<int[], Rectangle2> tile, Point2 index) {
        // Get program start indexes
        int startIndex = index.getY() + getOffset().getY();
        // The destination is the tile position plus the offset computed in initBounds.
        int currentWidth = index.getX() + getOffset().getX();

        // Index in source image
        int tileIndex = 0;
        // Pixel of transformed image
        int pixel = 0;

        // Painting is clipped to the output rectangle on the right and bottom.
        for (int y = startIndex; y < startIndex + tile.getSecond().getHeight() && y < getOutputRect().getHeight(); y++) {
            for (int x = currentWidth; x < currentWidth + tile.getSecond().getWidth() && x < getOutputRect().getWidth(); x++) {
                // Pixels with zero alpha in the top byte are not written, so transparent parts of
                // a tile leave pixels painted earlier intact.
                pixel = tile.getFirst()[tileIndex];

                // Check if pixel is valid (non-zero alpha)
                if (((byte) ((pixel >> 24) & 0xff) & 0xff) > 0) {
                    // Check output image bounds
                    if (x + y * getOutputRect().getWidth() >= 0 && x + y * getOutputRect().getWidth() < output.length) {
                        output[x + y * getOutputRect().getWidth()] = tile.getFirst()[tileIndex];
                    }
                }

                tileIndex++;
            }
        }
    }

    //endregion
}
