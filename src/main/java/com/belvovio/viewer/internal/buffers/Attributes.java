package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;

/**
 * Class for attributes.
 */
public class Attributes extends TypedBase {
    /**
     * These fields are public and mutable. Changing them while the object is a key in a hash-based
     * collection changes hashCode and loses the entry.
     */
    public boolean enabled;
    public int size;
    public String name;

    /**
     * Copies data to specific target.
     *
     * @param target Target where data will be copied to.
     */
    public void copyTo(Attributes target) {
        target.enabled = this.enabled;
        target.size = this.size;
        // The name string is shared, not duplicated. Strings are immutable, so the copy is still
        // independent.
        target.name = this.name;
    }

    /**
     * Makes a copy of the current object.
     *
     * @return Copy of the current object.
     */
    public Attributes copy() {
        Attributes target = new Attributes();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Gets a value that indicates whether current instance is equal to a specified object.
     *
     * @param other An object to compare with this instance.
     * @return true if equal; otherwise, false.
     */
    private boolean matches(Attributes other) {
        return (other.enabled == this.enabled)
                && (other.size == this.size)
                && (ObjectUtils.areEqual(other.name, this.name));
    }

    /**
     * Compares current instance with another object for equality.
     *
     * @param obj Object to compare with.
     * @return {@code true} if specified object is equal to current one; {@code false} otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        }
        if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        }

        if (!(obj instanceof Attributes)) {
            return false;
        }
        return this.matches((Attributes) obj);
    }

    /**
     * Gets hash code value for current object.
     *
     * @return Hash code value for curent object.
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as matches, so equal objects hash alike. Example: enabled
        // true, size 2, name null gives 1, then 31*1+2 = 33, then 31*33 = 1023.
        final int prime = 31;
        int result = 0;
        result = prime * result + ((enabled) ? 1 : 0);
        result = prime * result + (size);
        result = prime * result + ((name != null) ? name.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
