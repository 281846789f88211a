/*
 * Holds stroke settings (dash pattern, line width and line cap code) as plain fields. The dash
 * array is stored and returned by reference, so changes to its elements are seen by every holder.
 */
package com.belvovio.viewer.internal.shapes3;

class StrokeStyle2
{
    private float[] dashPattern;
    private float lineWidth;
    private int lineCap;
    
    public final float[] getDashPattern() {
        return this.dashPattern;
    }
    
    public final void setDashPattern(final float[] dashPattern) {
        this.dashPattern = dashPattern;
    }
    
    public final float getLineWidth() {
        return this.lineWidth;
    }
    
    public final void setLineWidth(final float lineWidth) {
        this.lineWidth = lineWidth;
    }
    
    public final int getLineCap() {
        return this.lineCap;
    }
    
    public final void setLineCap(final int lineCap) {
        this.lineCap = lineCap;
    }
}
