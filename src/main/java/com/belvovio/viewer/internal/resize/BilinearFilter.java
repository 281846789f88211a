/*
 * Resizes pixels by bilinear interpolation. Each target pixel centre is mapped back into the
 * source grid, and its four neighbours are blended channel by channel. The clipped target
 * rectangle is filled through an allocated buffer whose width and height set the tile size. Each
 * tile is sent to the PixelProcessor, and the count of pixels left is reduced until the whole
 * rectangle has been covered. Unused memory is released at the end.
 */
package com.belvovio.viewer.internal.resize;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.memory.ArrayBuffer;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.graphics.engine.ps.internal.types.TypeHelper;

public class BilinearFilter extends FilterSettingsHandler {

    public BilinearFilter(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight,
                          PixelProcessor processor, MemoryScope memory) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, processor, memory);
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        // check if we should use pre-filter  
        pixels = applyPreFilter(pixelsRectangle, pixels, start, end);

        Rectangle2 rectangle = clipRectangle(pixelsRectangle);

        ArrayBuffer buffer = ArrayAllocator.forGroup(0)
                .allocate(int.class, rectangle.getWidth(), rectangle.getHeight());

        // Number of source pixels per target pixel; a 200-wide source shown 100 wide gives a stepX
        // of 2.0.
        double stepX = (double) getSourceWidth() / getTargetWidth();
        double stepY = (double) getSourceHeight() / getTargetHeight();

        PixelProcessor processor = getProcessor();

        int pixelsLeft = rectangle.getWidth() * rectangle.getHeight();

        int currentRectangleWidth = buffer.getWidth();
        int currentRectangleHeight = buffer.getHeight();

        int offsetX = rectangle.getLeft();
        int offsetY = rectangle.getTop();

        int bufferOffsetX = 0;
        int bufferOffsetY = 0;

        // The row stride into the buffer stays at the full buffer width even when a tile is
        // trimmed at the right edge.
        int step = buffer.getWidth();

        int pixelsWidth = pixelsRectangle.getWidth();
        int pixelsLeft2 = pixelsRectangle.getLeft();
        int pixelsTop = pixelsRectangle.getTop();

        while (pixelsLeft > 0) {
            // Trims the tile so it ends at the clipped rectangle's right or bottom edge. With a
            // right edge of 100, an offset of 90 and a width of 32, the width becomes 32 - 22 =
            // 10.
            if (bufferOffsetX + offsetX + currentRectangleWidth > rectangle.getRight()) {
                currentRectangleWidth = currentRectangleWidth - (offsetX + bufferOffsetX + currentRectangleWidth - rectangle.getRight());
            }

            if (bufferOffsetY + offsetY + currentRectangleHeight > rectangle.getBottom()) {
                currentRectangleHeight = currentRectangleHeight - (offsetY + bufferOffsetY + currentRectangleHeight - rectangle.getBottom());
            }

            int[] oldPixels = (int[]) buffer.getBuffer();

            for (int destY = 0; destY < currentRectangleHeight; destY++) {
                for (int destX = 0; destX < currentRectangleWidth; destX++) {
                    // Maps the target pixel centre into the coordinates of the pixels array
                    // itself. With a stepX of 2, a target x of 10 and zero offsets, origX is 21.0.
                    double origX = stepX * (destX + offsetX + bufferOffsetX + 0.5) - pixelsLeft2;
                    double origY = stepY * (destY + offsetY + bufferOffsetY + 0.5) - pixelsTop;

                    int ox = TypeHelper.toInt(origX);
                    int oy = TypeHelper.toInt(origY);

                    // dx and dy are the fractional distances from the top-left neighbour, and they
                    // weight the blend toward the right and the lower neighbours.
                    double dx = origX - ox;
                    double dy = origY - oy;

                    if (dx == 0) {
                        dx = dx + 1;
                    }
                    if (dy == 0) {
                        dy = dy + 1;
                    }

                    // pos indexes the top-left neighbour. The four-pixel blend also reads pos + 1
                    // and the next row, so when pos + pixelsWidth + 1 falls past the array, a
                    // single pixel is copied instead, with pos clamped to the last element.
                    int pos = oy * pixelsWidth + ox;

                    // near the end of the array read a single pixel  
                    if (pos + pixelsWidth + 1 >= pixels.length) {
                        if (pos >= pixels.length) {
                            pos = pixels.length - 1;
                        }

                        oldPixels[destX + destY * step] = pixels[pos];

                        // interpolate between the four neighbouring pixels   
                    } else {
                        int pixel1 = pixels[pos];
                        int pixel2 = pixels[pos + 1];

                        pos = pos + pixelsWidth;
                        int pixel3 = pixels[pos];
                        int pixel4 = pixels[pos + 1];

                        // Shifts of 24, 16, 8 and 0 select the alpha, red, green and blue bytes of
                        // a packed ARGB int.
                        double a = interpolate(pixel1, pixel2, pixel3, pixel4, dx, dy, 24);
                        double r = interpolate(pixel1, pixel2, pixel3, pixel4, dx, dy, 16);
                        double g = interpolate(pixel1, pixel2, pixel3, pixel4, dx, dy, 8);
                        double b = interpolate(pixel1, pixel2, pixel3, pixel4, dx, dy, 0);

                        oldPixels[destX + destY * step] = (TypeHelper.toInt(a) << 24) | (TypeHelper.toInt(r) << 16) |
                                (TypeHelper.toInt(g) << 8) | TypeHelper.toInt(b);
                    }
                }
            }

            Rectangle2 currentRectangle = new Rectangle2(offsetX + bufferOffsetX, offsetY + bufferOffsetY,
                    currentRectangleWidth, currentRectangleHeight);
            // Each finished tile is handed over with its own rectangle, which tells the processor
            // where the tile sits in the target.
            processor.process(currentRectangle, oldPixels, currentRectangle.toPoint(),
                    new Point2(currentRectangle.getRight(), currentRectangle.getBottom()));

            pixelsLeft -= currentRectangleWidth * currentRectangleHeight;

            // Tiles taller than one row advance downward. Single-row tiles advance to the right,
            // and once they pass the rectangle's width they wrap to the next row and get the full
            // buffer width back.
            if (currentRectangleHeight > 1) {
                bufferOffsetY += currentRectangleHeight;
            } else {
                bufferOffsetX += currentRectangleWidth;
                if (bufferOffsetX >= rectangle.getWidth()) {
                    bufferOffsetX = 0;
                    bufferOffsetY++;
                    currentRectangleWidth = buffer.getWidth();
                }
            }
        }

        // try to free unused memory  
        getMemory().releaseUnusedMemory();
    }

    /**
     * Blends one 8-bit channel of the top-left, top-right, bottom-left and bottom-right
     * neighbours, first down each column with dy and then across with dx. With the left pair at 0,
     * the right pair at 100 and a dx of 0.25, the result is 25.0.
     */
    private static double interpolate(int pixel1, int pixel2, int pixel3, int pixel4, double dx, double dy, int shiftBits) {
        int t1 = (pixel1 >> shiftBits) & 0xFF;
        int t2 = (pixel2 >> shiftBits) & 0xFF;
        int t3 = (pixel3 >> shiftBits) & 0xFF;
        int t4 = (pixel4 >> shiftBits) & 0xFF;

        return (1 - dx) * (((byte) t1 & 0xFF) * (1 - dy) + ((byte) t3 & 0xFF) * dy)
                + dx * (((byte) t2 & 0xFF) * (1 - dy) + ((byte) t4 & 0xFF) * dy);
    }
}
