/*
 * Draws rows of bitmap-like runs as filled rectangles in a Path2. drawPaths first adds a
 * scale-and-offset matrix and a solid brush of the current color. It then turns each PathData into
 * one row of unit-high rectangles, one for each filled run of its segment bytes.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

class PathRenderer
{
    /**
     * Always black, since it is assigned only in the constructor.
     */
    private DrColor color;
    
    public PathRenderer() {
        this.color = DrColor.BLACK;
    }
    
    public void drawPaths(final Path2 path, final PathSet.PathData[] array, final float scaleX, final float scaleY, final float offsetX, final float offsetY) {
        int row = 0;
        path.add(new Matrix2(scaleX, 0.0f, 0.0f, scaleY, offsetX, offsetY));
        path.add(new SolidBrush2(this.color));
        for (final PathSet.PathData pathData : array) {
            // the bytes are run lengths that alternate between filled and empty
            boolean value = true;
            int column = 0;
            for (final byte b : pathData.segmentBytes) {
                if (value) {
                    final PathFigure2 pathFigure2 = new PathFigure2();
                    path.add((ApsNode)pathFigure2);
                    // Example: bytes {3, 2, 4} on row 0 give one rectangle at x 0 with width 3 and
                    // another at x 5 with width 4; the 2 only advances the column.
                    pathFigure2.addRectangle(new Rectangle2(column, row, TypeHelper.toFloat(Byte.valueOf(b), 6), 1.0f));
                    pathFigure2.setClosed(true);
                }
                value ^= true;
                column += TypeHelper.toInt(b, 6);
            }
            // Rows are counted per PathData, so the array index becomes the y coordinate before
            // the matrix is applied.
            ++row;
        }
    }
}
