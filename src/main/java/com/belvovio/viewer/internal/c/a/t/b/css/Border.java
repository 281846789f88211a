/*
 * Holds one edge's border as a width length, a style code from BorderStyle and a colour. It can
 * print itself as a "width style color" string. The colour lives in its own ArgbColor instance:
 * setColor copies into it rather than keeping the caller's object, and deepClone builds a new
 * Border through the three-argument constructor.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.core.shared.render.lib.arrays.DeepCloneable;
import com.belvovio.viewer.internal.core.shared.render.lib.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.c.a.t.b.html.HtmlStyleHelper;
import com.belvovio.viewer.internal.core.shared.render.lib.validation.Guard;
import com.belvovio.viewer.internal.core.shared.render.system.ArgumentException;

public class Border implements DeepCloneable {
    private int _border;
    private ArgbColor color = new ArgbColor();
    private Length widthLength;

    public Border() {
        _border = BorderStyle.SOLID;
        // The default width is one unit of code 4, which Length.toString prints with the "px"
        // suffix.
        widthLength = new Length(1.0F, 4);
        ArgbColor.knownColor78().copyTo(color);
    }


    public Border(Length width, int border, ArgbColor color) {
        setWidthLength(width);
        setBorder(border);
        setColor(color.duplicate());
    }

    public int getBorder() {
        return _border;
    }

    public void setBorder(int value) {
        _border = value;
    }

    public ArgbColor getColor() {
        return color;
    }

    public void setColor(ArgbColor value) {
        // Copies into the existing colour object, so the field never aliases the argument; a null
        // value throws here.
        value.copyTo(color);
    }

    public Length getWidthLength() {
        return widthLength;
    }

    public void setWidthLength(Length value) {
        Guard.notNull(value, "value");
        // The Length is stored by reference, so later changes to the caller's object show through
        // this border.
        widthLength = value;
    }

    @Override
    public String toString() {
        Object tempVar = null;
        String strWidth = null;
        try {
            strWidth = (tempVar instanceof String) ? ((String) tempVar) : BorderStyle.getName(BorderStyle.class, _border);
        } catch (ArgumentException ex) {
            // If the style code has no registered name, the name of NONE is printed instead.
            strWidth = BorderStyle.getName(BorderStyle.class, BorderStyle.NONE);
        }
        return StringHelper.format("{0} {1} {2}", new Object[]{widthLength, strWidth, HtmlStyleHelper.toCssColor(color.duplicate())});
    }

    @Override
    public Object deepClone() {
        // The clone shares this border's Length object, while the colour is duplicated.
        return new Border(getWidthLength(), getBorder(), getColor().duplicate());
    }

}
