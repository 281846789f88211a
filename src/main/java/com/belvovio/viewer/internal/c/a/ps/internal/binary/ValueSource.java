/*
 * Supplies a single ReadChunk value through getValue.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

public interface ValueSource {
    ReadChunk getValue();
}
