/*
 * Declares the abstract byte-level read and write, region-decoding and size operations that
 * concrete RasterBase subclasses must provide.
 */
package com.belvovio.viewer.internal.shapes;

abstract class RasterSource extends RasterBase {
    abstract byte[] readBytes(int count);

    abstract int readUnsignedShort(int index);

    abstract int readUnsignedByte(int index);

    abstract int writeBytes(byte[] bytes);

    abstract int decodeRegion(int x, int y, int width, int height, int offset);

    abstract int decodeRegionFlipped(int x, int y, int width, int height, int offset, boolean flip);

    abstract int size();
}
