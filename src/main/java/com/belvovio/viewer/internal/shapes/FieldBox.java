/*
 * Holds a form box node's bit flags, checked state and float geometry on top of ContainerNode.
 * copyFrom clones every field from another FieldBox before delegating, while equals compares only
 * flags and checked beyond the base comparison.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.common.utils.Casts;

public class FieldBox extends ContainerNode {

    private int flags;
    boolean checked = false;
    float left = 0.0F;
    float top = 0.0F;
    float right = 0.0F;
    float bottom = 0.0F;
    float width = 0.0F;
    float height = 0.0F;
    float margin = 0.0F;
    float innerWidth = 0.0F;
    float innerHeight = 0.0F;
    float baseline = 0.0F;

    FieldBox(Workbook2 workbook, ContainerNode parentTableObject, int childObjectsCount) {
        super(workbook, parentTableObject, childObjectsCount);
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * True when any bit of the given mask is set, so hasFlag(3) is true when flags is 2.
     */
    boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    /**
     * Only sets bits; no method here clears one.
     */
    void addFlag(int flag) {
        this.flags |= flag;
    }

    /**
     * varSource must be a FieldBox, or the cast throws ClassCastException.
     */
    @Override
    void copyFrom(ContainerNode varSource, ArgbPacker exportOptions) {
        FieldBox source = (FieldBox)varSource;
        this.flags = source.flags;
        this.checked = source.checked;
        this.left = source.left;
        this.top = source.top;
        this.right = source.right;
        this.bottom = source.bottom;
        this.width = source.width;
        this.height = source.height;
        this.margin = source.margin;
        this.innerWidth = source.innerWidth;
        this.innerHeight = source.innerHeight;
        this.baseline = source.baseline;
        super.copyFrom(varSource, exportOptions);
    }

    /**
     * Geometry fields are not compared, so two boxes that differ only in size are equal when the
     * base comparison agrees.
     */
    @Override
    public boolean equals(Object varObj) {
        FieldBox obj = (FieldBox)Casts.tryCast(varObj, FieldBox.class);
        if(obj == null) {
            return false;
        } else {
            return !super.equals((ContainerNode)varObj)?false:(this.flags == obj.flags && this.checked == obj.checked);
        }
    }
}
