/*
 * Holds one byte as a high nibble, a low nibble and the packed byte itself, built by splitting a
 * packed byte or by joining two nibbles. copy, Clone and CloneTo all go through copyTo, which
 * overwrites all three fields of the target. equals and hashCode both use all three fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public class ByteTriple extends TypedBase {

    private byte hi;
    private byte lo;
    private byte packed;

    public ByteTriple() {
    }

    public ByteTriple(byte packed) {
        // Masking with 0xFF before the shift stops a negative byte from sign-extending, so packed
        // 0xA7 gives hi 0x0A rather than a negative value.
        this.hi = (byte) ((packed & 0xFF) >> 4);
        // Keeps only the low nibble, so packed 0xA7 gives lo 7.
        this.lo = (byte) (packed & 0xFF & 0x0F);
        this.packed = packed;
    }

    /**
     * Joins the two nibbles, so lo 7 and hi 0x0A give packed 0xA7; both arguments are stored
     * unchanged.
     */
    public ByteTriple(byte lo, byte hi) {
        this.lo = lo;
        this.hi = hi;
        this.packed = (byte) ((hi << 4) | lo);
    }

    public byte getPacked() {
        return this.packed;
    }

    /**
     * Rebuilds the byte from hi and lo instead of returning the stored packed field.
     */
    public byte combine() {
        return (byte) ((this.hi & 0xFF) << 4 | (this.lo & 0xFF));
    }

    public void copyTo(ByteTriple other) {
        other.hi = this.hi;
        other.lo = this.lo;
        other.packed = this.packed;
    }

    public ByteTriple copy() {
        ByteTriple other = new ByteTriple();
        this.copyTo(other);
        return other;
    }

    // Hash from all three fields
    @Override
    public int hashCode() {
        // Each field takes its own byte: packed 0xA7, hi 0x0A and lo 7 give 0xA70A07.
        return ((packed & 0xFF) << 16) | ((hi & 0xFF) << 8) | (lo & 0xFF);
    }

    private boolean equalsFields(ByteTriple other) {
        return (other.hi == this.hi) && (other.lo == this.lo) && (other.packed == this.packed);
    }

    @Override
    public boolean equals(Object o) {
        if (DelegateUtils.areSame(null, o)) {
            return false;
        }
        if (DelegateUtils.areSame(this, o)) {
            return true;
        }
        if (!(o instanceof ByteTriple)) {
            return false;
        }
        // Compares all three fields, so triples with equal nibbles but a different stored packed
        // byte are unequal.
        return equalsFields((ByteTriple) o);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object outObj) {
        // The cast throws ClassCastException unless outObj is a ByteTriple.
        this.copyTo((ByteTriple) outObj);
    }

}
