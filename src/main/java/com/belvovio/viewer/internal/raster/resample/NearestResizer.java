/*
 * Nearest-neighbour resizing. For each incoming source rectangle, mapToSourceRect finds the target
 * pixels whose centres fall inside it. Each of those takes the value of the single source pixel
 * under its centre, read straight from the incoming array. Target pixels are filled into an
 * allocator buffer chunk by chunk, and each chunk goes to the sink as it is done, so no source
 * data is kept between calls.
 */
package com.belvovio.viewer.internal.raster.resample;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.IndexedValue;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class NearestResizer extends AbstractResizer {
    public NearestResizer(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelSink sink, MemoryManager output) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, output);
    }

    @Override
    public void writePixels(Rectangle2 rect, int[] pixels, Point2 topLeft, Point2 bottomRight) {
        // Works on copies, so the caller's rectangle is left untouched.
        Rectangle2 source = mapToSourceRect(rect.copy()).copy();
        if (source.getWidth() > 0 && source.getHeight() > 0) {
            double inverseX = getInverseScaleX();
            double inverseY = getInverseScaleY();
            int left = source.getLeft();
            int top = source.getTop();
            // Chunk dimensions come from what the allocator returns: firstIndex is the chunk width
            // and secondIndex its height.
            IndexedValue indexed = AllocatorFactory.getAllocator(0).createBuffer(int.class, source.getWidth(), source.getHeight());
            int processed = 0;
            int total = source.getWidth() * source.getHeight();
            int rectWidth = rect.getWidth();
            int firstIndex = indexed.getFirstIndex();
            int secondIndex = indexed.getSecondIndex();
            int offsetX = 0;
            int offsetY = 0;
            PixelSink sink = getSink();
            while (processed < total) {
                // Clip the chunk at the right and bottom of the target rectangle.
                int right = left + offsetX + firstIndex;
                if (right > source.getRight()) {
                    firstIndex -= right - source.getRight();
                }
                int bottomEdge = top + offsetY + secondIndex;
                if (bottomEdge > source.getBottom()) {
                    secondIndex -= bottomEdge - source.getBottom();
                }
                int index = 0;
                int[] chunk = (int[]) indexed.getValue();
                // Rows are packed with stride firstIndex, the chunk's current width, so the buffer
                // matches the chunk rectangle passed to the sink.
                for (int row = 0; row < secondIndex; row++, index += firstIndex) {
                    for (int x = 0; x < firstIndex; x++) {
                        double mappedX = inverseX * (x + left + offsetX + 0.5);
                        double mappedY = inverseY * (row + top + offsetY + 0.5);
                        // The source pixel is looked up relative to rect, whose rows are rectWidth
                        // long. At an inverse scale of 0.5, with rect starting at column 3, target
                        // column 7 maps to 3.75 and reads offset 0 in its row.
                        chunk[x + index] = pixels[(TypeHelper.toInt(mappedX) - rect.getLeft()) + ((TypeHelper.toInt(mappedY) - rect.getTop()) * rectWidth)];
                    }
                }
                Rectangle2 chunkRect = new Rectangle2(left + offsetX, top + offsetY, firstIndex, secondIndex);
                sink.writePixels(chunkRect.copy(), chunk, chunkRect.getLocation().copy(), new Point2(chunkRect.getRight(), chunkRect.getBottom()));
                processed += firstIndex * secondIndex;
                // Multi-row chunks step down. Single-row chunks step across and wrap to the next
                // row, restoring the full chunk width.
                if (secondIndex > 1) {
                    offsetY += secondIndex;
                } else {
                    offsetX += firstIndex;
                    if (offsetX >= source.getWidth()) {
                        offsetX = 0;
                        offsetY++;
                        firstIndex = indexed.getFirstIndex();
                    }
                }
            }
            // Runs only when the rectangle produced target pixels.
            getOutput().collectGarbageIfLow();
        }
    }
}
