/*
 * Delegate type whose fill takes a long array and a long value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public abstract class LongArrayFilter extends com.belvovio.viewer.internal.embedded.engine.drawing.system.Delegate {
    public abstract void fill(long[] array, long value);
}
