/*
 * Holds the five string fields of one declaration entry, with value-style copying and
 * field-by-field equality.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sax;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class DtdEntry extends com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase {
    public String name;
    public String publicId;
    public String value;
    public String systemId;
    public String notation;

    public static boolean areEqual(DtdEntry objA, DtdEntry objB) {
        // Delegates to equals, so a null first argument throws NullPointerException, while a null
        // second argument gives false.
        return objA.equals(objB);
    }

    /**
     * Copies references only; because strings are immutable, the copy behaves independently.
     */
    public void copyTo(DtdEntry target) {
        target.name = this.name;
        target.publicId = this.publicId;
        target.value = this.value;
        target.systemId = this.systemId;
        target.notation = this.notation;
    }

    /**
     * clone, Clone and CloneTo all route here or to copyTo, so any new field must be added to
     * copyTo and to equalsFields.
     */
    public DtdEntry deepClone() {
        DtdEntry target = new DtdEntry();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return deepClone();
    }

    private boolean equalsFields(DtdEntry right) {
        return ObjectHelper.areEqual(right.name, this.name) &&
                ObjectHelper.areEqual(right.publicId, this.publicId) &&
                ObjectHelper.areEqual(right.value, this.value) &&
                ObjectHelper.areEqual(right.systemId, this.systemId) &&
                ObjectHelper.areEqual(right.notation, this.notation);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        // Subclass instances also pass this check and are then compared on these five fields
        // alone.
        if (!(obj instanceof DtdEntry))
            return false;
        return equalsFields((DtdEntry) obj);
    }

    @Override
    public Object Clone() {
        return deepClone();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException when target is not a DtdEntry.
        copyTo((DtdEntry) target);
    }

}
