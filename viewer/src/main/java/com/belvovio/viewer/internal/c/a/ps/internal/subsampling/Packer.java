/*
 * Rearranges pixel-interleaved bytes into a packed layout, reporting block size and packed length.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.subsampling;

public interface Packer
{
	byte[] transform(byte[] data);
    int getBlockSize();
    long getPackedLength();
}
