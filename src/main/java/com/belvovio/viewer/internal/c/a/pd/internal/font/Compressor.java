/*
 * Static, null-checked entry points to the LZMA coder classes: compress passes data to
 * LzmaDecoder.decode, while compressDefault and compressWithWindow encode it with LzmaEncoder, the
 * latter bounding copy distance by the caller's value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

class Compressor {

    public static byte[] compress(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        return new LzmaDecoder().decode(data);
    }

    public static byte[] compressDefault(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        return new LzmaEncoder().encode(data);
    }

    public static byte[] compressWithWindow(byte[] data, int maxCopyDistance) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        // A distance of 0 or less is rejected before any encoder is built.
        if (maxCopyDistance < 1) {
            throw new ArgumentException3("Max copy distance must be at least 1", "maxCopyDistance");
        }

        return new LzmaEncoder(maxCopyDistance).encode(data);
    }
}
