/*
 * Decodes a byte array into text in slot 0, returning false on failure.
 */
package com.belvovio.viewer.internal.c.a.cd.g.source;

public interface ByteTextConverter {
    boolean convert(byte[] rawBytes, String[] output);
}
