/*
 * Holds mutable drawing state: the transform matrix, stroke and fill color spaces, colours and
 * alphas, line settings, opacity, blend mode, text rendering mode and a soft mask. copy() makes a
 * field-by-field clone through Object.clone and then gives the copy its own matrix. As a result,
 * the matrix is the only field not shared between a state and its copy; color spaces, colours and
 * the soft mask stay shared references. Defaults are DeviceGray color spaces, black colours,
 * alphas and opacity of 1, and a miter limit of 10; the other numeric fields start at zero.
 */
package com.belvovio.viewer.internal.pattern2;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.pdf.font.PdfFontBase;

public class GraphicsState implements Cloneable
{
    /**
     * The only field that copy() duplicates instead of sharing.
     */
    private Matrix2 resources = new Matrix2();
    private ColorSpace2 strokeColorSpace = ColorSpace2.getDeviceGray();
    private ColorSpace2 fillColorSpace = ColorSpace2.getDeviceGray();
    private Color2 strokeColor = Color2.Black;
    private Color2 fillColor = Color2.Black;
    private float strokeAlpha = 1;
    private float fillAlpha = 1;
    private float lineWidth;
    /**
     * Starts as null until set.
     */
    private PdfFontBase softMask;
    private float flatness;
    private int lineCap;
    private float dashPhase;
    private float opacity = 1;
    private int blendMode;
    private int textRenderingMode;
    private float miterLimit = 10;

    /**
     * A shallow clone plus a matrix copy, so changing the copy's matrix leaves this state's matrix
     * untouched.
     */
    public final GraphicsState copy()
    {
        GraphicsState copy = (GraphicsState)cloneObject();
        copy.resources = resources.copy();
        return copy;
    }
    
    /**
     * Returns the live matrix, not a copy, so changes made through it alter this state;
     * ContentWriter.setColor calls copy() on it before passing it on.
     */
    public final Matrix2 getResources()
    {
        return resources;
    }
    
    public final ColorSpace2 getStrokeColorSpace()
    {
        return strokeColorSpace;
    }
    
    public final void setStrokeColorSpace(ColorSpace2 value)
    {
        strokeColorSpace = value;
    }
    
    public final ColorSpace2 getFillColorSpace()
    {
        return fillColorSpace;
    }
    
    public final void setFillColorSpace(ColorSpace2 value)
    {
        fillColorSpace = value;
    }
    
    public final Color2 getStrokeColor()
    {
        return strokeColor;
    }
    
    public final void setStrokeColor(Color2 value)
    {
        strokeColor = value;
    }
    
    public final float getStrokeAlpha()
    {
        return strokeAlpha;
    }
    
    public final void setStrokeAlpha(float value)
    {
        strokeAlpha = value;
    }
    
    public final float getFillAlpha()
    {
        return fillAlpha;
    }
    
    public final void setFillAlpha(float value)
    {
        fillAlpha = value;
    }
    
    public final Color2 getFillColor()
    {
        return fillColor;
    }
    
    public final void setFillColor(Color2 value)
    {
        fillColor = value;
    }
    
    public final float getLineWidth()
    {
        return lineWidth;
    }
    
    public final void setLineWidth(float value)
    {
        lineWidth = value;
    }
    
    public final PdfFontBase getSoftMask()
    {
        return softMask;
    }
    
    public final void setSoftMask(PdfFontBase value)
    {
        softMask = value;
    }
    
    public final float getFlatness()
    {
        return flatness;
    }
    
    public final void setFlatness(float value)
    {
        flatness = value;
    }
    
    public final int getLineCap()
    {
        return lineCap;
    }
    
    public final void setLineCap(int value)
    {
        lineCap = value;
    }
    
    public final float getDashPhase()
    {
        return dashPhase;
    }
    
    public final void setDashPhase(float value)
    {
        dashPhase = value;
    }
    
    public final float getOpacity()
    {
        return opacity;
    }
    
    public final void setOpacity(float value)
    {
        opacity = value;
    }
    
    public final int getBlendMode()
    {
        return blendMode;
    }
    
    public final void setBlendMode(int value)
    {
        blendMode = value;
    }
    
    public final int getTextRenderingMode()
    {
        return textRenderingMode;
    }
    
    public final void setTextRenderingMode(int value)
    {
        textRenderingMode = value;
    }
    
    public final float getMiterLimit()
    {
        return miterLimit;
    }
    
    public final void setMiterLimit(float value)
    {
        miterLimit = value;
    }
    
    /**
     * The class implements Cloneable, so clone() does not throw here; the catch only handles the
     * checked exception.
     */
    protected Object cloneObject()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
