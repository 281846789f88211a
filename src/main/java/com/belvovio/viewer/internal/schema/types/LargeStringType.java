package com.belvovio.viewer.internal.schema.types;

/**
 * SizedType subtype that passes 512 to its base constructor.
 */
public class LargeStringType extends SizedType {
    public LargeStringType() {
        super(512);
    }
}
