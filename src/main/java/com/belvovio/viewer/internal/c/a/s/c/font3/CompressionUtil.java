/*
 * Decompresses a byte array by passing it to a new CompressedDataDecoder, and rejects a null array
 * with ArgumentNullException3.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.lib.common.sys.exceptions.ArgumentNullException3;

public class CompressionUtil {
    public static byte[] decompress(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException3("data");
        }

        return new CompressedDataDecoder().decode(data);
    }
}
