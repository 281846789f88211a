/*
 * Flood-fills the device context's clip-start bitmap, starting from a seed point and using the
 * current solid brush colour. The seed is mapped through the graphics transform, and the bitmap's
 * pixels are locked and copied into an int array. A breadth-first search recolours the connected
 * pixels that pass the colour test. The array is written back only when the seed qualified, and
 * the region is then unlocked.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.SourcedRangeRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.shared.platform.runtime.collections.ItemQueue;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class FloodFillRenderer extends PathRenderer {
    @Override
    public void draw(FormatRecord record, Graphics2 outerGraphics, WmfDeviceContext deviceContext) {
        SourcedRangeRecord floodfill = (SourcedRangeRecord) record;
        // 0: fill pixels that differ from the colour, 1: fill pixels that match it
        int fillType = floodfill.getIndex();
        // Only a solid brush gives a single fill colour, so any other kind of brush, or none, ends
        // the record without locking the bitmap.
        SolidBrush2 brush = TypeUtil.cast(deviceContext.getCurrentBrush(), SolidBrush2.class);
        if (brush == null)
            return;
        int fillColorArgb = brush.getColor().toArgb();
        int clrColorArgb = floodfill.getSource().getColor().toArgb();
        // Both colour values hold the record's colour, so mode 0 and mode 1 test against the same
        // value and differ only in whether a pixel must match it or differ from it.
        int oldColorArgb = clrColorArgb;
        FloatPoint[] xPoints = {new FloatPoint(floodfill.getOffset(), floodfill.getCount())};
        // The seed is turned into device pixels by the output transform and rounded half-to-even,
        // so a coordinate of 2.5 gives 2 and 3.5 gives 4.
        outerGraphics.getTransform().transformPoints(xPoints);
        int x = TypeUtil.toInt(MathUtils.roundHalfEven(xPoints[0].getX()), 14);
        int y = TypeUtil.toInt(MathUtils.roundHalfEven(xPoints[0].getY()), 14);
        // The fill bounds cover the whole clip-start bitmap from its origin, so the fill is never
        // limited by the record itself.
        IntRect rect = new IntRect(0, 0, deviceContext.getClipStart().getWidth(), deviceContext.getClipStart().getHeight());
        BitmapData2 bd = deviceContext.getClipStart().lockPixels(rect.copy(), 3, 2498570);
        // Each row holds stride/4 ints: with a stride of 400, a row has 100 entries and pixel
        // (3,2) sits at index 3 + 2*100 = 203.
        int[] pixels = new int[bd.getStride() / 4 * bd.getHeight()];
        MemoryCopier.readInts(bd.getPixels(), pixels, 0, pixels.length);
        boolean inside = rect.contains(new IntPoint(x, y));
        // A seed outside the bitmap is never used to index the array, which keeps the lookup
        // within range.
        int targetColor = inside ? pixels[x + y * bd.getStride() / 4] : 0;
        // The seed must pass the same colour test as every other pixel; if it fails or lies
        // outside, nothing is filled but the region is still unlocked below.
        if (inside && (fillType == 0 && targetColor != clrColorArgb || fillType == 1 && targetColor == oldColorArgb)) {
            // Without the visited list, mode 0 could loop forever when the fill colour also
            // differs from the test colour, because a recoloured pixel would still pass the test.
            ItemList<IntPoint> visited = new ItemList<IntPoint>();
            ItemQueue<IntPoint> queue = new ItemQueue<IntPoint>();
            queue.enqueue(new IntPoint(x, y));
            while (queue.size() > 0) {
                IntPoint n = queue.dequeue().copy();
                // Neighbours are queued without a colour check, so the test happens here; a pixel
                // that fails it is dropped and its neighbours are not explored, which forms the
                // fill boundary.
                if (fillType == 0 && clrColorArgb != pixels[n.getX() + n.getY() * bd.getStride() / 4] || fillType == 1 && pixels[n.getX() + n.getY() * bd.getStride() / 4] == oldColorArgb) {
                    pixels[n.getX() + n.getY() * bd.getStride() / 4] = fillColorArgb;
                    visited.addItem(n.copy());
                    IntPoint n1 = new IntPoint(n.getX() - 1, n.getY());
                    IntPoint n2 = new IntPoint(n.getX() + 1, n.getY());
                    IntPoint n3 = new IntPoint(n.getX(), n.getY() - 1);
                    IntPoint n4 = new IntPoint(n.getX(), n.getY() + 1);
                    enqueueNeighbor(n1.copy(), rect.copy(), queue, visited);
                    enqueueNeighbor(n2.copy(), rect.copy(), queue, visited);
                    enqueueNeighbor(n3.copy(), rect.copy(), queue, visited);
                    enqueueNeighbor(n4.copy(), rect.copy(), queue, visited);
                }
            }
            // Changes reach the bitmap only through this copy back; the int array alone does not
            // alter the image.
            MemoryCopier.writeInts(pixels, 0, bd.getPixels(), pixels.length);
        }
        deviceContext.getClipStart().unlockRegion(bd);
    }

    /**
     * Queues a neighbour only if it lies inside the bitmap, is not already waiting in the queue
     * and has not been filled, so each pixel is processed at most once.
     */
    private static void enqueueNeighbor(IntPoint n1, IntRect rect, ItemQueue<IntPoint> queue, ItemList<IntPoint> visited) {
        if (rect.contains(n1.copy()) && !queue.contains(n1.copy()) && !visited.containsItem(n1.copy())) {
            queue.enqueue(n1.copy());
        }
    }
}
