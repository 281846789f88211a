/*
 * Holds a text label and a `Length2` size and gives a string form and a hash over both. `setSize`
 * attaches a non-negative validator to the stored size.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.validation.NonNegativeValidator;

public class Annotation2 {
    private String label;
    private Length2 size;

    Annotation2() {
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public Length2 getSize() {
        return this.size;
    }

    /**
     * A null argument is ignored and the previous size stays. Otherwise the same instance the
     * caller passed is stored, and its validator is replaced, so the caller's object now rejects
     * negative pixel or millimetre sets.
     */
    void setSize(Length2 value) {
        if (value != null) {
            this.size = value;
            this.size.setValidator(new NonNegativeValidator("SupplementSpace"));
        }
    }

    @Override
    public String toString() {
        return StringUtils.format("\"{0}\"; {1}", new Object[]{this.getLabel(), this.getSize()});
    }

    /**
     * A null or empty label adds 0. The size must have been set, or `getSize().hashCode()` throws
     * a `NullPointerException`.
     */
    int computeHash() {
        int hashCode = -830831890;
        hashCode = hashCode * -1521134295 + (StringUtils.isNullOrEmpty(this.getLabel()) ? 0 : this.getLabel().hashCode());
        return hashCode * -1521134295 + this.getSize().hashCode();
    }
}
