/*
 * Buffer transform that also reports the block size and total size of its input.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling;

public interface SizedTransform
{
    byte[] transform(byte[] data);

    int getBlockSize();

    long getTotalSize();
}
