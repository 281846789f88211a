/*
 * Point marker with a fixed id and name; visitors reach it only while it is visible, and
 * ShapeTransformVisitor counts its location as a zero-size box.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class IdentifiedShape extends ContentNode
{
    private FloatPoint location;
    private final int id;
    private final String name;
    
    public IdentifiedShape(final FloatPoint floatPoint, final int id, final String name) {
        // location is a separate point filled with the argument's coordinates, so the caller's
        // point object is not kept.
        this.location = FloatPoint.zero.copy();
        floatPoint.copyTo(this.location);
        this.id = id;
        this.name = name;
    }
    
    @Override
    public void accept(final GraphicsVisitor graphicsVisitor) {
        if (this.isVisible()) {
            graphicsVisitor.visit(this);
        }
    }
    
    public FloatPoint getLocation() {
        return this.location;
    }
    
    public void copyLocationTo(final FloatPoint floatPoint) {
        // Writes the argument's coordinates into location, replacing the stored position.
        floatPoint.copyTo(this.location);
    }
    
    public int getId() {
        return this.id;
    }
    
    public String getName() {
        return this.name;
    }
}
