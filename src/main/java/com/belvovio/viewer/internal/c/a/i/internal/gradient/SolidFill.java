/*
 * Solid color fill that keeps a Color2 in matrix, along with the descriptor item it was bound to.
 * bindGroup stores that item and copies the color of each child whose key matches colorTag into
 * matrix. setMatrix changes the color and invalidates only when it differs. applyColor writes
 * matrix's red, green and blue back into those children. applyColor dereferences colorGroup, so
 * bindGroup must run first or a NullPointerException follows.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;

public class SolidFill extends FillFormatBase implements FillFormat {
    /**
     * Updated in place with copyTo and never replaced, so the instance from getMatrix sees later
     * changes.
     */
    private Color2 matrix = new Color2();
    private ObjectItem colorGroup;

    private static final StringIndex colorTag = new StringIndex(
            new String(new char[] {'C', 'l', 'r', ' '}));

    private SolidFill() {
    }

    public static SolidFill create() {
        return new SolidFill();
    }

    @Override
    public final Color2 getMatrix() {
        return matrix;
    }
    @Override
    public final void setMatrix(Color2 _value) {
        // An equal color causes no copy and no invalidate.
        if (Color2.areNotEqual(matrix, _value)) {
            _value.copyTo(matrix);
            invalidate();
        }
    }

    @Override
    public int getKind() {
        return FillType.COLOR;
    }

    public final void applyColor() {
        for (ResourceBlock2 _item : colorGroup.getItems()) {
            if (SolidFill.colorTag.indexOf(_item.getKeyName().asString()) == 0) {
                // Expects each matched item to be an ObjectItem whose first three children are
                // DoubleItems in red, green, blue order. Any other layout throws
                // ClassCastException or ArrayIndexOutOfBoundsException.
                ObjectItem _descriptorItem = (ObjectItem) _item;

                DoubleItem _r = (DoubleItem) _descriptorItem.getItems()[0];
                // Masks each component to 0–255 before storing it as a double.
                _r.setValue(matrix.getR() & 0xFF);
                DoubleItem _g = (DoubleItem) _descriptorItem.getItems()[1];
                _g.setValue(matrix.getG() & 0xFF);
                DoubleItem _b = (DoubleItem) _descriptorItem.getItems()[2];
                _b.setValue(matrix.getB() & 0xFF);
            }
        }
    }

    public final void bindGroup(ResourceBlock2 value) {
        // Keeps the item so that applyColor can later write back into the same children.
        colorGroup = (ObjectItem) value;
        for (ResourceBlock2 _item : colorGroup.getItems()) {
            String _name = _item.getKeyName().asString();
            if (SolidFill.colorTag.indexOf(_name) == 0) {
                // When several children match, the last one's color wins.
                ColorFactory.fromItem((ObjectItem) _item).copyTo(matrix);
            }
        }
    }
}
