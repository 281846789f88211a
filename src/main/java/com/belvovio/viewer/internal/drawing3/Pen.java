/*
 * Holds the stroke settings for drawing lines: a brush, a width, cap and join codes, miter limit,
 * alignment, a transform, dash settings and a compound array. The setters store values as given
 * with no range checks, with two exceptions: the transform and dash pattern reject null, and the
 * dash pattern also rejects an empty array. getPenType derives a pen kind code from the brush's
 * class. equals and hashCode take in every stroke setting, so two pens built separately with the
 * same values compare equal.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.imaging.core.drawing3.brushes.HatchBrush2;
import com.belvovio.viewer.internal.imaging.core.drawing3.brushes.LinearGradientBrush;
import com.belvovio.viewer.internal.imaging.core.drawing3.brushes.PathGradientBrush;
import com.belvovio.viewer.internal.imaging.core.drawing3.brushes.TextureBrush;
import com.belvovio.viewer.internal.imaging.core.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Marker;

import java.util.Arrays;

@Marker
public class Pen extends LegendLayout {
	private float width;

	private int startCap;

	private int endCap;

	private int dashCap;

	private int lineJoin;

	private CustomLineCap customStartCap;

	private CustomLineCap customEndCap;

	/**
	 * Starts at 10 rather than zero, unlike the other numeric settings.
	 */
	private float miterLimit = 10;

	private int alignment;

	/**
	 * Starts as a new Matrix2 and setTransform refuses null, so getTransform never returns null.
	 */
	private Matrix2 transform = new Matrix2();


	private int dashStyle;

	private float dashOffset;

	/**
	 * Null until setDashPattern is called; once set it can only be replaced with a non-empty
	 * array, never cleared back to null.
	 */
	private float[] dashPattern = null;

	/**
	 * Defaults to a single entry of 1; setCompoundArray accepts any value, including null or an
	 * empty array.
	 */
	private float[] compoundArray = new float[] { 1f };

	private Translucent brush;

	
    public Pen(Translucent brush)
    {
        this(brush, 1);
    }

    
    public Pen(Translucent brush, float width)
    {
        // The brush is stored without a null check and has no setter, so it stays fixed for the
        // pen's life; getPenType, equals and hashCode all read it.
        this.brush = brush;
        this.width = width;
    }

    
    public float getWidth()
    {
        return this.width;
    }

    
    public void setWidth(float value)
    {
        this.width = value;
    }

    
    public int getStartCap()
    {
        return this.startCap;
    }

    
    public void setStartCap(int value)
    {
        this.startCap = value;
    }

    
    public int getEndCap()
    {
        return this.endCap;
    }

    
    public void setEndCap(int value)
    {
        this.endCap = value;
    }

    
    public int getDashCap()
    {
        return this.dashCap;
    }

    
    public void setDashCap(int value)
    {
        this.dashCap = value;
    }

    
    public int getLineJoin()
    {
        return this.lineJoin;
    }

    
    public void setLineJoin(int value)
    {
        this.lineJoin = value;
    }

    
    public CustomLineCap getCustomStartCap()
    {
        return this.customStartCap;
    }

    
    public void setCustomStartCap(CustomLineCap value)
    {
        this.customStartCap = value;
    }

    
    public CustomLineCap getCustomEndCap()
    {
        return this.customEndCap;
    }

    
    public void setCustomEndCap(CustomLineCap value)
    {
        this.customEndCap = value;
    }

    
    public float getMiterLimit()
    {
        return this.miterLimit;
    }

    
    public void setMiterLimit(float value)
    {
        this.miterLimit = value;
    }

    
    public int getAlignment()
    {
        return this.alignment;
    }

    
    public void setAlignment(int value)
    {
        this.alignment = value;
    }

    
    public Matrix2 getTransform()
    {
        // Returns the stored reference, not a copy.
        return this.transform;
    }

    
    public void setTransform(Matrix2 value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        this.transform = value;
    }

    
    public int getPenType()
    {
        // Tests the brush against four brush classes in order and returns the code of the first
        // match: hatch 1, linear gradient 4, texture 3, path gradient 2; any other brush gives 0.
        if (TypeHelper.b(brush, HatchBrush2.class))
        {
            return 1;
        }
        else if (TypeHelper.b(brush, LinearGradientBrush.class))
        {
            return 4;
        }
        else if (TypeHelper.b(brush, TextureBrush.class))
        {
            return 3;
        }
        else if (TypeHelper.b(brush, PathGradientBrush.class))
        {
            return 2;
        }
        else
        {
            return 0;
        }
    }

    
    public Translucent getBrush()
    {
        return brush;
    }

    
    public int getDashStyle()
    {
        return dashStyle;
    }

    
    public void setDashStyle(int value)
    {
        dashStyle = value;
    }

    
    public float getDashOffset()
    {
        return dashOffset;
    }

    
    public void setDashOffset(float value)
    {
        dashOffset = value;
    }

    
    public float[] getDashPattern()
    {
        // Returns the stored array itself, so editing its elements changes this pen's pattern and
        // its equals and hashCode results.
        return dashPattern;
    }

    
    public void setDashPattern(float[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if (value.length == 0)
        {
            throw new ArgumentException("The dash pattern value should not be empty.");
        }

        // The caller's array is kept by reference, not copied.
        dashPattern = value;
    }

    
    public float[] getCompoundArray()
    {
        return compoundArray;
    }

    
    public void setCompoundArray(float[] value)
    {
        // No validation here, unlike setDashPattern; a null value is still handled by equals and
        // hashCode, which use Arrays.equals and a null-guarded Arrays.hashCode.
        compoundArray = value;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pen)) return false;

        Pen pen = (Pen) o;

        // Negates a chain of mismatch tests; floats go through Float.compare, so NaN values match
        // each other while 0.0 and -0.0 differ, and arrays are compared element by element.
        return !(
                Float.compare(pen.width, width) != 0 ||
                        startCap != pen.startCap ||
                        endCap != pen.endCap ||
                        dashCap != pen.dashCap ||
                        lineJoin != pen.lineJoin ||
                        Float.compare(pen.miterLimit, miterLimit) != 0 ||
                        alignment != pen.alignment ||
                        dashStyle != pen.dashStyle ||
                        Float.compare(pen.dashOffset, dashOffset) != 0 ||
                        !TypeNames.a(brush, pen.brush) ||
                        !TypeNames.a(customStartCap, pen.customStartCap) ||
                        !TypeNames.a(customEndCap, pen.customEndCap) ||
                        !TypeNames.a(transform, pen.transform) ||
                        !Arrays.equals(dashPattern, pen.dashPattern) ||
                        !Arrays.equals(compoundArray, pen.compoundArray)
        );

    }

    public int hashCode() {
        // Starts from the inherited hash and folds in each field by multiplying the running value
        // by 397 and XOR-ing the field's hash; for example a running value of 1 and a startCap of
        // 2 give 397 ^ 2 = 399.
        int result = super.hashCode();
        result = 397 * result ^ (brush != null ? brush.hashCode() : 0);
        result = 397 * result ^ NumberParser.a(width);
        result = 397 * result ^ startCap;
        result = 397 * result ^ endCap;
        result = 397 * result ^ dashCap;
        result = 397 * result ^ lineJoin;
        result = 397 * result ^ (customStartCap != null ? customStartCap.hashCode() : 0);
        result = 397 * result ^ (customEndCap != null ? customEndCap.hashCode() : 0);
        result = 397 * result ^ NumberParser.a(miterLimit);
        result = 397 * result ^ alignment;
        result = 397 * result ^ (transform != null ? transform.hashCode() : 0);
        result = 397 * result ^ dashStyle;
        result = 397 * result ^ NumberParser.a(dashOffset);
        result = 397 * result ^ (dashPattern != null ? Arrays.hashCode(dashPattern) : 0);
        result = 397 * result ^ (compoundArray != null ? Arrays.hashCode(compoundArray) : 0);
        return result;
    }
}
