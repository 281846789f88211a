package com.belvovio.viewer.internal.cad.internal.properties;

import com.belvovio.viewer.internal.cad.dxf2.Variant;

/**
 * Provides base functionality for parameter of dxf entities
 */
public abstract class DxfParameter {
    /**
     * Null until setName is called. createFromReader, createFromObject and createWithValue set it.
     */
    private String name;
    protected int code;

    public DxfParameter(int code, int defaultParameterType) {
        this.code = code;
        this.setType(defaultParameterType);
    }

    public DxfParameter(int code) {
        this.code = code;
        this.setType(0);
    }

    public DxfParameter(int code, Object defaultValue) {
        this.code = code;
    }

    public DxfParameter() {
        this.setType(0);
    }

    /**
     * Gets type of current parameter.
     */
    public abstract int getType();

    /**
     * setValue type into current parameter
     */
    public abstract void setType(int type);

    /**
     * Returns true when a default value was assigned.
     */
    public abstract boolean isValueSet();

    /**
     * Returns true when the type of current parameter is zero.
     */
    public abstract boolean isEmpty();

    /**
     * Returns true when a value was assigned explicitly.
     */
    public abstract boolean isDefaultUsed();

    /**
     * Marks whether a value was assigned explicitly.
     */
    public abstract void setDefaultUsed(boolean value);

    /**
     * Gets name of current parameter.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * setValue name into current parameter
     */
    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Gets value code for dxf parameter.
     */
    public final int getCode() {
        return this.code;
    }

    /**
     * Sets the code and reads the value from the given source.
     *
     * @param code  Parameter code.
     * @param value Source of the value.
     */
    public final void setCodeAndReadFrom(int code, Variant value) {
        // The code is stored before readFrom, so the subclass reads with the new code already in
        // place.
        this.code = code;

        this.readFrom(value);
    }

    /**
     * read parameter from source object .
     */
    public abstract void readFrom(Variant value);

    /**
     * Sets the code and the value of the parameter.
     *
     * @param code  Parameter code.
     * @param value Parameter value.
     */
    public final void setCodeAndObject(int code, Object value) {
        // The code is stored before setObject, the same order as setCodeAndReadFrom.
        this.code = code;
        this.setObject(value);
    }

    /**
     * Sets the code of the parameter.
     *
     * @param code Parameter code.
     */
    public final void setCode(int code) {
        this.code = code;
    }

    /**
     * setValue given target object into parameter
     */
    public abstract void setObject(Object value);


    /**
     * Gets value represented by current dxf parameter.
     */
    public abstract Object getValue();
}
