/*
 * Contract for moving a whole array's elements into or out of a ByteBuffer; only classes in this
 * package can extend it.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import java.nio.ByteBuffer;

public abstract class ArraySerializer {
    ArraySerializer() {
    }

    public abstract void write(Object array, ByteBuffer buffer);

    public abstract void read(Object array, ByteBuffer buffer);
}
