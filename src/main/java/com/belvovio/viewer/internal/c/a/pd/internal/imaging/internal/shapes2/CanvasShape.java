/*
 * Path shape that carries a render-transform value and wraps the inherited traversal between visit
 * and leave, so a visitor can set up state for the subtree and remove it afterward.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths3.PathShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class CanvasShape extends PathShape
{
    private TextStyleKey renderTransform;
    
    @Override
    public void accept(final GraphicsVisitor graphicsVisitor) {
        // visit must come before super.accept and leave after it; ShapeTransformVisitor, for
        // example, pushes a transform on visit and pops it on leave.
        if (this.isVisible()) {
            graphicsVisitor.visit(this);
            super.accept(graphicsVisitor);
            graphicsVisitor.leave(this);
        }
    }
    
    public TextStyleKey getRenderTransform() {
        return this.renderTransform;
    }
    
    public void setRenderTransform(final TextStyleKey renderTransform) {
        this.renderTransform = renderTransform;
    }
    
    public CanvasShape copy() {
        // Only renderTransform is carried over, by reference; the rest of the new instance stays
        // as its constructor leaves it.
        final CanvasShape canvasShape = new CanvasShape();
        canvasShape.renderTransform = this.renderTransform;
        return canvasShape;
    }
    
    @Override
    public String toString() {
        return StringUtils.format("ApsCanvas RenderTransform = \"{0}\"", new Object[] { this.getTransform() });
    }
}
