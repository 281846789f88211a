/*
 * Holds a start and an end DateValue as a pair that behaves as a value. The fields are final
 * objects filled by copyTo, so the constructor, copy and both clone methods copy dates into fresh
 * instances rather than share the caller's. contains checks the start with isOnOrAfter and the end
 * with isBefore. equals compares both bounds through sameBounds, and hashCode mixes the two date
 * hashes.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class RangeBounds extends Container2
{
    private final DateValue start;
    private final DateValue end;
    
    public RangeBounds() {
        this.start = new DateValue();
        this.end = new DateValue();
    }
    
    /**
     * this() creates the two DateValue fields first, since copyTo needs them as targets.
     */
    public RangeBounds(final DateValue start, final DateValue end) {
        this();
        start.copyTo(this.start);
        end.copyTo(this.end);
    }
    
    public RangeBounds copy() {
        final RangeBounds copy = new RangeBounds();
        this.copyTo(copy);
        return copy;
    }
    
    public void copyTo(final RangeBounds dst) {
        this.start.copyTo(dst.start);
        this.end.copyTo(dst.end);
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    public final boolean contains(final DateValue value) {
        return DateValue.isOnOrAfter(value, this.getStart()) && DateValue.isBefore(value, this.end);
    }
    
    public final boolean sameBounds(final RangeBounds other) {
        return this.getStart().equals(other.getStart().copy()) && this.getEnd().equals(other.getEnd().copy());
    }
    
    @Override
    public boolean equals(final Object other) {
        // Null gives false, and so does any object that is not a RangeBounds; otherwise both
        // bounds must be equal.
        if (ObjectUtils.<Object>referenceEquals(null, other)) {
            return false;
        }
        return TypeHelper.isInstanceOf(other, RangeBounds.class) && this.sameBounds(TypeHelper.<RangeBounds>requireNonNull(other, RangeBounds.class).copy());
    }
    
    public final DateValue getEnd() {
        return this.end;
    }
    
    public final DateValue getStart() {
        return this.start;
    }
    
    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this is (startHash * 397) ^ endHash, wrapping
        // on int overflow; hashes 1 and 2 give 397 ^ 2 = 399.
        return this.getStart().hashCode() * 397 ^ this.getEnd().hashCode();
    }
    
    /**
     * Returns a copy just as clone does.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
