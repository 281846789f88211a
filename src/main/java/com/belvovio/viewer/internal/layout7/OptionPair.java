/*
 * Value of type 9 holding two optional ColorTransform objects and an enabled flag, with equality
 * and hashing over all three on top of the base value's own.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

final class OptionPair extends CloneableValue2 {
    private ColorTransform first;
    private ColorTransform second;
    private boolean enabled;

    @Override
    final int getType() {
        return 9;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        // The cast assumes super.equals has already returned false for any object that is not an
        // OptionPair.
        OptionPair other = (OptionPair) obj;
        // equalsNullable lets two null transforms compare equal, which matches hashCode, where a
        // null transform adds nothing.
        if (other.enabled != enabled
                || !ArchiveUtil.equalsNullable(other.first, first)
                || !ArchiveUtil.equalsNullable(other.second, second)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int hash = super.hashCode();
        if (first != null) {
            // XOR ignores order, so swapping first and second gives the same hash even though
            // equals tells the two apart; the hashCode contract allows that.
            hash = hash ^ first.hashCode();
        }
        if (second != null) {
            hash = hash ^ second.hashCode();
        }
        hash = hash ^ HashUtils.hashBoolean(enabled);
        return hash;
    }

    final ColorTransform getFirst() {
        return first;
    }

    final void setFirst(ColorTransform value) {
        first = value;
    }

    final ColorTransform getSecond() {
        return second;
    }

    final void setSecond(ColorTransform value) {
        second = value;
    }

    final boolean isEnabled() {
        return enabled;
    }

    final void setEnabled(boolean value) {
        enabled = value;
    }
}
