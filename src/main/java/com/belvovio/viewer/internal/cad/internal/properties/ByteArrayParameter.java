package com.belvovio.viewer.internal.cad.internal.properties;

import com.belvovio.viewer.internal.cad.dxf2.Variant;

/**
 * Stores parameter information as byte[]
 */
public class ByteArrayParameter extends TypedParameter<byte[]> {
    /**
     * No starting value is stored, so getBytes returns null until a value is read or set, as with
     * StringParameter.
     */
    public ByteArrayParameter(int code) {
        this.setCode(code);
    }

    public ByteArrayParameter(int code, int parameterType) {
        super(code, parameterType);
    }

    /**
     * Gets parameter value or default value.
     */
    public final byte[] getBytes() {
        return this.getValueOrDefault();
    }

    /**
     * setValue data into parameter
     */
    public final void setBytes(byte[] value) {
        this.setValue(value);
    }

    @Override
    public void readFrom(Variant source) {
        // Reading goes through setValue and so always marks the value as explicitly set.
        this.setBytes(source.asBytes());
    }

    /**
     * Gets value represented by current dxf parameter.
     */
    @Override
    public Object getValue() {
        return this.getBytes();
    }
}
