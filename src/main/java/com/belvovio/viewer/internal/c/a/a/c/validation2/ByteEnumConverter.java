/*
 * Fixes EnumConverter's enum code at 256 through a no-argument constructor.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class ByteEnumConverter extends EnumConverter {
    public ByteEnumConverter() {
        super(256);
    }
}
