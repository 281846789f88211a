/*
 * Read-only access to a single byte kind code.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeTypedReader
{
    byte getKind();
}
