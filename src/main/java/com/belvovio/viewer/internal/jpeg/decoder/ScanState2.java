/*
 * Holds a count, a byte array and a short array, and supplies copying, equality and cloning for
 * TypedBase. copy, Clone and copyInto assign the array references, so a duplicate shares its
 * arrays with the source and writes through either show in both. Equality compares count and hands
 * both array pairs to DelegateUtils.areEqual.
 */
package com.belvovio.viewer.internal.jpeg.decoder;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public class ScanState2 extends TypedBase {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    private short[] samples;

    public short[] getSamples() {
        return samples;
    }

    public void setSamples(short[] value) {
        samples = value;
    }

    public void copyInto(ScanState2 duplicate) {
        duplicate.count = count;
        duplicate.data = data;
        duplicate.samples = samples;
    }

    public ScanState2 copy() {
        ScanState2 duplicate = new ScanState2();
        copyInto(duplicate);
        return duplicate;
    }

    /**
     * hashCode uses only count, which this check also requires to match.
     */
    private boolean sameState(ScanState2 other) {
        return other.count == count && DelegateUtils.areEqual(other.data, data) && DelegateUtils.areEqual(other.samples, samples);
    }

    @Override
    public boolean equals(Object other) {
        if (DelegateUtils.areSame((ScanState2) null, other))
            return false;
        if (DelegateUtils.areSame(this, other))
            return true;
        if (!(other instanceof ScanState2))
            return false;
        // The instanceof test above guarantees the cast, so the null branch is never taken.
        return sameState((ScanState2) ((other instanceof ScanState2) ? other : null));
    }

    @Override
    public int hashCode() {
        return count;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not a ScanState2 fails the cast with ClassCastException.
        copyInto((ScanState2) target);
    }
}
