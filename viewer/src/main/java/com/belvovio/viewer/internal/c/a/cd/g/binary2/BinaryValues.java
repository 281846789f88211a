/*
 * Holds one shared, writable boxed Byte array of 0 and 1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.binary2;

public final class BinaryValues {

    public static final Byte[] zeroOneBytes = new Byte[] { (byte) 0, (byte) 1 };

}
