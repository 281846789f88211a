/*
 * Maps one byte buffer to another; implemented by the packing and passthrough transforms.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.subsampling;

public interface ChannelTransform
{
    byte[] transform(byte[] data);
}
