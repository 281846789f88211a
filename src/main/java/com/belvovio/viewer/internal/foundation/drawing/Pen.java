/*
 * Describes how lines are stroked: brush, width, caps, join, miter limit, dash pattern and
 * compound settings, each kept as a plain field with a getter and setter. Every constructor chains
 * to Pen(Brush2, float), which sets the defaults and rejects a null brush; the other constructors
 * then overwrite the caps or join. Dash style and dash array are kept in step: setDashStyle picks
 * one of the shared static patterns, and setDashArray switches the style to 5. copy relies on
 * Object.clone, so a copy shares its brush and arrays with the original.
 */
package com.belvovio.viewer.internal.foundation.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Pen implements Cloneable
{
    private int alignment;
    private float width;
    private float dashOffset;
    private int startCap;
    private int endCap;
    private int lineJoin;
    private Brush2 brush;
    private float miterLimit;
    private float compoundOffset;
    private boolean compound;
    private float[] compoundArray;
    private int lineCap;
    private float[] dashArray;
    private int dashStyle;
    /**
     * These pattern arrays are static, and getDashArray and getCompoundArray return them by
     * reference. Writing into a returned array therefore changes the pattern for every pen that
     * uses it.
     */
    private static final float[] dashPattern = new float[] { 3f, 1f };
    private static final float[] dashDotPattern = new float[] { 3f, 1f, 1f, 1f };
    private static final float[] dashDotDotPattern = new float[] { 3f, 1f, 1f, 1f, 1f, 1f };
    private static final float[] dotPattern = new float[] { 1f, 1f };
    private static final float[] solidPattern = new float[0];

    public Pen(DrColor color)
    {
        this(color, 1f);
    }

    public Pen(DrColor color, float width)
    {
        this(new SolidBrush2(color), width);
    }

    public Pen(DrColor color, float width, int endCap)
    {
        // Caps and join set here overwrite the defaults that the chained constructor assigned.
        this(new SolidBrush2(color), width);
        this.endCap = endCap;
    }

    public Pen(DrColor color, float width, int lineJoin, int startCap)
    {
        this(new SolidBrush2(color), width);
        this.lineJoin = lineJoin;
        this.startCap = startCap;
    }

    public Pen(DrColor color, float width, int lineJoin, int startCap, int endCap)
    {
        this(new SolidBrush2(color), width);
        this.lineJoin = lineJoin;
        this.startCap = startCap;
        this.endCap = endCap;
    }

    public Pen(Brush2 brush)
    {
        this(brush, 1F);
    }

    public Pen(Brush2 brush, int lineJoin, int startCap)
    {
        this(brush, 1F);
        this.lineJoin = lineJoin;
        this.startCap = startCap;
    }

    public Pen(Brush2 brush, float width)
    {
        // Sets the defaults: dash and compound arrays are the shared empty pattern; caps, join,
        // line cap and dash style are 0; miter limit is 10. Alignment, compoundOffset and compound
        // are not set and stay 0, 0 and false.
        this.compoundArray = solidPattern;
        this.lineCap = 0;
        this.dashArray = solidPattern;
        this.dashStyle = 0;
        this.startCap = 0;
        this.endCap = 0;
        this.miterLimit = 10f;
        this.lineJoin = 0;
        // Width is set to 1 here and replaced by the argument below, once the brush has passed the
        // null check.
        this.width = 1f;
        this.dashOffset = 0f;
        if (brush == null)
        {
            throw new ArgumentNullException2("brush");
        }
        this.brush = brush;
        this.width = width;
    }

    public Pen copy()
    {
        // Object.clone makes a shallow copy, so the new pen shares its brush, dashArray and
        // compoundArray objects with this one; changing any of them affects both pens.
        return (Pen) cloneObject();
    }

    public int getAlignment()
    {
        return this.alignment;
    }

    public void setAlignment(int value)
    {
        this.alignment = value;
    }

    public float getWidth()
    {
        return this.width;
    }

    public void setWidth(float value)
    {
        this.width = value;
    }

    public float getDashOffset()
    {
        return this.dashOffset;
    }

    public void setDashOffset(float value)
    {
        this.dashOffset = value;
    }

    public int getLineJoin()
    {
        return this.lineJoin;
    }

    public void setLineJoin(int value)
    {
        this.lineJoin = value;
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

    public Brush2 getBrush()
    {
        return this.brush;
    }

    public void setBrush(Brush2 value)
    {
        // Unlike the constructor, this setter does not check for null.
        this.brush = value;
    }

    public float getMiterLimit()
    {
        return this.miterLimit;
    }

    public void setMiterLimit(float value)
    {
        this.miterLimit = value;
    }

    public float getCompoundOffset()
    {
        return this.compoundOffset;
    }

    public void setCompoundOffset(float value)
    {
        this.compoundOffset = value;
    }

    public int getLineCap()
    {
        return this.lineCap;
    }

    public void setLineCap(int value)
    {
        this.lineCap = value;
    }

    public int getDashStyle()
    {
        return this.dashStyle;
    }

    public void setDashStyle(int value)
    {
        this.dashStyle = value;
        // Styles 0 to 4 select a fixed pattern, while 5 keeps whatever dashArray holds, which is
        // how setDashArray marks a custom array. dashStyle is assigned before the switch, so for
        // an unknown value the value stays stored after ArgumentException3 is thrown, and
        // dashArray keeps its previous pattern.
        switch (this.dashStyle)
        {
            case 0:
                this.dashArray = solidPattern;
                break;
            case 1:
                this.dashArray = dashPattern;
                break;
            case 2:
                this.dashArray = dotPattern;
                break;
            case 3:
                this.dashArray = dashDotPattern;
                break;
            case 4:
                this.dashArray = dashDotDotPattern;
                break;
            case 5:
                break;
            default:
                throw new ArgumentException3("Unknown dash style.");
        }
    }

    public float[] getDashArray()
    {
        return this.dashArray;
    }

    public void setDashArray(float[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        // The array is stored as given. Style 5 marks it as custom, so a later setDashStyle(5)
        // leaves it in place.
        this.dashArray = value;
        this.dashStyle = 5;
    }

    public boolean isCompound()
    {
        return this.compound;
    }

    public void setCompound(boolean value)
    {
        this.compound = value;
    }

    public float[] getCompoundArray()
    {
        return this.compoundArray;
    }

    public void setCompoundArray(float[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        this.compoundArray = value;
    }

    @Override
    public String toString()
    {
        // The brush is formatted through its toString, and the width is boxed to fill the {1}
        // placeholder.
        return StringHelper.format("DrPen, Brush = \"{0}\", width = \"{1}\"", getBrush(), TypeHelper.toObject(getWidth()));
    }

    protected Object cloneObject()
    {
        try
        {
            // Object.clone succeeds here because Pen implements Cloneable, and it returns a
            // field-by-field copy.
            return clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // not thrown, since this class implements Cloneable
            throw new IllegalStateException(ex);
        }
    }
}
