/*
 * Holds one CSS border as a width, a BorderStyle code and a color, and renders it as the shorthand
 * text "width style color". The instance owns its color: the constructors and setColor copy into
 * its own Color2 rather than keeping the caller's object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup.CssHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.Guard;

public class CssBorder implements DeepCloneable {
    private int style;
    private Color2 color = new Color2();
    private CssLength width;

    public CssBorder() {
        style = BorderStyle.SOLID;
        width = new CssLength(1, LengthUnit.PX);
        // Copies the default color into this instance's own Color2 instead of holding the default
        // object itself.
        Color2.getDefault().copyTo(color);
    }

    public CssBorder(CssLength width, int style,
                     Color2 color) {
        setWidth(width);
        setStyle(style);
        setColor(color.copy());
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int value) {
        style = value;
    }

    public Color2 getColor() {
        return color;
    }

    public void setColor(Color2 value) {
        // Copies the fields of value into the existing color object, so later changes to value do
        // not reach this border; value must not be null.
        value.copyTo(this.color);
    }

    public CssLength getWidth() {
        return width;
    }

    public void setWidth(CssLength value) {
        Guard.notNull(value, "value");
        width = value;
    }

    @Override
    public String toString() {
        String style = null;
        try {
            // getName throws ArgumentException3 when the code is not a registered BorderStyle
            // value, and the catch then prints the NONE name instead; for example, a style of 42
            // shows as "NONE".
            style = BorderStyle.getName(BorderStyle.class, this.style);
        } catch (ArgumentException3 argumentException) {
            style = BorderStyle.getName(BorderStyle.class, BorderStyle.NONE);
        }
        return StringHelper.format(
                "{0} {1} {2}",
                getWidth(), style,
                CssHelper.colorToCss(getColor().copy()));
    }


    @Override
    public Object deepClone() {
        // The color is copied here and again by setColor inside the constructor.
        return new CssBorder(this.getWidth(), this.getStyle(), this.getColor().copy());
    }
}
