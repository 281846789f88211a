/*
 * Static entry points that reject null input and delegate to a new Lz77Decoder or Lz77Encoder on
 * each call, so no state is shared between calls; encode places no limit on copy distance, while
 * encodeWithDistance caps it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;

class Type1Codec {
    public static byte[] decode(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        return (new Lz77Decoder()).decode(data);
    }

    public static byte[] encode(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        return (new Lz77Encoder()).encode(data);
    }

    public static byte[] encodeWithDistance(byte[] data, int maxCopyDistance) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        // Below 1 no back-reference could be allowed.
        if (maxCopyDistance < 1) {
            throw new ArgumentException("Max copy distance must be at least 1", "maxCopyDistance");
        }
        return (new Lz77Encoder(maxCopyDistance)).encode(data);
    }
}
