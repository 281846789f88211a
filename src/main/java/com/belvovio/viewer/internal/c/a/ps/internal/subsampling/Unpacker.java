/*
 * Reverses a packed layout into pixel-interleaved bytes; also reports block size and packed
 * length.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.subsampling;

import com.belvovio.viewer.internal.buffer.ByteSource;

public interface Unpacker
{
	ByteSource unpack(byte[] data);
	ByteSource unpack(ByteSource data);
	int getBlockSize();
	long getPackedLength();
}
