/*
 * Byte array view with unboxed get and set by int or long index. It can also copy from an
 * ImageSource, whole or as an offset and count range, and read a counted range from one.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.vendor.engine.ps.framework.io.ImageSource;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.arrays.IArray;

public interface ByteSource extends IArray<Byte> {
    byte getValue(int index);

    void setValue(int index, byte value);

    byte getValue(long index);

    void setValue(long index, byte value);

    void copyFrom(ImageSource source);

    void copyFrom(ImageSource source, long offset, long count);

    int readFrom(ImageSource source, long offset, long count);
}
