/*
 * Returns the given byte array itself, with no copy made.
 */
package com.belvovio.viewer.internal.components.engine.toolkit.runtime.bytes;

public class ByteConverter2 {
    public static byte[] asBytes(byte[] value){
        return value;
    }
}
