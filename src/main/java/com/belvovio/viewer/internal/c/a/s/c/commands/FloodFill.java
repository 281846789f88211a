/*
 * Flood-fills the context's clip-start bitmap with the color of the current solid brush. The
 * record's point is mapped through the graphics transform and rounded to a pixel. The locked
 * pixels are copied into an int array. From the start pixel, a breadth-first search over the four
 * neighbours paints every reachable pixel whose color differs from the record's trace color.
 * Pixels of the trace color act as the boundary. The array is written back only if a fill ran, and
 * the bitmap is unlocked in every case once locked.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.a.collections.PairOperandsB;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.SourceRangeRecord;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class FloodFill extends BlendSpec {
    @Override
    public void playCore(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context) {
        SourceRangeRecord floodFillRecord = (SourceRangeRecord) (actionRecord);

        // If the cast gives null, the method returns before locking anything.
        SolidBrush2 fillbrush = TypeUtil.cast(context.getCurrentBrush(), SolidBrush2.class);

        if (fillbrush == null) {
            return;
        }
        int fillColor = fillbrush.getColor().toArgb();
        // Only pixels exactly equal to this ARGB value stop the fill.
        int traceColor = floodFillRecord.getSource().getColor().toArgb();

        FloatPoint[] location = new FloatPoint[]{
                new FloatPoint(floodFillRecord.getCount(), floodFillRecord.getLength())};
        graphics.getTransform().transformPoints(location);

        // Half-even rounding sends 12.5 to 12 and 13.5 to 14.
        int x = TypeUtil.toInt(MathUtils.roundHalfEven(location[0].getX()), 14);
        int y = TypeUtil.toInt(MathUtils.roundHalfEven(location[0].getY()), 14);

        // The bounds cover the whole bitmap from (0, 0), and every queued point must lie inside
        // them.
        IntRect bounds = new IntRect(0, 0, context.getClipStart().getWidth(), context.getClipStart().getHeight());

        BitmapData2 bitmapData = context.getClipStart().lockPixels(
                bounds.copy(),
                3,
                2498570);

        // The stride is divided by 4 to get ints per row, which assumes 4 bytes per pixel. With a
        // stride of 400, pixel (5, 2) is at index 5 + 800 / 4 = 205.
        int[] pixels = new int[(bitmapData.getStride() / 4) * bitmapData.getHeight()];
        MemoryCopier.readInts(bitmapData.getPixels(), pixels, 0, pixels.length);
        // The fill is skipped if the start point lies outside the bitmap or already has the trace
        // color.
        if (bounds.contains(new IntPoint(x, y)) && (pixels[(x + y * bitmapData.getStride() / 4)] != (traceColor))) {
            // Spread from the start point until pixels of the trace color are reached.
            ItemList<IntPoint> colored = new ItemList<IntPoint>();
            // Points wait in this queue in first-in, first-out order, so the fill spreads outward
            // in rings.
            PairOperandsB<IntPoint> uncolored = new PairOperandsB<IntPoint>();
            uncolored.enqueue(new IntPoint(x, y));
            while (uncolored.size() > 0) {
                IntPoint node = uncolored.dequeue().copy();
                // Neighbours are queued without checking their color, so pixels of the trace color
                // are dropped here.
                if (traceColor != pixels[(node.getX() + node.getY() * bitmapData.getStride() / 4)]) {
                    pixels[(node.getX() + node.getY() * bitmapData.getStride() / 4)] = fillColor;

                    // Recording painted points matters because painting does not give them the
                    // trace color. Without this list, the color test alone would let them be
                    // queued again endlessly.
                    colored.addItem(node.copy());

                    IntPoint west = new IntPoint(node.getX() - 1, node.getY());
                    IntPoint east = new IntPoint(node.getX() + 1, node.getY());
                    IntPoint north = new IntPoint(node.getX(), node.getY() - 1);
                    IntPoint south = new IntPoint(node.getX(), node.getY() + 1);

                    tryEnqueue(west.copy(), bounds.copy(), uncolored, colored);
                    tryEnqueue(east.copy(), bounds.copy(), uncolored, colored);
                    tryEnqueue(north.copy(), bounds.copy(), uncolored, colored);
                    tryEnqueue(south.copy(), bounds.copy(), uncolored, colored);
                }
            }

            // The painted array goes back into the locked bitmap before unlocking.
            MemoryCopier.writeInts(pixels, 0, bitmapData.getPixels(), pixels.length);
        }

        context.getClipStart().unlockPixels(bitmapData);
    }

    /**
     * Queues a point only if it is inside the bounds, not already queued and not already painted.
     * A pixel that is not the trace color enters the queue at most once. A pixel of the trace
     * color can be queued again after it has been dropped.
     */
    private static void tryEnqueue(IntPoint point, IntRect bounds, PairOperandsB<IntPoint> uncolored, ItemList<IntPoint> colored) {
        if (bounds.contains(point.copy()) && !uncolored.contains(point.copy()) && !colored.containsItem(point.copy())) {
            uncolored.enqueue(point.copy());
        }
    }
}
