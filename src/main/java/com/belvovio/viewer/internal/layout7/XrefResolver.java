/*
 * Abstract lookup of shape geometry or cross-reference entries by position.
 */
package com.belvovio.viewer.internal.layout7;

abstract class XrefResolver {

    public abstract ShapeGeometry getNodeAt(long position);

    public abstract XrefEntry getRefAt(long position);
}
