/*
 * Single operation turning one pixel byte layout into another.
 */
package com.belvovio.viewer.internal.c.a.s.c.subsampling;

public interface Converter {
    byte[] convert(byte[] data);
}
