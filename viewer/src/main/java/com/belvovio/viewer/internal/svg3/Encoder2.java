/*
 * Three operations that each turn a byte array plus a string into a string; encodeRange also takes
 * an offset.
 */
package com.belvovio.viewer.internal.svg3;

public interface Encoder2
{
    String encode(final byte[] bytes, final String value);
    
    String encodeRange(final byte[] bytes, final int offset, final String value);
    
    String encodeLegacy(final byte[] bytes, final String value);
}
