/*
 * Gives values an identity based only on getType(). Two instances are equal when
 * ArchiveUtil.isSameClass accepts them and they report the same type, and the hash is that type
 * code.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

abstract class CloneableValue2 implements Cloneable {

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!ArchiveUtil.isSameClass(this, obj)) return false;

        CloneableValue2 other = (CloneableValue2)obj;
        if (other.getType() == getType()) {
            return true;
        }

        return false;
    }

    abstract int getType();

    @Override
    public int hashCode() {
        return getType();
    }

    CloneableValue2 cloneValue() {
        return (CloneableValue2)this.memberwiseClone();
    }

    /**
     * Makes a shallow copy through Object.clone. The class is Cloneable, and the checked exception
     * is rethrown unchecked.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
