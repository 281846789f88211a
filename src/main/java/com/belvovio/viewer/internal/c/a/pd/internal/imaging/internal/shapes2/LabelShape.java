/*
 * Text label placed at a point and visited only while visible; text that starts with an underscore
 * marks the label as hidden.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class LabelShape extends ContentNode
{
    private FloatPoint location;
    private final String text;
    
    public LabelShape(final FloatPoint floatPoint, final String text) {
        // location is a separate point filled with the argument's coordinates, so the caller's
        // point object is not kept.
        this.location = FloatPoint.zero.copy();
        floatPoint.copyTo(this.location);
        this.text = text;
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
    
    public String getText() {
        return this.text;
    }
    
    public boolean isHidden() {
        // For example, "_note" counts as hidden and "note" does not.
        return StringUtils.startsWith(this.text, "_");
    }
}
