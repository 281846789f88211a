package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.external.messaging.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * This class contains properties
 */

public class MetadataProperty implements Comparable {
    private PropertyName key;
    private String value;
    private boolean primary;

    public final boolean isPrimary() {
        return primary;
    }

    public final void setPrimary(boolean primary) {
        this.primary = primary;
    }

    /**
     * Key associated with the value
     *
     * @return Returns key associated with the value
     */
    public final PropertyName getKey() {
        return key;
    }

    /**
     * Key associated with the value
     *
     * @param key Key associated with the value
     */
    public final void setKey(PropertyName key) {
        this.key = key;
    }

    /**
     * The value of the property
     *
     * @return Returns value of the property
     */
    public final String getValue() {
        return value;
    }

    /**
     * The value of the property
     *
     * @param value The value of the property
     */
    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets string representation of the object
     *
     * @return String representation of the object
     */
    @Override
    public String toString() {
        return StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]
                {
                        key, value
                });
    }

    /**
     * Serves as a hash function
     *
     * @return A hash code for the current object
     */
    @Override
    public int hashCode() {
        return (value == null ? 0 : value.hashCode());
    }

    /**
     * Returns value indicating it this instance of MetadataProperty corresponds to the other instance.
     * MetadataProperty verifies that string representation of both objects (keys and values) are same.
     *
     * @param other An object to compare with this instance.
     * @return True if this instance of MetadataProperty corresponds to the other instance otherwise false.
     */
    public final boolean matchesProperty(MetadataProperty other) {
        if (other == null) {
            return false;
        }

        return StringHelper.valueEquals(this.toString(), other.toString());
    }

    /**
     * Determines whether the specified object is a MetadataProperty that corresponds to this instance
     *
     * @param obj An object to compare with this instance.
     * @return True if object corresponds to this instance of MetadataProperty
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!TypeHelper.isInstanceOf(obj, MetadataProperty.class)) {
            return false;
        }

        return matchesProperty((MetadataProperty) obj);
    }

    /**
     * Compares the value of this instance of MetadataProperty with the value of another MetadataProperty
     *
     * @param other MetadataProperty value or null to compare with
     * @return 1 if other is null, otherwise the result of comparing both values
     */
    public final int compareValue(MetadataProperty other) {
        if (other == null) {
            return 1;
        }

        return StringHelper.compareWithComparison(this.getValue(), other.getValue(), (short) 3);
    }

    /**
     * Compares the value of this instance of MetadataProperty with the value of another MetadataProperty
     *
     * @param other MetadataProperty value or null to compare with
     * @return 1 if other is null, otherwise the result of comparing both values
     */
    @Override
    public int compareTo(Object other) {
        return this.compareValue((MetadataProperty) other);
    }
}
