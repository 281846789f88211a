/*
 * Sizes this layout node to the size it is given, then draws a back shadow over its absolute
 * bounds with ShapeRenderer5.renderBackShadow. beforeUpdate has to run first, because
 * prepareRender draws nothing when the width or height is zero. While drawing, a ShapeGroupBinder
 * is attached to the parent's absolute bounds and is detached afterwards.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

// Renders shape shadow and background.
class ShapeBackgroundRenderer extends LayoutNode2 {
    
    private ChartSeries series;
    
    private BoxWhiskerStatistics source;
    
    ShapeBackgroundRenderer(ChartSeries series, BoxWhiskerStatistics source) {
        this.series = series;
        this.source = source;
    }
    
    @Override 
    protected void beforeUpdate(FloatSize size) {
		setWidth(size.getWidth());
		setHeight(size.getHeight());
    }
    
    @Override 
    protected void prepareRender() {
		if (getWidth52() == 0 || getHeight46() == 0)
		    return;
		
		// Get parent's bounds in absolute coordinate system.
		ChartLayout3 layout = series.getChart();		
		RectangleF2 parentBounds = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(), getParent().getWidth52(), getParent().getHeight46());
		
		// Create shape tree.
		ShapeGroupBinder tree = new ShapeGroupBinder(layout);
		
		// Now we should reattach model.
		tree.reattach(parentBounds.copy());
		
		// The finally block detaches the binder even when rendering throws.
		try {
		    RectangleF2 bounds = new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth52(), getHeight46());
		
		    // Prepare fill format.
		    ArgbColor theme = series.getModel().getColor().duplicate();
		    
		    FillFormat3 fillFormat = (FillFormat3)series.getModel().getFormat().getFillFormat();
		    // A fill type other than -1 on the statistics source replaces the series fill; -1
		    // keeps the series model's fill.
		    if (source.getShapeFormat().getFillFormat().getFillType() != -1)
		        fillFormat = (FillFormat3)source.getShapeFormat().getFillFormat();
		    // Prepare effects format.
		    Effects effects = series.getModel().getFormat().getEffects();
		    
		    // Call to static method.
		    ShapeRenderer5.renderBackShadow(theme.duplicate(), series.getChart(), bounds.copy(), fillFormat, effects);
		}
		finally {
		    // Detach from UI.
		    tree.detachFromOwner();
		}
    }
}
