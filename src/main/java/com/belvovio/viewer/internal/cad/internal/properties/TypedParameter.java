/*
 * Generic base that keeps a current value, an optional default value and three flag bits in one
 * byte. getValueOrDefault chooses between the two values from the first two bits. setType, getType
 * and isEmpty use the third bit, which can only be 0 or 1.
 */
package com.belvovio.viewer.internal.cad.internal.properties;

import com.belvovio.viewer.internal.cad.engine.core.internal.Exceptions.NotImplementedException;

/**
 * Provides base functionality for parameter of typed dxf entities
 */
public abstract class TypedParameter<T> extends DxfParameter {
    /**
     * Bit positions inside flags: bit 0 is set by setDefaultValue, bit 1 by setValue or
     * setDefaultUsed, and bit 2 by setType.
     */
    private static final int VALUE_SET_BIT = 0;
    private static final int DEFAULT_USED_BIT = 1;
    private static final int TYPE_BIT = 2;
    private T value;
    private T defaultValue;

    /**
     * Bit mask
     */
    private byte flags = 0;

    public TypedParameter(int code) {
        super(code);
    }

    public TypedParameter(int code, int parameterType) {
        super(code, parameterType);
    }

    public TypedParameter() {
    }

    public TypedParameter(int code, int parameterType, T defaultValue) {
        this.setCode(code);
        this.setType(parameterType);
        this.setDefaultValue(defaultValue);
    }


    /**
     * Gets parameter value or default value.
     */
    public final T getValueOrDefault() {
        // Returns the default only while a default was assigned and no value was. For example,
        // with default 7 and nothing set it gives 7, and after setValue(3) it gives 3. With no
        // default it gives the raw value from setValueRaw.
        if (!isDefaultUsed() && this.isValueSet()) {
            return this.defaultValue;
        } else {
            return this.value;
        }
    }

    /**
     * setValue data into parameter
     */
    public final void setValue(T value) {
        // Once this flag is set, getValueOrDefault no longer returns the default, even if the new
        // value is null.
        this.setDefaultUsed(true);
        this.value = value;
    }

    /**
     * Gets default value of type of current parameter.
     */
    public final T getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * setValue data into default value
     */
    public final void setDefaultValue(T value) {
        this.flags = setBit(this.flags, VALUE_SET_BIT);
        this.defaultValue = value;
    }

    /**
     * Returns true when a default value was assigned.
     */
    @Override
    public boolean isValueSet() {
        return testBit(this.flags, VALUE_SET_BIT);
    }

    @Override
    public boolean isDefaultUsed() {
        return testBit(this.flags, DEFAULT_USED_BIT);
    }

    @Override
    public int getType() {
        return boolToInt(testBit(this.flags, TYPE_BIT));
    }

    @Override
    public void setType(int value) {
        // intToBool accepts only 0 and 1, so any other type number throws NotImplementedException
        // instead of being stored.
        this.flags = intToBool(value) ? setBit(this.flags, TYPE_BIT) : clearBit(this.flags, TYPE_BIT);
    }

    /**
     * Marks whether a value was assigned explicitly.
     */
    @Override
    public void setDefaultUsed(boolean value) {
        this.flags = value ? setBit(this.flags, DEFAULT_USED_BIT) : clearBit(this.flags, DEFAULT_USED_BIT);
    }

    @Override
    public boolean isEmpty() {
        return this.getType() == 0;
    }

    /**
     * setValue given target object into parameter
     */
    @Override
    public void setObject(Object value) {
        // The cast to T is unchecked, so a value of the wrong class is stored here and only fails
        // when it is later read as T.
        this.setValue((T) value);
    }

    private static byte setBit(byte value, int bit) {
        return (byte) ((value & 0xff) | (1 << bit));
    }

    private static byte clearBit(byte value, int bit) {
        return (byte) ((value & 0xff) & ~(1 << bit));
    }

    private static boolean testBit(byte value, int bit) {
        return ((value & 0xff) & (1 << bit)) != 0;
    }

    private static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    private static boolean intToBool(int value) {
        switch (value) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Stores the starting value without touching the flags, so a following getValueOrDefault still
     * prefers an assigned default.
     */
    protected final void setValueRaw(T value) {
        this.value = value;
    }
}
