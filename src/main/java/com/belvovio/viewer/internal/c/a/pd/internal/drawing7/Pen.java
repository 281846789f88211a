/*
 * Holds an outline's width and the brush that gives its color, and exposes both as Width and Brush
 * for access by name through BaseProcessor's setField, getField and double variants. Path2 creates
 * one in createPen and reads it in toXML.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing7;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class Pen extends BaseProcessor {
    /**
     * Path2.toXML floors this to an int when it writes the Pen element, so 1.9 prints as 1.
     */
    public double width;
    public ColorOptions brush;

    // Creates an instance without running the field initialization.
    public Pen(EmptyOptions empty) {
    }

    public Pen() {
        initialize(this);
    }

    protected static void initialize(Pen value) {
        // A fresh ColorOptions lets callers such as Path2.createPen set pen.brush.color right
        // after construction; the EmptyOptions constructor skips this and leaves brush null.
        value.brush = new ColorOptions();
        value.width = 0;
    }

    @Override
    public Object setField(String name, Object value, boolean handleProperties) {
        if (name != null) {
            switch (name) {
                case "Brush":
                    this.brush = (ColorOptions) value;
                    return value;
                case "Width":
                    this.width = ValueConverter.toDouble(value);
                    return value;
            }
        }
        return super.setField(name, value, handleProperties);
    }

    @Override
    public double setFieldDouble(String name, double value, boolean handleProperties) {
        if (name != null) {
            switch (name) {
                case "Width":
                    this.width = value;
                    return value;
            }
        }
        return super.setFieldDouble(name, value, handleProperties);
    }

    @Override
    public double getFieldDouble(String name, boolean throwErrors, boolean handleProperties) {
        if (name != null) {
            switch (name) {
                case "Width":
                    return this.width;
            }
        }
        return super.getFieldDouble(name, throwErrors, handleProperties);
    }

    @Override
    public Object getField(String name, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        if (name != null) {
            switch (name) {
                case "Brush":
                    return this.brush;
                case "Width":
                    return this.width;
            }
        }

        return super.getField(name, throwErrors, isCheck, handleProperties);
    }

    @Override
    public void getFieldNames(ObjectList<String> idx) {
        // Both Pen names are pushed before the superclass adds its own, so they come first in the
        // list.
        idx.push("Width");
        idx.push("Brush");

        super.getFieldNames(idx);
    }
}
