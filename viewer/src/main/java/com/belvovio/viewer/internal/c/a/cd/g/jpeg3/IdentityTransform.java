/*
 * Returns the input array itself; width and height are ignored.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

public class IdentityTransform implements ByteTransform {
    @Override
    public byte[] transform(byte[] data, int width, int height) {
        return data;
    }
}
