package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resize;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RasterSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Represents a strategy for anchoring image to the corner or to the center
 */
public class ResizeAnchored extends ResizeStrategy
{
    /**
     * Window of the source, in source coordinates, that becomes the output. It always has the
     * target size, and its offset depends on the anchor type.
     */
    private final Rectangle2 tileRegion;
    /**
     * Stores the current state of the raw size image data (the output)
     */
    private RasterImage2 tileCache;
    /**
     * currentTile is the source area the cache holds, in source coordinates. currentTileLocal is
     * the same area relative to tileRegion, the space passed downstream. An empty currentTile
     * means the next tile must be chosen.
     */
    private Rectangle2 currentTile = new Rectangle2();
    private Rectangle2 currentTileLocal = new Rectangle2();
    /**
     * Top-left source position of the next tile to load.
     */
    private int tileX;
    private int tileY;

    /**
     * Initializes a new instance of the ResizeAnchored class
     *
     * @param resizeType   The resize type
     * @param sourceWidth  Source image width
     * @param sourceHeight Source image height
     * @param destWidth    Destination image width
     * @param destHeight   Destination image height
     */
    public ResizeAnchored(int resizeType,
                          int sourceWidth, int sourceHeight, int destWidth, int destHeight,
                          PixelProcessor baseIterator,
                          MemoryManager memoryManager) {
        super(sourceWidth, sourceHeight, destWidth, destHeight,
                baseIterator,
                memoryManager);

        // Create the destination tileCache array
        tileCache = getContext().allocate(new Rectangle2(0, 0, getTargetWidth(), getTargetHeight()), true);

        // Depending on the resize type, determine the x and y offset for the alignment
        switch (resizeType) {
            case 1:
                // Left top
                tileRegion = new Rectangle2(0, 0, getTargetWidth(), getTargetHeight());
                break;
            // When the target is larger than the source, this offset is negative and part of the
            // window lies outside the source.
            case 2:
                // Right top
                tileRegion = new Rectangle2(getSourceWidth() - getTargetWidth(), 0, getTargetWidth(), getTargetHeight());
                break;
            case 3:
                // Right bottom
                tileRegion = new Rectangle2(getSourceWidth() - getTargetWidth(), getSourceHeight() - getTargetHeight(), getTargetWidth(), getTargetHeight());
                break;
            case 4:
                // Left bottom
                tileRegion = new Rectangle2(0, getSourceHeight() - getTargetHeight(), getTargetWidth(), getTargetHeight());
                break;
            // Integer division truncates here. A 101-pixel source with a 50-pixel target puts the
            // left edge at 25.
            case 5:
                // Center
                tileRegion = new Rectangle2((getSourceWidth() - getTargetWidth()) / 2,
                        (getSourceHeight() - getTargetHeight()) / 2,
                        getTargetWidth(), getTargetHeight());
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }
        // Set the starting write location
        tileX = tileRegion.getLeft();
        tileY = tileRegion.getTop();
    }

    /**
     * Performs resize operation using the selected strategy of the resize.
     *
     * @param sourceRegion The source region.
     * @param pixels       The source pixels.
     * @param writeFrom    The write region start point.
     * @param writeTo      The write region end point.
     */
    @Override
    public void process(Rectangle2 sourceRegion, int[] pixels, Point2 writeFrom, Point2 writeTo) {
        // The cache is null after the last tile or after disposal, so later calls do nothing.
        if (tileCache == null)
            return;

        // Loop for each cache region of the source data that has not been copied yet
        boolean process;
        // One call can complete and pass on several tiles. The loop repeats while the next tile
        // can already be finished.
        do {
            process = false;
            // Check if we have to update the current tile
            if (currentTile.isEmpty()) {
                // Get the maximum region from the source that can be read at a time
                int right = tileX + tileCache.getBounds().getWidth();

                // Check if we are not crossing source left and right bounds
                if (tileX == tileRegion.getLeft() && right == tileRegion.getRight()) {
                    // Check the bottom bound
                    int bottom = tileY + tileCache.getBounds().getHeight();
                    // The cache can be smaller than requested, so its bounds limit each tile. A
                    // cache spanning the full window width takes as many rows as it holds.
                    // Otherwise the tile is one row, clipped at the window's right edge.
                    if (bottom > tileRegion.getBottom()) {
                        bottom = tileRegion.getBottom();
                    }

                    // Update the region
                    currentTile = new Rectangle2(tileX, tileY, tileCache.getBounds().getWidth(), bottom - tileY);
                } else {
                    // Check the right bound
                    if (right > tileRegion.getRight()) {
                        right = tileRegion.getRight();
                    }

                    // Update the region
                    currentTile = new Rectangle2(tileX, tileY, right - tileX, 1);
                }

                // Recalculate the local tile depending on the tile region offset
                currentTileLocal = new Rectangle2(currentTile.getLeft() - tileRegion.getLeft(),
                        currentTile.getTop() - tileRegion.getTop(),
                        currentTile.getWidth(),
                        currentTile.getHeight());
            }

            // Copy the data to the cache tileCache while intersecting the current tile
            Rectangle2 intersection = Rectangle2.intersect(sourceRegion, currentTile);
            // Only the overlap of this source region with the current tile is copied. shiftDest is
            // the offset of the overlap's first pixel in pixels, whose rows are the source
            // region's width apart.
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                // Get the start write point reference
                Point2 pointRef = intersection.getLocation();

                // Calculate source and destination shift depending on the offset of the copying data region
                int shiftDest = pointRef.getX() - sourceRegion.getLeft() + (pointRef.getY() - sourceRegion.getTop()) * sourceRegion.getWidth();

                // Recalculate the intersection region relative to the current tile location
                // to identify the actual region to copy data from the source and to
                // copy data to the cache tileCache
                intersection.offset(-currentTile.getLeft(), -currentTile.getTop());

                // Get the height of the region to use in the loop
                int height = intersection.getBottom();
                // Copy data into the cache tileCache
                int top = intersection.getTop();
                int width = sourceRegion.getWidth();
                int left = intersection.getLeft();
                int right = intersection.getRight();
                // After the offset, rows and columns are tile-local, and cache rows are the tile
                // width apart.
                for (int j = intersection.getTop(); j < height; j++) {
                    int shiftSrc = shiftDest + (j - top) * width;
                    for (int i = left; i < right; i++) {
                        tileCache.setPixel((j * currentTileLocal.getWidth()) + i, pixels[shiftSrc++]);
                    }
                }
            }

            // Check if the current tile is completely loaded and
            // we may call the inner iterator with the sub-array of the
            // current tile
            Rectangle2 tileInSource = Rectangle2.intersect(new Rectangle2(0, 0, getSourceWidth(), getSourceHeight()), currentTile);
            // A tile is complete once the received region reaches past the right and bottom of its
            // part inside the source. This relies on regions arriving top to bottom and left to
            // right. A tile lying wholly outside the source counts as complete at once.
            boolean sourceProcessed = tileInSource.getWidth() == 0 || tileInSource.getHeight() == 0 ||
                    (tileInSource.getRight() <= sourceRegion.getRight() && tileInSource.getBottom() <= sourceRegion.getBottom());

            if (sourceProcessed) {
                // There is a fully loaded tile, pass it into the inner iterator
                Iterator iterator = tileCache.getSegments(true).iterator();
                try {
                    while (iterator.hasNext()) {
                        RasterSegment arr = (RasterSegment) iterator.next();
                        // Get the part of the segment inside the current local tile
                        Rectangle2 region = Rectangle2.intersect(arr.copyState.Clone(), currentTileLocal);

                        // Each cache segment is clipped to the tile, so only loaded pixels are
                        // passed on, in window coordinates.
                        if (!region.isEmpty()) {
                            // Call the inner iterator with the raw
                            getInnerProcessor().process(region, arr.getInts(), region.getLocation(), new Point2(region.getRight(), region.getBottom()));
                        }
                    }
                } finally {
                    // The iterator is disposed even if the inner processor throws.
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // Move current rectangle to the new position
                tileX += currentTile.getWidth();
                // Reaching the window's right edge wraps to the start of the next row band.
                if (tileX == tileRegion.getRight()) {
                    tileY += currentTile.getHeight();
                    tileX = tileRegion.getLeft();
                }
                // Set current location to empty
                Rectangle2.getEmpty().CloneTo(currentTile);

                // Check if we should read one line or one line per source region
                Rectangle2 tileCacheNewRegion;
                // At the start of a row, the next cache asks for the full width and all remaining
                // rows; mid-row, only the rest of that row. The old cache is disposed before the
                // new one is allocated, so the two never hold memory together.
                if (tileX == tileRegion.getLeft()) {
                    // We work with the whole region
                    tileCacheNewRegion = new Rectangle2(0, tileY - tileRegion.getTop(), tileRegion.getWidth(), tileRegion.getBottom() - tileY);
                } else {
                    // We work only with a part of it
                    tileCacheNewRegion = new Rectangle2(tileX - tileRegion.getLeft(), tileY - tileRegion.getTop(), tileRegion.getRight() - tileX, 1);
                }

                // Try to create the necessary segment array
                if (tileCacheNewRegion.getWidth() > 0 && tileCacheNewRegion.getHeight() > 0) {
                    // Release the old array
                    releaseTile();

                    // Create the new one
                    tileCache = getContext().allocate(tileCacheNewRegion, true);
                    // Looping continues while the next tile starts inside the received area. Once
                    // the final region reaching the source's bottom-right corner arrives, it
                    // always continues, so the remaining tiles, including any outside the source,
                    // are flushed.
                    process = tileY < sourceRegion.getBottom() && tileX < sourceRegion.getRight()
                            || sourceRegion.getBottom() == getSourceHeight() && sourceRegion.getRight() == getSourceWidth();
                } else {
                    // No more tiles, release the cache
                    releaseTile();
                }
            }
        } while (process);
    }

    @Override
    protected void releaseManagedResources()
    {
        // The cache is released before the base class releases its own resources.
        releaseTile();

        super.releaseManagedResources();
    }

    /**
     * Disposes tile cache
     */
    private void releaseTile() {
        // The null check makes repeated release harmless.
        if (tileCache != null) {
            tileCache.dispose();
            tileCache = null;
        }
    }
}
