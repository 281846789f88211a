/*
 * Holds a cipher mode and byte arrays for IV, salt, nonce, tag, key, MAC key and label as public
 * fields. copy, clone and Clone all build a new instance through copyTo. equals and hashCode both
 * treat every field as part of the value.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.lib.imaging.system.runtime.support.Sensitive;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

import java.util.Arrays;

/**
 * Class for containing keys, vectors and other data used in cryptography.
 */
@ReflectedAttribute
public class KeyParameters extends AbstractValueProvider {

    public int mode;

    public byte[] iv;

    public byte[] salt;

    public byte[] nonce;

    public byte[] tag;

    public byte[] key;

    @Sensitive
    public byte[] macKey;

    public byte[] label;

    /**
     * Shallow copy: the target gets the same array references, so changing bytes in one instance's
     * array changes them in the other as well.
     */
    public void copyTo(KeyParameters obj) {
        obj.mode = this.mode;
        obj.iv = this.iv;
        obj.salt = this.salt;
        obj.nonce = this.nonce;
        obj.tag = this.tag;
        obj.key = this.key;
        obj.macKey = this.macKey;
        obj.label = this.label;
    }

    /**
     * The new instance shares every array with this one, so two copies stay equal until a field is
     * reassigned or an array's bytes change.
     */
    public KeyParameters copy() {
        KeyParameters copy = new KeyParameters();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsFields(KeyParameters other) {
        return other.mode == this.mode && ObjectUtils.equalsValue(other.iv, this.iv) && ObjectUtils.equalsValue(other.salt, this.salt) && ObjectUtils.equalsValue(other.nonce, this.nonce) && ObjectUtils.equalsValue(other.tag, this.tag) && ObjectUtils.equalsValue(other.key, this.key) && ObjectUtils.equalsValue(other.macKey, this.macKey) && ObjectUtils.equalsValue(other.label, this.label);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument raises AssertionError here; without them, the
        // null check below returns false instead.
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof KeyParameters)) return false;
        return equalsFields((KeyParameters) obj);
    }

    @Override
    public int hashCode() {
        // Combines the mode with each array's content hash by the multiply-by-31 scheme, and a
        // null array adds 0. With mode 1 and all arrays null, the result is 31^7 = 27512614111,
        // which wraps in int arithmetic to 1742810335.
        int result = mode;
        result = 31 * result + (iv != null ? Arrays.hashCode(iv) : 0);
        result = 31 * result + (salt != null ? Arrays.hashCode(salt) : 0);
        result = 31 * result + (nonce != null ? Arrays.hashCode(nonce) : 0);
        result = 31 * result + (tag != null ? Arrays.hashCode(tag) : 0);
        result = 31 * result + (key != null ? Arrays.hashCode(key) : 0);
        result = 31 * result + (macKey != null ? Arrays.hashCode(macKey) : 0);
        result = 31 * result + (label != null ? Arrays.hashCode(label) : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
