/*
 * Contract for unpacking transforms that also report their input layout: bytes per block and total
 * expected bytes.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling;

public interface SizedByteTransform {

    int getBlockSize();

    long getTotalSize();

    byte[] transform(byte[] data);

}
