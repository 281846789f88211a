/*
 * Declares an entry count, a key lookup, raw bytes, and stream-to-stream and byte-to-byte record
 * conversions.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.io6.ByteStream;

public interface ResourceProvider {
    int getCount();

    boolean hasEntry(String key);

    byte[] getBytes();

    ByteStream copyRecord(ByteStream stream);

    ByteStream readRecord(byte[] loadedBytes, int size);

    byte[] convertBytes(byte[] bytes);
}
