/*
 * Holds an int value paired with a Measure. The int starts at the constructor argument, and the
 * Measure starts at Integer.MIN_VALUE with two empty strings. equals compares both parts.
 * deepClone first copies the object with Object.clone and then passes that copy to
 * FieldDeepCloner.deepCloneFields.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.DeepCloneable;

public class IndexValue2 implements DeepCloneable, Cloneable {
    private int value;
    private Measure ufe;

    public IndexValue2(final int initialValue) {
        this.value = initialValue;
        this.ufe = new Measure(Integer.MIN_VALUE, "", "");
    }

    /**
     * True only when the int is Integer.MIN_VALUE and the Measure also reports default, so new
     * IndexValue2(0) is not default even if it is never changed.
     */
    boolean isDefault() {
        return this.value == Integer.MIN_VALUE && this.ufe.isDefault();
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(final int value) {
        this.value = value;
    }

    public Measure getUfe() {
        return this.ufe;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        if (obj instanceof IndexValue2) {
            final IndexValue2 other = (IndexValue2) obj;
            result = (this.value == other.getValue() && this.ufe.equals(other.getUfe()));
        }
        return result;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object deepClone() throws Exception {
        final Object clone = this.memberwiseClone();
        FieldDeepCloner.deepCloneFields(clone);
        return clone;
    }

    /**
     * Object.clone works here because the class implements Cloneable, and the checked exception is
     * rethrown unchecked.
     */
    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
