/*
 * Holds one table row as read by RowReader and written by RowWriter: its list of cells, a shading
 * value stored as DateTime, and the repeat-header and can't-split flags. Setters return this so
 * calls can be chained. Equality compares these four values and hashCode mixes the same four, so
 * equal rows hash alike.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class RowInfo extends TypedRecord<ObjectId> {

    /**
     * The list is created once and never replaced. Readers fill it through getCells().setItems
     * rather than through a setter.
     */
    private final ItemList cells = new ItemList();
    private DateTime shadingColor = new DateTime();
    private boolean repeatHeader;
    private boolean cantSplit;

    public RowInfo(ObjectId objectId) {
        super(7, objectId);
    }

    public DateTime getShadingColor() {
        return shadingColor.Copy();
    }

    public RowInfo setShadingColor(DateTime shadingColor) {
        this.shadingColor = shadingColor.Copy();
        return this;
    }

    public boolean isRepeatHeader() {
        return repeatHeader;
    }

    public RowInfo setRepeatHeader(boolean repeatHeader) {
        this.repeatHeader = repeatHeader;
        return this;
    }

    public boolean isCantSplit() {
        return cantSplit;
    }

    public RowInfo setCantSplit(boolean cantSplit) {
        this.cantSplit = cantSplit;
        return this;
    }

    public ItemList getCells() {
        return cells;
    }

    /**
     * Compares cells, shading and both flags. The same reference returns true and a null other
     * returns false.
     */
    protected boolean sameAs(RowInfo other) {
        if (ObjectUtils.referenceEquals(this, other))
            return true;
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        return ObjectUtils.equals(cells, other.cells) &&
                getShadingColor().equals(other.getShadingColor()) &&
                Boolean.areEqual(isRepeatHeader(), other.isRepeatHeader()) &&
                Boolean.areEqual(isCantSplit(), other.isCantSplit());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        // Passes only when obj's runtime type is exactly this object's type.
        if (!ObjectUtils.getType(obj).equals(ObjectUtils.getType(this))) return false;
        return sameAs((RowInfo) obj);
    }

    @Override
    public int hashCode() {
        int result = (cells != null ? cells.hashCode() : 0);
        result = (result * 397) ^ getShadingColor().hashCode();
        result = (result * 397) ^ Boolean.toInt32(isRepeatHeader());
        result = (result * 397) ^ Boolean.toInt32(isCantSplit());
        return result;
    }
}
