/*
 * Flood-fills pixels of the surface returned by getClipBounds. The subclass maps the record's
 * start point through applyToPixels, then the bits are locked and copied into an int array. A
 * breadth-first search recolours connected pixels with the solid brush colour, and the array is
 * written back before unlocking. Type 0 fills outward until the record's colour is met, while type
 * 1 fills the region that has that colour. Nothing happens unless the brush is a SolidBrush2 and
 * the mapped start point lies inside the surface.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shaded.lib.render.collections.generic.Queue;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.shaded.lib.render.graphics.records.Container2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public abstract class FloodFillOperation extends DelegatingRenderer {
    protected FloodFillOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject documentObject, GraphicsState graphicsState) {
        Container2 extFloodFillInfo = (Container2) documentObject;

        // Type 0 fills until the given colour is reached, type 1 fills the area of that colour
        long iFillType = extFloodFillInfo.getFloodFillType();

        // TypeUtil.cast gives null when the brush is not a SolidBrush2, and the record is then
        // skipped because there is no single fill colour.
        SolidBrush2 solidBrush = TypeUtil.cast(graphicsState.getBrush(), SolidBrush2.class);

        if (solidBrush == null) {
            return;
        }

        int iFillColor = solidBrush.getColor().toArgb();
        int iStartColor = extFloodFillInfo.getColor().toColor().toArgb();
        // iNewColor equals iStartColor, so in type 1 only pixels of the record's colour are
        // replaced.
        int iNewColor = iStartColor;
        // The point is wrapped in a one-element array for applyToPixels and read back from index 0
        // afterwards, so the subclass's mapping is what gets rounded below.
        FloatPoint[] points = new FloatPoint[1];
        points[0] = extFloodFillInfo.getStart().toFloatPoint();

        applyToPixels(points, graphicsState);

        int x = TypeUtil.toInt(MathUtils.round(points[0].getX()), 14);
        int y = TypeUtil.toInt(MathUtils.round(points[0].getY()), 14);

        // The rectangle starts at the origin and has the surface's size. A start point outside it
        // returns before anything is locked.
        IntRect bitmapRect = new IntRect(0, 0, (graphicsState.getClipBounds().getWidth()),
                                         (graphicsState.getClipBounds().getHeight()));

        if (!bitmapRect.contains(new IntPoint(x, y))) {
            return;
        }

        BitmapData2 bitmapData2 = graphicsState.getClipBounds().lockBits(bitmapRect.copy(), 3, 2498570);
        // Stride is in bytes, so stride / 4 is ints per row and the array covers every row. Pixel
        // (x, y) is at x + y * stride / 4; for example stride 400 and (3, 2) give 3 + 200 = 203.
        int[] pixels = new int[(bitmapData2.getStride() / 4) * bitmapData2.getHeight()];
        MemoryCopier.readInts(bitmapData2.getPixels(), pixels, 0, pixels.length);
        int intColor = pixels[x + y * bitmapData2.getStride() / 4];

        // The start pixel must meet the fill condition itself. If it does not, nothing is written
        // back, but unlockBits below still runs.
        if ((iFillType == 0 && intColor != iStartColor) || (iFillType == 1 && intColor == iNewColor)) {
            // visited records every pixel already recoloured, and the queue starts with the start
            // pixel alone.
            ItemList<IntPoint> visited = new ItemList<IntPoint>();
            Queue<IntPoint> queue = new Queue<IntPoint>();
            queue.enqueue(new IntPoint(x, y));

            while (queue.size() > 0) {
                IntPoint currentDot = queue.dequeue().copy();

                // The condition is checked again when a pixel is dequeued. In type 0 a pixel
                // already painted with iFillColor still differs from iStartColor, so only the
                // visited check keeps it from being filled and queued again.
                if (((iFillType == 0 &&
                        iStartColor !=
                                pixels[currentDot.getX() + currentDot.getY() * bitmapData2.getStride() / 4])
                        || (iFillType == 1 &&
                        pixels[currentDot.getX() + currentDot.getY() * bitmapData2.getStride() / 4] == iNewColor))) {
                    pixels[currentDot.getX() + currentDot.getY() * bitmapData2.getStride() / 4] = iFillColor;

                    visited.addItem(currentDot.copy());

                    // The fill uses four-way connectivity, so diagonal neighbours are never
                    // reached directly.
                    IntPoint nextDotLeft = new IntPoint(currentDot.getX() - 1, currentDot.getY());
                    IntPoint nextDotRight = new IntPoint(currentDot.getX() + 1, currentDot.getY());
                    IntPoint nextDotUp = new IntPoint(currentDot.getX(), currentDot.getY() - 1);
                    IntPoint nextDotDown = new IntPoint(currentDot.getX(), currentDot.getY() + 1);

                    // enqueueNeighbor drops points outside the surface and points already queued
                    // or visited.
                    enqueueNeighbor(nextDotLeft.copy(), bitmapRect.copy(), queue, visited);
                    enqueueNeighbor(nextDotRight.copy(), bitmapRect.copy(), queue, visited);
                    enqueueNeighbor(nextDotUp.copy(), bitmapRect.copy(), queue, visited);
                    enqueueNeighbor(nextDotDown.copy(), bitmapRect.copy(), queue, visited);
                }
            }

            // Only the fill branch copies the array back, and it copies the whole array.
            MemoryCopier.writeInts(pixels, 0, bitmapData2.getPixels(), pixels.length);
        }

        // This runs whether or not a fill happened, releasing the bits locked above.
        graphicsState.getClipBounds().unlockBits(bitmapData2);
    }

    @Override
    public boolean canRender(DocumentObject documentObject, GraphicsState graphicsState) {
        return false;
    }

    /**
     * The subclass must map the point at index 0 into the surface's pixel coordinates, and the
     * caller reads the result from the same slot.
     */
    protected abstract void applyToPixels(FloatPoint[] dPointF, GraphicsState graphicsState);

    /**
     * The bounds check runs first, so out-of-range points never reach the queue. The queue and
     * visited checks together keep each point from being queued twice.
     */
    private static void enqueueNeighbor(IntPoint nDot, IntRect rectangle, Queue<IntPoint> queue,
                                        ItemList<IntPoint> visited) {

        if (rectangle.contains(nDot.copy()) && !queue.contains(nDot.copy())
                && !visited.containsItem(nDot.copy())) {
            queue.enqueue(nDot.copy());
        }
    }
}
