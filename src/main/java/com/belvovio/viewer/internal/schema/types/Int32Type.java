package com.belvovio.viewer.internal.schema.types;

/**
 * StreamFactory subtype whose only change is reporting type code 32.
 */
public class Int32Type extends StreamFactory {
    @Override
    public int getTypeCode() {
        return 32;
    }
}
