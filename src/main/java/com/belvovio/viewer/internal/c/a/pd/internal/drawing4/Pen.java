/*
 * Describes how a stroke is drawn: a brush, a width defaulting to 0.4, line caps, a miter limit of
 * 10 and a dash pattern. The dash style code and the dash array stay in step: setDashStyle picks a
 * preset array, and setDashArray marks the style as custom (5). Static helpers turn cap, join and
 * dash style codes into names, and turn a dash array into an on/off length string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.latex.LatexUtils;

/**
 * Represents a pen used to stroke geometric shapes.
 */
public class Pen {
    /**
     * Each preset pattern lists alternating on and off lengths, beginning with an on length.
     */
    private static final float[] DOT_SPACED = {0.4f, 2};
    private static final float[] DOT_LONG_SPACED = {0.4f, 4};
    private static final float[] DOT_SHORT = {0.4f, 1};
    private static final float[] DASH_SHORT = {3f, 3};
    private static final float[] DASH_LONG = {3f, 6};
    private static final float[] DASH_MEDIUM = {3f, 2};
    private static final float[] DASH_DOT = {3f, 2, 0.4f, 2};
    private static final float[] DASH_DOT_LONG = {3f, 4, 0.4f, 4};
    private static final float[] DASH_DOT_SHORT = {3f, 1, 0.4f, 1};
    private static final float[] DASH_DOT_DOT = {3f, 2, 0.4f, 2, 0.4f, 2};
    private static final float[] DASH_DOT_DOT_LONG = {3f, 4, 0.4f, 4, 0.4f, 4};
    private static final float[] DASH_DOT_DOT_SHORT = {3f, 1, 0.4f, 1, 0.4f, 1};
    /**
     * The shared empty pattern is used for solid lines; toDashString returns null for it.
     */
    private static final float[] EMPTY_PATTERN = new float[0];

    private Brush2 brush;
    private float[] dashArray = EMPTY_PATTERN;
    private float dashOffset;
    private int dashStyle = 0x00;
    private float width = 0.4f;
    private int startCap = 0x00;
    private int endCap = 0x00;
    private float miterLimit = 10f;

    public Pen(Color2 color){
		this(color, 0.4f);
	}
	
	public Pen(final Color2 color, final float width) {
		this(new SolidBrush2(color), width);
	}
    
    public Pen(final Brush2 brush){
    	this(brush, 0.4f);
    }
    
    public Pen(final Brush2 brush, final float width) {

        // Only the constructors reject a null brush; setBrush stores whatever it receives.
        if (brush == null) {
            throw new ArgumentNullException2("brush");
        }

        this.brush = brush;
        this.width = width;
    }

    public float getWidth() {
        return width;
    }
    
    public void setWidth(float width){
    	this.width = width;
    }
    
    public Brush2 getBrush() {
        return brush;
    }

    public void setBrush(Brush2 brush) {
        this.brush = brush;
    }
    
    public int getStartCap() {
        return startCap;
    }
    
    public void setStartCap(int cap){
    	this.startCap = cap;
    }
    
    /**
     * Codes 1 and 2 give rect and round; any other value, including 0, falls back to butt.
     */
    public static String capName(final int cap) {
        switch (cap) {
        case 1:
            return "rect";
        case 2:
            return "round";
		default:
			return "butt";
        }
    }

    public int getEndCap() {
        return endCap;
    }
    
    public void setEndCap(final int endCap) {
        this.endCap = endCap;
    }

    /**
     * Codes 1 and 2 give bevel and round; any other value falls back to miter.
     */
    public static String joinName(final int join) {
        switch (join) {
        case 1:
            return "bevel";
        case 2:
            return "round";
		default:
            return "miter";
        }
    }
    
    public float getMiterLimit(){
    	return this.miterLimit;
    }
    
    public void setMiterLimit(final float miterLimit) {
        this.miterLimit = miterLimit;
    }

    public float getDashOffset(){
    	return this.dashOffset;
    }
    
    public void setDashOffset(final float dashOffset){
    	this.dashOffset = dashOffset;
    }
    
    public int getDashStyle(){
    	return this.dashStyle;
    }
    
    public void setDashStyle(final int dashStyle) {
        this.dashStyle = dashStyle;
        // Styles 0 to 4 select a preset array, and 5 keeps the current array as a custom pattern.
        // Any other value throws ArgumentException3 after dashStyle has already been assigned.
        switch (this.dashStyle) {
            case 0:
                dashArray = EMPTY_PATTERN;
                break;
            case 1:
                dashArray = DASH_SHORT;
                break;
            case 2:
                dashArray = DOT_SPACED;
                break;
            case 3:
                dashArray = DASH_DOT;
                break;
            case 4:
                dashArray = DASH_DOT_DOT;
                break;
            case 5:
				break;
			default:
                throw new ArgumentException3("Unknown dash style.");
        }
    }
    
    /**
     * The returned array may be one of the static presets shared by every Pen, so changing its
     * contents affects all pens using that style.
     */
    public float[] getDashArray(){
    	return this.dashArray;
    }
    
    public void setDashArray(final float[] dashArray){
        if (dashArray == null){
            throw new ArgumentNullException2("value");
        }
        
        // Stores the caller's array itself and switches the style to custom, so the earlier
        // setDashStyle choice no longer applies.
        this.dashArray = dashArray;		
		this.dashStyle = 5;
    }

    /**
     * Returns an empty string for 0, for 5 and for any unknown style.
     */
    static String dashStyleName(final int style) {
        switch (style) {
        case 1:
            return "dashed";
        case 2:
            return "dotted";
        case 3:
            return "dashdotted";
        case 4:
            return "dashdotdotted";
		default:
            return "";
        }
    }

    public static String toDashString(float[] array, float scale) {
        if (array == null || array.length == 0){
            return null;
        }

        TextBuilder sb = new TextBuilder();

        for (int i = 0; i < array.length; i++) {
            // Even indexes are on lengths and odd indexes are off lengths, each multiplied by
            // scale. For example, {3, 2} at scale 2 writes on 6 and off 4, each value formatted by
            // FloatHelper.format and followed by pt.
            if (i % 2 == 0) {
                sb.append("on ").append(FloatHelper.format(array[i] * scale, LatexUtils.defaultSettings)).append("pt ");
            }else{
                sb.append("off ").append(FloatHelper.format(array[i] * scale, LatexUtils.defaultSettings)).append("pt ");
            }
        }

        // Removes the space left after the final pt.
        return StringHelper.trim(sb.toString(), new char[]{' '});		
    }
}
