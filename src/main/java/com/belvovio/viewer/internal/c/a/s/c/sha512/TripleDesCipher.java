/*
 * Common setup for Triple DES ciphers: the constructor sets a 192-bit key size and a 64-bit block
 * size. getKey lazily generates a key and regenerates it for as long as isWeakKey reports it weak.
 * setKey rejects null or weak keys. Both getKey and setKey clone the array, so the stored key is
 * never handed to a caller. isWeakKey accepts only 16- or 24-byte keys, which match the 128- and
 * 192-bit sizes listed in the constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.lib.imaging.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.lib.imaging.system.exceptions.InvalidKeyException;
import com.belvovio.viewer.internal.lib.imaging.system.components.messages.Messages;

/**
 * Base class for Triple DES ciphers.
 */
public abstract class TripleDesCipher extends SymmetricCipher {
    protected TripleDesCipher() {
        this.keySize = 192;
        this.blockSize = 64;
        this.feedbackSize = 8;

        this.legalKeySizes = (KeySizes[]) (new KeySizes[]{new KeySizes(128, 192, 64)});
        this.validBlockSizes = (KeySizes[]) (new KeySizes[]{new KeySizes(64, 64, 0)});
    }

    /** Returns a copy of the key, generating a non-weak one if none is set. */
    @Override
    public byte[] getKey() {
        if (this.key == null) {
            this.generateKey();

            while (isWeakKey(this.key)) {
                this.generateKey();
            }
        }

        return (byte[]) ((byte[]) this.key.clone());
    }

    @Override
    public void setKey(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException3("Key");
        } else if (isWeakKey(value)) {
            throw new InvalidKeyException(Messages.get("Weak Key"));
        } else {
            this.key = (byte[]) ((byte[]) value.clone());
            // keySize follows the supplied length in bits, so a 16-byte key sets 128 even though
            // the constructor default is 192.
            this.keySize = value.length * 8;
        }
    }

    /** Returns true if the key's 8-byte parts repeat so that it degenerates to single DES. */
    public static boolean isWeakKey(byte[] rgbKey) {
        if (rgbKey == null) {
            throw new InvalidKeyException(Messages.get("Null Key"));
        } else {
            int index;
            // For 16 bytes, the key is weak exactly when bytes 0-7 equal bytes 8-15.
            if (rgbKey.length == 16) {
                for (index = 0; index < 8; ++index) {
                    if (rgbKey[index] != rgbKey[index + 8]) {
                        return false;
                    }
                }

                return true;
            } else if (rgbKey.length == 24) {
                // For 24 bytes, the key is weak if its first two 8-byte parts match or its last
                // two match. For K1,K2,K1, the first loop stops at a mismatch and the second loop
                // fails at K2 versus K1, so the method returns false.
                boolean flag = true;

                int index1;
                for (index1 = 0; index1 < 8; ++index1) {
                    if (rgbKey[index1] != rgbKey[index1 + 8]) {
                        flag = false;
                        break;
                    }
                }

                if (!flag) {
                    for (index1 = 8; index1 < 16; ++index1) {
                        if (rgbKey[index1] != rgbKey[index1 + 8]) {
                            return false;
                        }
                    }
                }

                return true;
            } else {
                throw new InvalidKeyException(Messages.get("Wrong Key Length"));
            }
        }
    }

    public static TripleDesCipher createDefault() {
        return createByName2(DefaultTripleDesCipher.class.getName());
    }

    public static TripleDesCipher createByName2(String algName) {
        // The created object is cast, so a name whose type is not a TripleDesCipher throws
        // ClassCastException here.
        return (TripleDesCipher) TypeFactory.create(algName);
    }
}
