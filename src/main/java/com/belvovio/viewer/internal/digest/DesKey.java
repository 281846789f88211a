/*
 * Supplies key handling for a cipher with a 64-bit block, a default 192-bit key and 8-bit
 * feedback, refusing weak keys both when a key is set and when one is generated on demand.
 * isWeakKey accepts only 16- or 24-byte keys and flags a key whose 8-byte parts repeat. create and
 * createDefault look up instances by class name in AlgorithmRegistry.
 */
package com.belvovio.viewer.internal.digest;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.CryptographicException2;
import com.belvovio.viewer.internal.core.shared.runtime.system.security.ResourceStrings;

public abstract class DesKey extends CipherAlgorithm {

    protected DesKey() {
        this.keySize = 192;
        this.blockSize = 64;

        this.feedbackSize = 8;

        this.legalKeySizes = new KeySizes[1];
        this.legalKeySizes[0] = new KeySizes(128, 192, 64);

        this.legalBlockSizes = new KeySizes[1];
        this.legalBlockSizes[0] = new KeySizes(64, 64, 0);
    }

    @Override
    public byte[] getKey() {
        // The first read generates a key, retrying until it is not weak; a copy is returned so
        // callers cannot change the stored key.
        if (this.key == null) {
            generateKey();
            while (isWeakKey(this.key)) {
                generateKey();
            }
        }
        return (byte[]) this.key.clone();
    }

    @Override
    public void setKey(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException2("Key");
        }
        // The weak check also throws for a key whose length is not 16 or 24 bytes, before keySize
        // is derived from the length.
        if (isWeakKey(value)) {
            throw new CryptographicException2(ResourceStrings.get("Weak Key"));
        }
        this.key = ((byte[]) value.clone());
        this.keySize = value.length * 8;
    }

    /**
     * A 16-byte key is weak when its two halves match; a 24-byte key is weak when bytes 0 to 7
     * equal bytes 8 to 15, or bytes 8 to 15 equal bytes 16 to 23. Null or any other length throws.
     */
    public static boolean isWeakKey(byte[] rgbKey) {
        if (rgbKey == null) {
            throw new CryptographicException2(ResourceStrings.get("Null Key"));
        }
        if (rgbKey.length != 16) {
            if (rgbKey.length == 24) {
                boolean weakKey1 = true;
                for (int i = 0; i < 8; i++) {
                    if (rgbKey[i] != rgbKey[(i + 8)]) {
                        weakKey1 = false;
                        break;
                    }
                }
                if (!weakKey1) {
                    for (int i = 8; i < 16; i++) {
                        if (rgbKey[i] != rgbKey[(i + 8)]) {
                            return false;
                        }
                    }
                }
                return true;
            }
            throw new CryptographicException2(ResourceStrings.get("Wrong Key Length"));
        }
        for (int i = 0; i < 8; i++) {
            if (rgbKey[i] != rgbKey[(i + 8)]) {
                return false;
            }
        }
        return true;
    }

    public static DesKey createDefault() {
        return create(TripleDesAlgorithm.class.getName());
    }

    public static DesKey create(String algName) {
        // Throws ClassCastException if the registry returns an object that is not a DesKey.
        return (DesKey) AlgorithmRegistry.get(algName);
    }
}
