/*
 * Pairs an int count with a Measurement that the pair owns. The constructor, setValue, assign and
 * copyTo copy the incoming bits into that object instead of keeping the caller's reference, so the
 * caller may reuse or change its Measurement afterwards. Equality and hashing combine the count
 * with the Measurement's packed bits. copy builds a pair that shares nothing with the original.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.core.lib.mime.runtime.factory.Creator;
import com.belvovio.viewer.internal.core.lib.mime.runtime.factory.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt16Utils;

class ValuePair extends CloneableBase {
    private int count;
    /**
     * Created once and never reassigned; every setter writes into it through copyTo.
     */
    private Measurement value = new Measurement();

    public ValuePair() {
    }

    ValuePair(int count, Measurement value) {
        this.count = count;
        value.copyTo(this.value);
    }

    /**
     * Depends on count alone, so a pair with count 0 is empty whatever its value holds.
     */
    final boolean isEmpty() {
        return this.count == 0;
    }

    final int getCount() {
        return this.count;
    }

    /**
     * Returns the owned object itself, so a change made through it changes this pair.
     */
    final Measurement getValue() {
        return this.value;
    }

    final void setValue(Measurement value) {
        value.copyTo(this.value);
    }

    final void assign(int count, Measurement value) {
        this.count = count;
        value.copyTo(this.value);
    }

    @Override
    public String toString() {
        return StringHelper.concatStrings(new String[]{UInt16Utils.toString(this.count),
                XorStrings.decode(new byte[]{}),
                this.value.toString()});
    }

    /**
     * dst keeps its own Measurement and receives only the bits.
     */
    public void copyTo(ValuePair dst) {
        dst.count = this.count;
        this.value.copyTo(dst.value);
    }

    public ValuePair copy() {
        ValuePair dst = new ValuePair();
        this.copyTo(dst);
        return dst;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean contentEquals(ValuePair other) {
        return other.count == this.count && ObjectHelper.areEqual(other.value, this.value);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + count;
        // value is never null here, so this always uses the Measurement's hash.
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ValuePair)) {
            return false;
        }
        return contentEquals((ValuePair) obj);
    }

    static {
        instance = new ValuePair();
        instance = new ValuePair();
        // Registers a TypeHelper creator that makes empty pairs.
        TypeHelper.register(ValuePair.class, new Creator() {
            public ValuePair instantiate() {
                return new ValuePair();
            }

            @Override
            public Object create() {
                return instantiate();
            }
        });
    }

    static ValuePair instance;

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * dst must be a ValuePair; otherwise the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object dst) {
        this.copyTo((ValuePair) dst);
    }
}
