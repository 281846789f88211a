/*
 * Holds two region operands and an integer code for how they merge. The code's names, And through
 * Complement for 0 to 4, are registered in the nested CombineOperation table, and toString uses
 * that table to print the name. Equality and hashing cover all three fields. The serialized size
 * comes from the operands alone.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// Combines two region nodes into one region
/// </summary>
public class CombineRegion extends BrushBase {
    private RegionNodeData left;
    private RegionNodeData right;
    /**
     * Expected to hold one of the CombineOperation codes 0 to 4, but setOperation stores whatever
     * int it is given.
     */
    private int operation;

    public final int getOperation() {
        return operation;
    }

    public final void setOperation(int value) {
        operation = value;
    }

    public final RegionNodeData getLeft() {
        return left;
    }

    public final void setLeft(RegionNodeData value) {
        left = value;
    }

    public final RegionNodeData getRight() {
        return right;
    }

    public final void setRight(RegionNodeData value) {
        this.right = value;
    }

    protected final boolean equalsFields(CombineRegion other) {
        return ObjectUtils.equalsValue(this.left, other.left)
                && ObjectUtils.equalsValue(this.right, other.right)
                && this.getOperation() == other.getOperation();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // The exact runtime type must match, so a subclass instance never equals a CombineRegion,
        // even when every field is identical.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return equalsFields((CombineRegion) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = this.left != null ? this.left.hashCode() : 0;
        hashCode = (hashCode * 397) ^ (this.right != null ? this.right.hashCode() : 0);
        // Each step multiplies the running hash by 397 and XORs in the next field, and int
        // overflow simply wraps. A null operand contributes 0.
        hashCode = (hashCode * 397) ^ this.getOperation();
        return hashCode;
    }

    /**
     * Adds the two operands' sizes, counting a null side as 0. The operation code adds no bytes
     * here.
     */
    @Override
    public int getSerializedSize() {
        int size = 0;
        if (this.left != null)
            size += this.left.getSerializedSize();
        if (this.right != null)
            size += this.right.getSerializedSize();
        return size;
    }

    @Override
    public String toString() {
        return StringUtil.format("[Left: {0}, Right: {1}, Operation: {2}]", left, right, EnumConverter.getName(CombineOperation.class, this.getOperation()));
    }

    /// <summary>
    /// Operation of region combination
    /// </summary>
    public final static class CombineOperation extends EnumHelper {
        static {
            // The static block fills the name table when the class is initialized, so the five
            // names are in place before any lookup.
            register(new SimpleEnumInfo(CombineOperation.class, Integer.class) {{
                addValue("And", 0L);
                addValue("Or", 1L);
                addValue("Xor", 2L);
                addValue("Exclude", 3L);
                addValue("Complement", 4L);
            }});
        }

        private CombineOperation() {
        }
    }
}
