/*
 * Declares a data source with an element count, a Point2 type, a closed flag, an int index to seek
 * to, and a long offset that can be read and set. It also has skip and range-copy operations and
 * three read methods that each end with an int array argument.
 */
package com.belvovio.viewer.internal.drawing3.internal.streams;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

/**
 * Data source contract
 */
public interface DataSource {
    int getCount();

    Point2 getType();

    boolean isClosed();

    int getIndex();

    void seekTo(int position);

    long getOffset();

    void setOffset(long value);

    void skip(int count);

    void copyRange(int firstIndex, int lastIndex);

    void readInto(ByteBuffer2 sourceSize, int destination, Object destinationSize, int dataSize, int[] dataAmount);

    void readBytes(byte[] destination, int destinationSize, Object dataAmount, int dataSize, int[] expectedDataSize);

    void readElements(Object buffer, int dataSize, int[] expectedDataSize);

}
