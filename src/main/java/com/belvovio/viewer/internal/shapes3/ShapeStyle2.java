/*
 * Adds a hidden flag and a DrawingContainer brush to ElementStyleBase, both held as plain fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class ShapeStyle2 extends ElementStyleBase
{
    private boolean hidden;
    private DrawingContainer brush;
    
    public boolean isHidden() {
        return this.hidden;
    }
    
    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }
    
    public DrawingContainer getBrush() {
        return this.brush;
    }
    
    public void setBrush(final DrawingContainer brush) {
        this.brush = brush;
    }
}
