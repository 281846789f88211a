/*
 * Holds a fill's pattern style, foreground and background colors and opacity behind plain getters
 * and setters, reports its fill kind through getType and copies itself through deepClone.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fills;

public class FillOptions extends FillOptionsBase {
    public final int getPatternStyle() {
        return patternStyle;
    }
    
    public final void setPatternStyle(int value) {
        this.patternStyle = value;
    }
    
    private int patternStyle;
    
    public final int getForeColor() {
        return foreColor;
    }
    
    public final void setForeColor(int value) {
        this.foreColor = value;
    }
    
    private int foreColor;
    
    public final int getBackColor() {
        return backColor;
    }
    
    public final void setBackColor(int value) {
        this.backColor = value;
    }
    
    private int backColor;
    
    public final float getOpacity() {
        return opacity;
    }
    
    public final void setOpacity(float value) {
        this.opacity = value;
    }
    
    private float opacity;
    
    @Override
    public int getType() {
        // Returns FillType.GRADIENT (3) whatever the field values are.
        return FillType.GRADIENT;
    }
    
    @Override
    public Object deepClone() {
        // The copy receives only the four fields declared in this class; they are primitives, so
        // the copy shares no objects with this instance.
        FillOptions result = new FillOptions();
        result.patternStyle = this.patternStyle;
        result.foreColor = this.foreColor;
        result.backColor = this.backColor;
        result.opacity = this.opacity;
        return result;
    }
}
