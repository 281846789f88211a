/*
 * Base for exported shapes: it stores the source cell and the starting index that ShapeFactory
 * assigns. It gives subclasses helpers to map a color to a DXF color, set a default label and
 * write handles derived from the index. applyResources and applyGroups do nothing here; subclasses
 * override them to register linetypes or text styles.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.shapes;

import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.drawing.CellType;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.dxf.DxfColor;
import com.belvovio.viewer.internal.cad.dxf2.GroupedEntries;
import com.belvovio.viewer.internal.cad.dxf2.ResourceDictionary;
import com.belvovio.viewer.internal.cad.dxf2.ShapeNode;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgChild;
import com.belvovio.viewer.internal.cad.dxf.entities.IDxfElement;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;

public abstract class ShapeBase implements ShapeNode {
    private CellType element;
    private int index;

    public final CellType getElement() {
        return this.element;
    }

    public final void setElement(CellType value) {
        this.element = value;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void setIndex(int value) {
        this.index = value;
    }

    @Override
    public void applyResources(ResourceDictionary resources) {
    }

    @Override
    public void applyGroups(GroupedEntries groups) {
    }

    // Empty and default colors fall back to the default DXF color.
    protected final DxfColor buildBounds(Color2 color) {
        if (Color2.isEqualColor(color, Color2.EMPTY_COLOR) || Color2.isEqualColor(color, Color2.DEFAULT_COLOR)) {
            return DxfColor.getDefault();
        }
        // Any other color keeps its red, green and blue; alpha is not passed on.
        return new DxfColor(color.getR(), color.getG(), color.getB());
    }

    protected final void applyDefaultStyle(IDxfElement element, CellType cell) {
        element.setLabel("0");
    }

    // The handle is the two-digit hex form of this shape's index plus the offset.
    protected final void writeIndex(DwgChild entity, int offset) {
        // Subclasses pass offsets from 0 up to getCount() - 1, so each shape's handles stay inside
        // the range ShapeFactory reserved for it.
        entity.setHandle(IntFormatter.format(this.index + offset, "X2"));
    }
}
