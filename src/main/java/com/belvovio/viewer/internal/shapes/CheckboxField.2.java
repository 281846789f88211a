/*
 * Models a check box shape whose data bytes are shared among the shapes with type code 12, the
 * code its constructor passes to the superclass. getData falls back to the first such shape that
 * has data, and setData writes one array into all of them, so each member of a set sees the same
 * bytes. The checked flag and the marked selection state are stored separately.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;

public class CheckboxField extends PointText {
    boolean checked = false;
    boolean active = true;

    CheckboxField(ShapeCollection2 slide) {
        super(slide, 12, slide);
        this.textBody = new TextBody(slide.getOwner(), this);
    }

    /**
     * Own data wins; otherwise it searches the shape's group, or the ungrouped shapes of allShapes
     * for an ungrouped shape, and returns the first type-12 data it finds, or null.
     */
    @Override
    byte[] getData() {
        if(data != null) return data;
        PathElement group = getGroup();
        if (group != null) {
            Iterator it = group.getShapes().iterator();
            while (it.hasNext()) {

                PointText shape = (PointText) it.next();
                if (shape.getTypeCode() == 12 && shape.data != null) {
                    return shape.data;
                }
            }
        }
        else {
            Iterator it = allShapes.iterator();
            while (it.hasNext()) {
                PointText shape = (PointText) it.next();
                if (shape.getTypeCode() == 12 && shape.getGroup() == null && shape.data != null) {
                    return shape.data;
                }
            }
        }
        return null;
    }

    /**
     * This shape is in the scanned set, so it receives the array too; with grouping disabled every
     * type-12 shape in allShapes gets it regardless of group.
     */
    @Override
    void setData(byte[] value) {
        if(this.getContainer().isGroupingEnabled()) {
            PathElement group = this.getGroup();
            if(group != null) {
                Iterator it = group.getShapes().iterator();

                while(it.hasNext()) {
                    PointText shape = (PointText)it.next();
                    if(shape.getTypeCode() == 12) {
                        shape.data = value;
                    }
                }
            } else {
                Iterator it = this.allShapes.iterator();

                while(it.hasNext()) {
                    PointText shape = (PointText)it.next();
                    if(shape.getTypeCode() == 12 && shape.getGroup() == null) {
                        shape.data = value;
                    }
                }
            }
        } else {
            Iterator it = this.allShapes.iterator();

            while(it.hasNext()) {
                PointText shape = (PointText)it.next();
                if(shape.getTypeCode() == 12) {
                    shape.data = value;
                }
            }
        }

    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isSelectedState() {
        return this.isMarked();
    }

    public void setSelectedState(boolean value) {
        this.setMarked(value);
    }

    /**
     * Shares the source's data array instead of copying it, and sets the check box fields before
     * the superclass copy runs.
     */
    void copyFrom(CheckboxField source, ArgbPacker options) throws Exception {
        this.data = source.data;
        this.checked = source.checked;
        super.copyFrom(source, options);
    }

    @Override
    public PathElement getGroup() {
        return super.getGroup();
    }
}
