/*
 * Abstract callback handed a context, a data slice and a length.
 */
package com.belvovio.viewer.internal.layout6;

abstract class RecordVisitor {
    public abstract void accept(Context context, ByteSlice2 data, int length);
}
