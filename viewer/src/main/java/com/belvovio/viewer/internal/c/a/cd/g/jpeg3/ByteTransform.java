/*
 * Declares a byte-buffer transform that receives a width and height.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

public interface ByteTransform {
    byte[] transform(byte[] data, int width, int height);
}
