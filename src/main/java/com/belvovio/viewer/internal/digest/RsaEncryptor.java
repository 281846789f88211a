/*
 * Encrypts bytes with an RSA operation delegated to RsaEngine, using the key given at construction
 * and a random source created on first use.
 */
package com.belvovio.viewer.internal.digest;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.InvalidCryptoOperationException;
import com.belvovio.viewer.internal.core.shared.runtime.system.security.ResourceStrings;
import com.belvovio.viewer.internal.core.shared.runtime.system.security.RsaEngine;

public class RsaEncryptor extends AsymmetricTransform {

    private RsaKey rsaKey;
    private RandomBase random;

    /**
     * Leaves rsaKey unset; because setKey is private, encrypt on such an instance always throws
     * InvalidCryptoOperationException.
     */
    public RsaEncryptor() {
    }

    public RsaEncryptor(com.belvovio.viewer.internal.digest.IKey key) {
        this();
        setKey(key);
    }

    /**
     * Checks the data first and then the key, before creating the random source lazily and
     * delegating.
     */
    public byte[] encrypt(byte[] rgbData) {
        if (rgbData == null) {
            throw new ArgumentNullException2("rgbData");
        }
        if (this.rsaKey == null) {
            String msg = ResourceStrings.get("No RSA key specified");
            throw new InvalidCryptoOperationException(msg);
        }
        if (this.random == null) {
            this.random = RandomBase.createDefault();
        }
        return RsaEngine.encrypt(this.rsaKey, this.random, rgbData);
    }

    private void setKey(com.belvovio.viewer.internal.digest.IKey key) {
        if (key == null) {
            throw new ArgumentNullException2("key");
        }
        // A key that is not an RsaKey throws ClassCastException.
        this.rsaKey = ((com.belvovio.viewer.internal.digest.RsaKey) key);
    }
}
