package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.c.a.e.a.core.Type2;

/**
 * Discovers the attributes of a field and provides access to field metadata.
 */

public abstract class FieldMember extends Member {

    /**
     * Returns the attribute flags of this field.
     *
     * @return the attribute flags of this field.
     */
    public abstract int getAccess();


    protected FieldMember() {
    }

    @Override
    public int getKind() {
        // Kind code 4 marks fields.
        return 4;
    }

    /**
     * Gets a value indicating whether the final flag is set for this field.
     *
     * @return true if the final flag is set; otherwise, false.
     */
    public boolean isFinal() {
        return (getAccess() & java.lang.reflect.Modifier.FINAL) != 0;
    }

    /**
     * Gets a value indicating whether the field is protected internal.
     *
     * @return true if the low three access bits equal 6; otherwise, false.
     */
    public boolean isProtectedInternal() {
        // Only the 0x7 bits are examined, e.g. 0x16 matches and 0x7 does not.
        return (getAccess() & 0x0007) == 0x0006;
    }

    /**
     * Gets the type of this field object.
     *
     * @return The type of this field object.
     */
    public abstract Type2 getFieldType();

    /**
     * Returns the value of the field supported by the given object.
     *
     * @param obj - The object whose field value will be returned.
     * @return An Object containing the value of the field reflected by this
     * instance.
     */
    public abstract Object getValue(Object obj);
}
