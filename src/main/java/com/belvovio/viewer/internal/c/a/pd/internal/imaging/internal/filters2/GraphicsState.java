/*
 * Holds the graphics-state values that ContentWriter mirrors from the operators it writes, so
 * repeated settings can be skipped. The defaults match PDF's initial state for black color, line
 * width 1, miter limit 10 and zero caps, joins, render mode, spacing and leading, with both alphas
 * opaque. copy produces the independent snapshot that ContentWriter pushes on save, and the other
 * members are plain accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;

class GraphicsState
{
    /**
     * This is the live matrix: ContentWriter multiplies into it in place, which is why copy must
     * replace it with a clone.
     */
    private Matrix2 transform = new Matrix2();
    private ColorSpace2 strokeColorSpace = ColorSpace2.getDefault();
    private ColorSpace2 fillColorSpace = ColorSpace2.getDefault();
    private Color2 strokeColor = Color2.BLACK;
    private Color2 fillColor = Color2.BLACK;
    private float strokeAlpha = 1;
    private float fillAlpha = 1;
    private float leading;
    /**
     * Null until a font is set; ContentWriter compares it by reference.
     */
    private Font2 font;
    private float fontSize;
    private int renderMode;
    private float charSpacing;
    private float lineWidth = 1;
    private int lineCap;
    private int lineJoin;
    private float miterLimit = 10;

    GraphicsState copy()
    {
        // cloneState copies every field by reference, including the transform, so without the next
        // line a saved copy would share the matrix and follow later cm updates.
        GraphicsState gstate = (GraphicsState)this.cloneState();
        gstate.transform = this.transform.cloneMatrix();
        return gstate;
    }

    Matrix2 getTransform()
    {
        // Returns the live matrix, not a copy, so changes made through it alter this state
        // directly.
        return this.transform;
    }

    void setTransform(Matrix2 value)
    {
        // Stores the given matrix without copying it, so the caller's later changes to that matrix
        // show up here.
        this.transform = value;
    }

    ColorSpace2 getStrokeColorSpace()
    {
        return this.strokeColorSpace;
    }

    void setStrokeColorSpace(ColorSpace2 value)
    {
        this.strokeColorSpace = value;
    }

    ColorSpace2 getFillColorSpace()
    {
        return this.fillColorSpace;
    }

    void setFillColorSpace(ColorSpace2 value)
    {
        this.fillColorSpace = value;
    }

    Color2 getStrokeColor()
    {
        return this.strokeColor;
    }

    void setStrokeColor(Color2 value)
    {
        this.strokeColor = value;
    }

    float getStrokeAlpha()
    {
        return this.strokeAlpha;
    }

    void setStrokeAlpha(float value)
    {
        this.strokeAlpha = value;
    }

    float getFillAlpha()
    {
        return this.fillAlpha;
    }

    void setFillAlpha(float value)
    {
        this.fillAlpha = value;
    }

    Color2 getFillColor()
    {
        return this.fillColor;
    }

    void setFillColor(Color2 value)
    {
        this.fillColor = value;
    }

    float getLeading()
    {
        return this.leading;
    }

    void setLeading(float value)
    {
        this.leading = value;
    }

    Font2 getFont()
    {
        return this.font;
    }

    void setFont(Font2 value)
    {
        this.font = value;
    }

    float getFontSize()
    {
        return this.fontSize;
    }

    void setFontSize(float value)
    {
        this.fontSize = value;
    }

    int getRenderMode()
    {
        return this.renderMode;
    }

    void setRenderMode(int value)
    {
        this.renderMode = value;
    }

    float getCharSpacing()
    {
        return this.charSpacing;
    }

    void setCharSpacing(float value)
    {
        this.charSpacing = value;
    }

    float getLineWidth()
    {
        return this.lineWidth;
    }

    void setLineWidth(float value)
    {
        this.lineWidth = value;
    }

    int getLineCap()
    {
        return this.lineCap;
    }

    void setLineCap(int value)
    {
        this.lineCap = value;
    }

    int getLineJoin()
    {
        return this.lineJoin;
    }

    void setLineJoin(int value)
    {
        this.lineJoin = value;
    }

    float getMiterLimit()
    {
        return this.miterLimit;
    }

    void setMiterLimit(float value)
    {
        this.miterLimit = value;
    }

    /**
     * Builds a fresh state and assigns each of the sixteen fields. A field added to the class must
     * also be added here, or restoring a saved state resets it to its default. Colors, color
     * spaces, font and transform are shared, not duplicated.
     */
    protected Object cloneState()
    {
        GraphicsState gstate = new GraphicsState();
        gstate.lineWidth = this.lineWidth;
        gstate.lineJoin = this.lineJoin;
        gstate.fillAlpha = this.fillAlpha;
        gstate.fillColor = this.fillColor;
        gstate.fillColorSpace = this.fillColorSpace;
        gstate.strokeColorSpace = this.strokeColorSpace;
        gstate.strokeColor = this.strokeColor;
        gstate.strokeAlpha = this.strokeAlpha;
        gstate.renderMode = this.renderMode;
        gstate.charSpacing = this.charSpacing;
        gstate.font = this.font;
        gstate.fontSize = this.fontSize;
        gstate.leading = this.leading;
        gstate.lineCap = this.lineCap;
        // The matrix is shared here; copy swaps in a cloned matrix afterwards.
        gstate.transform = this.transform;
        gstate.miterLimit = this.miterLimit;
        return gstate;
    }
}
