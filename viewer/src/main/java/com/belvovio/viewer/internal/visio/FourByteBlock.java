/*
 * Copies four bytes from a source array, starting at an offset.
 */
package com.belvovio.viewer.internal.visio;

class FourByteBlock
{
    public FourByteBlock(byte[] src, int start)
    {
        // The field initializer runs before this body, so the target array already exists. Fewer
        // than four bytes after start makes arraycopy throw.
        System.arraycopy(src, start, this.bytes, 0, 4);
    }

    private byte[] bytes = new byte[4];

    public byte[] getBytes()
    {
        return this.bytes;
    }
}
