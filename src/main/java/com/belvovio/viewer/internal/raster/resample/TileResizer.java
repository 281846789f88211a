/*
 * Crops a window out of a source image that arrives in rectangular bands, and forwards it to a
 * PixelSink tile by tile. The constructor places a target rectangle inside the source according to
 * resizeTypeCode, then allocates an int tile buffer, optionally filled with a background color.
 * Each writePixels call copies the part of the band that falls inside the current tile into the
 * buffer. Once a band reaches the tile's right and bottom edges, the tile is sent to the sink in
 * target-relative coordinates, the cursor advances, and a new buffer is sized for what remains.
 */
package com.belvovio.viewer.internal.raster.resample;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Resizes input image into multiple output tiles.
 */
public class TileResizer extends AbstractResizer {

    /**
     * The window in source coordinates that gets emitted; curX and curY walk through it left to
     * right and then downward.
     */
    private final Rectangle2 target;
    private IntBufferView tileBuffer;
    /**
     * The area in source coordinates that is being filled; when it is empty, the next pass chooses
     * a new tile at the cursor.
     */
    private Rectangle2 currentTile = new Rectangle2();
    /**
     * The same tile measured from the target's top-left corner; it gives the buffer's row stride
     * and clips segments before they reach the sink.
     */
    private Rectangle2 currentTileOffset = new Rectangle2();
    private int curX;
    private int curY;

    public TileResizer(int resizeTypeCode, int sWidth, int sHeight, int tWidth, int tHeight, Color2 backColor, PixelSink sink, MemoryManager memory) {
        super(sWidth, sHeight, tWidth, tHeight, sink, memory);

        // The first buffer covers the whole target, so the first tile is as wide as the target.
        Rectangle2 tileRectangle = new Rectangle2(0, 0, getTargetWidth(), getTargetHeight());
        this.tileBuffer = this.getOutput().createIntBuffer(tileRectangle, true);
        this.fillBackground(backColor);

        // Each code picks where the window sits in the source: 1 top-left, 2 top-right, 3
        // bottom-right, 4 bottom-left, 5 centered. For a 100x80 source and a 40x20 target, code 5
        // gives left (100-40)/2 = 30 and top (80-20)/2 = 30, and code 3 gives left 60 and top 60.
        switch (resizeTypeCode) {
            case 1:
                this.target = new Rectangle2(0, 0, getTargetWidth(), getTargetHeight());
                break;
            case 2:
                this.target = new Rectangle2(getSourceWidth() - getTargetWidth(), 0, getTargetWidth(), getTargetHeight());
                break;
            case 3:
                this.target = new Rectangle2(getSourceWidth() - getTargetWidth(), getSourceHeight() - getTargetHeight(), getTargetWidth(), getTargetHeight());
                break;
            case 4:
                this.target = new Rectangle2(0, getSourceHeight() - getTargetHeight(), getTargetWidth(), getTargetHeight());
                break;
            case 5:
                this.target = new Rectangle2((getSourceWidth() - getTargetWidth()) / 2, (getSourceHeight() - getTargetHeight()) / 2, getTargetWidth(), getTargetHeight());
                break;
            default:
                // Any other code throws here, before the cursor is set.
                throw new ArgumentOutOfRangeException2("resizeType", "The resize type is not supported.");
        }

        this.curX = target.getLeft();
        this.curY = target.getTop();
    }

    @Override
    public void writePixels(Rectangle2 sourceRectangle, int[] pixels, Point2 target1, Point2 target2) {
        // A null buffer means the target is exhausted or resources were released, so further bands
        // are ignored.
        if (tileBuffer == null) {
            return;
        }
        boolean loop = true;
        while (loop) {
            loop = false;
            // Picks a full-width block when the buffer spans the target from its left edge,
            // otherwise the rest of the current row at one pixel high; either one is clipped to
            // the target's bottom or right edge.
            if (currentTile.isEmpty()) {
                int targetX = curX + tileBuffer.getRegion().getWidth();
                if (curX == target.getLeft() && targetX == target.getRight()) {
                    int targetY = curY + tileBuffer.getRegion().getHeight();
                    if (targetY > target.getBottom()) {
                        targetY = target.getBottom();
                    }
                    currentTile = new Rectangle2(curX, curY, tileBuffer.getRegion().getWidth(), targetY - curY);
                } else {
                    if (targetX > target.getRight()) {
                        targetX = target.getRight();
                    }
                    currentTile = new Rectangle2(curX, curY, targetX - curX, 1);
                }
                currentTileOffset = new Rectangle2(currentTile.getLeft() - target.getLeft(), currentTile.getTop() - target.getTop(), currentTile.getWidth(), currentTile.getHeight());
            }

            // Only the overlap of the band and the tile is copied; a band that misses the tile
            // copies nothing but still reaches the completion test below.
            Rectangle2 targetRectangle = Rectangle2.intersect(sourceRectangle, currentTile);
            if (targetRectangle.getWidth() > 0 && targetRectangle.getHeight() > 0) {
                Point2 targetLocation = targetRectangle.getLocation();
                // pixels is row-major over sourceRectangle, so copying starts at the overlap
                // corner minus the band corner, and each row moves on by the band's width.
                int sourceX = targetLocation.getX() - sourceRectangle.getLeft();
                int sourceY = targetLocation.getY() - sourceRectangle.getTop();
                // Shifts the overlap into tile-local coordinates, so each buffer index is x + y *
                // tile width.
                targetRectangle.offset(-currentTile.getLeft(), -currentTile.getTop());
                int width = sourceRectangle.getWidth();
                for (int y = targetRectangle.getTop(), targetRectangleBottom = targetRectangle.getBottom(), targetRectangleTop = targetRectangle.getTop(), targetRectangleLeft = targetRectangle.getLeft(), targetRectangleRight = targetRectangle.getRight(), tileCurrentOffsetWidth = currentTileOffset.getWidth(); y < targetRectangleBottom; ++y) {
                    int sx = sourceX + (sourceY + y - targetRectangleTop) * width;
                    for (int x = targetRectangleLeft; x < targetRectangleRight; ++x) {
                        tileBuffer.set(x + y * tileCurrentOffsetWidth, pixels[sx++]);
                    }
                }
            }
            // A tile is complete when it lies wholly outside the source or when this band reaches
            // its right and bottom edges. Example: a 100x80 source with target (30,30,40,20). The
            // band (0,0,100,10) leaves the tile pending because 50 > 10. The band (0,40,100,20)
            // copies rows 40 to 49 and, since 60 >= 50, flushes the tile.
            Rectangle2 rect = Rectangle2.intersect(new Rectangle2(0, 0, getSourceWidth(), getSourceHeight()), currentTile);
            if (rect.getWidth() == 0 || rect.getHeight() == 0 || rect.getRight() <= sourceRectangle.getRight() && rect.getBottom() <= sourceRectangle.getBottom()) {
                Iterator iterator = tileBuffer
                        .readAll(true)
                        .iterator();
                try {
                    while (iterator.hasNext()) {
                        ArraySegment segment = (ArraySegment) iterator.next();
                        // Each buffer segment is clipped to the tile in target-relative
                        // coordinates, and segments with an empty overlap are skipped.
                        Rectangle2 tileRect = Rectangle2.intersect(segment.bounds.copy(), currentTileOffset);
                        if (!tileRect.isEmpty()) {
                            getSink().writePixels(tileRect, segment.getInts(), tileRect.getLocation(), new Point2(tileRect.getRight(), tileRect.getBottom()));
                        }
                    }
                } finally {
                    // Runs even if the sink throws, so the iterator is disposed on every path.
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // Moves past the flushed tile; on reaching the target's right edge, the cursor
                // wraps to the left edge below the tile.
                curX += currentTile.getWidth();
                if (curX == target.getRight()) {
                    curY += currentTile.getHeight();
                    curX = target.getLeft();
                }
                // Empties the tile so that the next pass chooses a fresh one at the new cursor.
                Rectangle2.getEmpty().copyTo(currentTile);
                // At the left edge, the next buffer spans the full width and all remaining rows;
                // mid-row, it spans only what is left of the row. Past the last row, its height
                // comes out as 0.
                Rectangle2 sr = curX == target.getLeft()
                        ? new Rectangle2(0, 0, target.getWidth(), target.getBottom() - curY)
                        : new Rectangle2(0, 0, target.getRight() - curX, 1);
                if (sr.getWidth() > 0 && sr.getHeight() > 0) {
                    releaseTileBuffer();
                    tileBuffer = getOutput().createIntBuffer(sr, true);
                    // The loop continues inside this call while the cursor lies within the area
                    // this band covered, or when the band reaches the source's bottom-right
                    // corner, so the final band flushes every remaining tile.
                    loop = curY < sourceRectangle.getBottom() && curX < sourceRectangle.getRight() ||
                            sourceRectangle.getBottom() == getSourceHeight() && sourceRectangle.getRight() == getSourceWidth();
                } else {
                    // Nothing is left to emit, so the buffer is released and later calls stop at
                    // the null check.
                    releaseTileBuffer();
                }
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Frees the tile buffer before the base class releases its own resources.
        releaseTileBuffer();
        super.releaseManagedResources();
    }

    private void releaseTileBuffer() {
        // Clearing the field after dispose makes repeated calls do nothing.
        if (tileBuffer != null) {
            tileBuffer.dispose();
            tileBuffer = null;
        }
    }

    private void fillBackground(Color2 backColor) {
        int color = backColor.toArgb();
        // An ARGB value of 0 leaves the buffer as it was allocated.
        if (color == 0) {
            return;
        }
        int size = tileBuffer.size();
        // A buffer without a single backing array is filled one cell at a time; a flat buffer is
        // filled with one call on its array.
        if (!tileBuffer.isFlat()) {
            for (int i = 0; i < size; ++i) {
                tileBuffer.set(i, color);
            }
        } else {
            Arrays.fill((int[]) tileBuffer.array(), color);
        }
    }
}
