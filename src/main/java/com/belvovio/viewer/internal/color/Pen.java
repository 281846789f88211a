/*
 * Holds the settings for stroking outlines: a copy of a brush, a width, a dash style or custom
 * dash pattern, cap and join codes, a miter limit and a transform. Setters store codes as given,
 * and createStroke turns them into a java.awt.BasicStroke when asked. Dash styles 0 to 4 choose
 * fixed patterns, while style 5 marks a custom pattern from setDashPattern that createStroke
 * scales by the width. copy builds a new pen from copies of the brush, dash array and transform.
 */
package com.belvovio.viewer.internal.color;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.core.engine.common.platform.awt.ArrayFiller;
import com.belvovio.viewer.internal.core.engine.common.platform.awt.drawing.drawing2d.ArcTo;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.SizeF2;
import com.belvovio.viewer.internal.drawing2.TextOptions2;

import java.awt.BasicStroke;
import java.awt.Stroke;

public class Pen  {
    /**
     * Fixed patterns for dash styles 0 to 4; createStroke passes them to BasicStroke as they are,
     * without scaling by width, and the empty solid pattern means no dash array.
     */
    private static float[] solidPattern = new float[0];
    private static float[] dashPattern = new float[] {3.0F, 1.0F};
    private static float[] dotPattern = new float[] {1.0F, 1.0F};
    private static float[] dashDotPattern = new float[] {3.0F, 1.0F, 1.0F, 1.0F};
    private static float[] dashDotDotPattern = new float[] {3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};
    private Brush2 brush;
    /**
     * Codes: 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 5 custom pattern from
     * setDashPattern.
     */
    private int dashStyle;
    private int startArrow;
    private int startArrowAlpha;
    /**
     * Besides choosing the cap in createStroke, any non-zero value changes how a custom dash
     * pattern is sized there.
     */
    private int lineCap;
    private int lineJoin;
    private int brushKind;
    private Matrix2 transform;
    private float width;
    private float dashPhase;
    private float[] currentDashPattern;
    /**
     * Kept apart from currentDashPattern; neither createStroke nor copy reads it.
     */
    float[] pattern;
    private float miterLimit;
    private SizeF2 startBrush;
    private SizeF2 endBrush;
    
    public Pen(ArgbColor color, float width) {
        this(new SolidBrush2(color), width);
    }
    
    public Pen(Brush2 brush, float width) {
        // The pen keeps brush.copy() rather than the argument, and a null brush throws
        // NullPointerException here.
        this.brush = (Brush2)brush.copy();
        this.width = width;
        this.dashStyle = 0;
        this.startArrowAlpha = 0;
        this.startArrow = 0;
        this.lineCap = 0;
        this.brushKind = 0;
        this.lineJoin = 0;
        this.miterLimit = 10.0F;
        this.transform = new Matrix2();
        this.currentDashPattern = solidPattern;
    }
    
    public void reset() {
    }
    
    public Brush2 getBrush() {
        return this.brush;
    }
    
    public ArgbColor getColor() {
        if (this.brush instanceof SolidBrush2)
            return ((SolidBrush2)this.brush).getColor();
        
        // Solid brushes give their colour and linear gradients their start colour; any other brush
        // gives ArgbColor.empty().
        return this.brush instanceof LinearGradientBrush2 ? ((LinearGradientBrush2)this.brush).getStartColor() : ArgbColor.empty();
    }
    
    public int getStartArrow() {
        return this.startArrow;
    }
    
    public void setStartArrow(int startArrow) {
        this.startArrow = startArrow;
    }
    
    public float getDashPhase() {
        return this.dashPhase;
    }
    
    public void setDashPhase(float dashPhase) {
        this.dashPhase = dashPhase;
    }
    
    public float[] getDashPattern() {
        return this.currentDashPattern;
    }
    
    public void setDashPattern(float[] dashPattern) {
        // The array is stored without copying, so later writes by the caller change the dashes; a
        // null pattern makes the pen solid and leaves getDashPattern returning null.
        this.currentDashPattern = dashPattern;
        this.dashStyle = this.currentDashPattern == null ? 0 : 5;
    }
    
    public int getDashStyle() {
        return this.dashStyle;
    }
    
    public void setDashStyle(int dashStyle) {
        // Codes outside 0 to 4 are stored as given but get the solid pattern, so calling this with
        // 5 leaves an empty custom pattern and createStroke strokes solid.
        this.dashStyle = dashStyle;
        switch(dashStyle) {
            case 0:
                this.currentDashPattern = solidPattern;
                break;
            case 1:
                this.currentDashPattern = dashPattern;
                break;
            case 2:
                this.currentDashPattern = dotPattern;
                break;
            case 3:
                this.currentDashPattern = dashDotPattern;
                break;
            case 4:
                this.currentDashPattern = dashDotDotPattern;
                break;
            default:
                this.currentDashPattern = solidPattern;
        }
    }
    
    public int getStartArrowAlpha() {
        return this.startArrowAlpha;
    }
    
    public void setStartArrowAlpha(int startArrowAlpha) {
        this.startArrowAlpha = startArrowAlpha;
    }
    
    public int getLineCap() {
        return this.lineCap;
    }
    
    public void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }
    
    public int getLineJoin() {
        return this.lineJoin;
    }
    
    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }
    
    public float getMiterLimit() {
        return this.miterLimit;
    }
    
    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }
    
    public void setPattern(float[] pattern) {
        this.pattern = pattern;
    }
    
    public float[] getPattern() {
        return this.pattern;
    }
    
    public void setStartBrush(SizeF2 startBrush) {
        this.startBrush = startBrush;
        this.startArrowAlpha = 255;
    }
    
    public void setEndBrush(SizeF2 endBrush) {
        this.endBrush = endBrush;
        // Overwrites lineCap with 255, which createStroke maps to a round cap and which also
        // switches custom dashes to the cap-adjusted lengths.
        this.lineCap = 255;
    }
    
    public int getBrushKind() {
        // The code comes from the brush's class, not from the brushKind field; a brush of any
        // other class throws IllegalArgumentException.
        if (this.brush instanceof SolidBrush2) {
            return 0;
        } else if (this.brush instanceof LinearGradientBrush2) {
            return 4;
        } else if (this.brush instanceof TilePattern) {
            return 2;
        } else if (this.brush instanceof TextOptions2) {
            return 1;
        } else if (this.brush instanceof ArcTo) {
            return 3;
        } else {
            throw new IllegalArgumentException("invalid brush");
        }
    }
    
    public void transformBy(Matrix2 matrix) {
        // The matrix is applied to this pen's own transform in place; createStroke does not read
        // the transform.
        matrix.applyTo(this.transform);
    }
    
    public float getWidth() {
        return this.width;
    }
    
    public void setWidth(float width) {
        this.width = width;
    }
    
    public Object copy() {
        // Built through the constructor, which copies the brush again; pattern, startBrush and
        // endBrush are not carried over.
        Pen result = new Pen((Brush2)this.brush.copy(), this.width);
        result.brushKind = this.brushKind;
        result.startArrow = this.startArrow;
        result.dashPhase = this.dashPhase;
        // A null custom pattern leaves the copy with the constructor's solid pattern, while
        // dashStyle is still copied below.
        if (this.currentDashPattern != null) {
            result.currentDashPattern = ArrayFiller.copyOf(this.currentDashPattern);
        }
        
        result.dashStyle = this.dashStyle;
        result.lineCap = this.lineCap;
        result.lineJoin = this.lineJoin;
        result.miterLimit = this.miterLimit;
        result.startArrowAlpha = this.startArrowAlpha;
        if (this.transform != null) {
            result.transform = this.transform.copy();
        }
        
        return result;
    }
    
    public Stroke createStroke() {
        float[] patternArray = null;
        
        // Style 5 example with pattern {3, 1} and width 2: with lineCap 0 the result is {6, 2};
        // with any other cap each dash loses one width and each gap gains one, giving {4, 4}.
        switch (this.dashStyle) {
                case 0:
                    patternArray = solidPattern;
                    break;
                case 1:
                    patternArray = dashPattern;
                    break;
                case 2:
                    patternArray = dotPattern;
                    break;
                case 3:
                    patternArray = dashDotPattern;
                    break;
                case 4:
                    patternArray = dashDotDotPattern;
                    break;
                case 5:
                    if (this.currentDashPattern != null) {
                        patternArray = new float[this.currentDashPattern.length];
                        for (int i = 0; i < this.currentDashPattern.length; ++i) {
                            if (this.lineCap == 0) {
                                patternArray[i] = this.currentDashPattern[i] * this.width;
                            } else if ((i & 1) == 0) {
                                // Dashes are shortened by the cap size; never below zero.
                                patternArray[i] = this.currentDashPattern[i] * this.width - this.width;
                                // For example 0.5 at width 2 gives 1 - 2 = -1 and becomes 0, since
                                // BasicStroke throws IllegalArgumentException for negative dash
                                // lengths.
                                if (patternArray[i] < 0.0F) {
                                    patternArray[i] = 0.0F;
                                }
                            } else {
                                patternArray[i] = this.currentDashPattern[i] * this.width + this.width;
                            }
                        }
                    }
                    break;
                default:
                    patternArray = solidPattern;
            }
        
            // Join codes 0 and 3 give miter, 1 bevel and 2 round; any other code keeps 0, which
            // equals BasicStroke.JOIN_MITER.
            int jointStyle = 0;
            switch (this.lineJoin) {
                case 0:
                    jointStyle = BasicStroke.JOIN_MITER;
                    break;
                case 1:
                    jointStyle = BasicStroke.JOIN_BEVEL;
                    break;
                case 2:
                    jointStyle = BasicStroke.JOIN_ROUND;
                    break;
                case 3:
                    jointStyle = BasicStroke.JOIN_MITER;
                    break;
            }
        
            // Cap code 0 gives butt, 1 and 20 square, 2 and 18 round; any other code, including
            // 255 from setEndBrush, keeps this round default.
            int endCap = BasicStroke.CAP_ROUND;
            switch (this.lineCap) {
                case 0:
                    endCap = BasicStroke.CAP_BUTT;
                    break;
                case 1:
                case 20:
                    endCap = BasicStroke.CAP_SQUARE;
                    break;
                case 2:
                case 18:
                    endCap = BasicStroke.CAP_ROUND;
                    break;
                default:
                    break;
            }
        
        
            // A zero width, the solid style or an empty pattern gets a stroke without a dash
            // array. The dash phase passed is always 0.
            if (this.width != 0 && this.dashStyle != 0 && patternArray != null && patternArray.length > 0)
                return new BasicStroke(this.width, endCap, jointStyle, this.miterLimit, patternArray, 0);
            else
                return new BasicStroke(this.width, endCap, jointStyle, this.miterLimit);
        }
}
