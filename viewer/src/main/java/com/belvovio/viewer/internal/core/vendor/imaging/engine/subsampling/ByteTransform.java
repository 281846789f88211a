/*
 * Contract for turning one byte array into another, implemented by the packers and by
 * PassthroughTransform.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling;

public interface ByteTransform {

    byte[] transform(byte[] buffer);

}
