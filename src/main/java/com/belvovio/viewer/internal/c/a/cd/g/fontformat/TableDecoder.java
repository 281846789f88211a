/*
 * Rejects null input, then returns the result of decompressing the bytes with a new
 * MtxDecompressor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class TableDecoder {

    public static byte[] decode(byte[] data) {
        if (data == null)
            throw new ArgumentNullException2("data");
        MtxDecompressor decompressor = new MtxDecompressor();
        return decompressor.decompress(data);
    }
}
