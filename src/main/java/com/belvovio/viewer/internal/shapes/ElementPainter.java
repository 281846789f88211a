/*
 * Base for painters of an element image. Callers set an origin offset and spacing values first;
 * drawAt and drawText then wrap their source in an ImageSource and call draw with the position
 * shifted by that origin. draw does nothing here and is meant to be overridden.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.io.ByteStream;
import com.belvovio.viewer.internal.color.RectangleF2;

public abstract class ElementPainter
{
    private float originX;
    private float originY;
    private int spacingBefore;
    private int spacingAfter;
    private int indent;
    
    public void draw(final ImageSource image, final float x, final float y, final float width, final float height) {
    }
    
    void setOrigin(final float x, final float y) {
        this.originX = x;
        this.originY = y;
    }
    
    void setSpacing(final int before, final int after, final int indent) {
        this.spacingBefore = before;
        this.spacingAfter = after;
        this.indent = indent;
    }
    
    void drawAt(final ConditionalFormatRenderer renderer) {
        // Example: origin (5, 2) and a renderer at (100, 40) give a draw at (105, 42), using the
        // renderer's own width and height.
        this.draw(new ImageSource(renderer.cell.getLayout(), this.spacingBefore, this.spacingAfter, this.indent), this.originX + renderer.x, this.originY + renderer.y, renderer.width, renderer.height);
    }
    
    void drawText(final Shape2 shape, final ByteStream stream, final RectangleF2 rect) throws Exception {
        // The stream content is handed over as the array from toArray, together with the spacing
        // values, and the rectangle is shifted by the origin.
        this.draw(new ImageSource(shape, stream.toArray(), this.spacingBefore, this.spacingAfter, this.indent), this.originX + rect.getX(), this.originY + rect.getY(), rect.getWidth(), rect.getHeight());
    }
}
