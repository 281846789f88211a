/*
 * Abstract base that leaves every operation to subclasses: header and buffer byte accessors, block
 * index and offset lookup, block and data reads, a flags byte and a finished check, plus three
 * package-visible int fields.
 */
package com.belvovio.viewer.internal.shapes;

abstract class BlockCodec
{
    int blockSize;
    int blockCount;
    int position;

    abstract byte[] getHeader();

    abstract byte[] getBuffer();

    abstract int getHeaderSize();

    abstract void setBlockIndex(int value);

    abstract int getBlockOffset(int info);

    abstract int readBlock() throws Exception;

    abstract boolean isFinished();

    abstract byte getFlags();

    abstract byte[] readData() throws Exception;

    abstract void initialize(byte[] messages, int position, int length, String s) throws Exception;
}
