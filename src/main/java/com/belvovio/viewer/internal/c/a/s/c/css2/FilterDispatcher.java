/*
 * Maps a filter id to a digest of the data: 0 uses HashAlgorithm, 1 uses Sha256Hasher, and any
 * other id throws ArgumentOutOfRangeException2.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.cipher.HashAlgorithm;

class FilterDispatcher {
    static byte[] applyFilter(int filterId, byte[] data) {
        switch (filterId) {
        case 0:
            return new HashAlgorithm().computeHash(data);
        case 1:
            return new Sha256Hasher().hash(data);
        }
        throw new ArgumentOutOfRangeException2();
    }
}
