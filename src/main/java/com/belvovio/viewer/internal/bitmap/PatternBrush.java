/*
 * Fills with an indexed pattern in a foreground colour, scaled by the painter's scale factor
 * through ScaledPaint.
 */
package com.belvovio.viewer.internal.bitmap;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;

import java.awt.Color;

public final class PatternBrush extends Brush2
{
    private int patternIndex;
    private Color color;
    
    public PatternBrush(final int patternIndex, final Color color) {
        this.patternIndex = patternIndex;
        this.color = color;
    }
    
    @Override
    public void apply(final VectorGraphicsPainter painter) {
        // With an opaque background in the painter state the pattern's gaps get the state
        // background colour; otherwise ScaledPaint leaves them transparent.
        if (painter.getState().opaqueBackground) {
            painter.getGraphics().setPaint(new ScaledPaint(this.patternIndex, painter.getScaleFactor(), painter.mapColor(this.color), painter.getState().backgroundColor));
        }
        else {
            painter.getGraphics().setPaint(new ScaledPaint(this.patternIndex, painter.getScaleFactor(), painter.mapColor(this.color)));
        }
    }
    
    public Object deepClone() {
        // A null colour stays null in the copy; any other is copied component by component.
        return new PatternBrush(this.patternIndex, (this.color == null) ? this.color : new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), this.color.getAlpha()));
    }
}
