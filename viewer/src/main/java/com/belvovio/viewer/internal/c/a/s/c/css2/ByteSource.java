/*
 * Supplies a byte array through its single getBytes method.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

public interface ByteSource {
    byte[] getBytes();
}
