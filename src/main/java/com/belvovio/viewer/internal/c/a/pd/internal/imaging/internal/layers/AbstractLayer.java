/*
 * Turns a styled drawing element into CAD writable items and keeps the style and opacity that
 * subclasses share. Subclasses build their items in buildItems and may add table records through
 * the two visit hooks, which do nothing here. The helpers convert a colour to a colour model,
 * write a literal "0" value and write an index shifted by opacity.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ColorModel2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.EntityCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.LayerItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadWritable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.styles.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;

public abstract class AbstractLayer implements LayerItem {

    private LayerStyle style;
    /**
     * Added to every index that writeIndex writes, so it shifts the numbers of all items a layer
     * emits.
     */
    private int opacity;

    public final LayerStyle getStyle() {
        return style;
    }

    public final void setStyle(LayerStyle value) {
        style = value;
    }

    @Override
    public final int getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(int value) {
        opacity = value;
    }

    @Override
    public void visitPathItem(ObjectType items) {
    }

    @Override
    public void visitEntityCollection(EntityCollection items) {
    }

    protected final ColorModel2 convertBounds(Color2 value) {
        // A colour flagged as none or empty becomes ColorModel2.empty() instead of an RGB model;
        // otherwise only the red, green and blue channels are carried over.
        if (!Color2.isSet(value, Color2.FLAG_NONE) && !Color2.isSet(value, Color2.FLAG_EMPTY)) {
            return new ColorModel2(value.getRed(), value.getGreen(), value.getBlue());
        }

        return ColorModel2.empty();
    }

    protected final void writeEmptyValue(CadWritable cadObject, LayerStyle style) {
        // The style argument is not read; the value written is always the string "0".
        cadObject.setValue("0");
    }

    // Writes the item's index as a two-digit hexadecimal value.
    protected final void writeIndex(CadWriter cadObject, int index) {
        // The number formatted is opacity plus index, not the index alone: with opacity 16, index
        // 3 is written as the number 19.
        cadObject.write(Int32Helper.toString(opacity + index, "X2"));
    }
}
