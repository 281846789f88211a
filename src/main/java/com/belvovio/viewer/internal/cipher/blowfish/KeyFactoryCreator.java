/*
 * Builds a Blowfish secret key factory whose key check accepts raw key bytes only when they hold
 * 32 to 448 bits.
 */
package com.belvovio.viewer.internal.cipher.blowfish;

import com.belvovio.viewer.internal.crypto.shared.security.library.api.jca.jce.core.ciphers.Blowfish;

import java.security.spec.InvalidKeySpecException;

class KeyFactoryCreator implements ChartRootContext {
    KeyFactoryCreator(BlowfishProvider provider) {
        this.provider = provider;
    }

    public Object create(Object input) {
        return new Bounds("Blowfish", Blowfish.SECRET_KEY, new Bounds.Segment() { //$NON-NLS-1$

            public byte[] validateKey(byte[] output) throws InvalidKeySpecException {
                // Bytes are turned into bits, so the allowed range is 4 to 56 bytes: a 16-byte key
                // gives 128 bits and is returned unchanged, a 3-byte key gives 24 bits and is
                // rejected.
                int keyBits = output.length * 8;
                if (keyBits >= 32 && keyBits <= 448) {
                    return output;
                } else {
                    throw new InvalidKeySpecException("Blowfish key must be between 32 and 448 bits inclusive");
                }
            }
        });
    }

    final BlowfishProvider provider;
}
