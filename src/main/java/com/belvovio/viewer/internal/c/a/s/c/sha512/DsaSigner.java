/*
 * Verifies DSA signatures by handing the hash and signature to a key object held as a
 * ContextFactory. setKey, or the constructor that takes a key, must run before verify; without a
 * key, verify throws CryptographicException.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.lib.imaging.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.lib.imaging.system.exceptions.CryptographicException;
import com.belvovio.viewer.internal.lib.imaging.system.components.messages.Messages;

/**
 * DSA signature verification.
 */
public class DsaSigner extends AsymmetricSignature {

    /**
     * The key.
     */
    private ContextFactory key;

    public DsaSigner() {
    }

    public DsaSigner(AsymmetricKey asymmetricKey) {
        this.setKey(asymmetricKey);
    }

    @Override
    public void setHashAlgorithm(String strName) {
        if (strName == null) {
            throw new ArgumentNullException3("strName");
        } else {
            try {
                // Only checks the name: a ClassCastException from the lookup becomes a
                // CryptographicException, and no algorithm is kept on this signer.
                Color2.createByName(strName);
            } catch (ClassCastException e) {
                throw new CryptographicException(Messages.get("DSA requires SHA1"));
            }
        }
    }

    @Override
    public void setKey(AsymmetricKey key) {
        if (key != null) {
            // A key that is not a ContextFactory throws ClassCastException here and leaves any
            // earlier key in place.
            this.key = (ContextFactory) key;
        } else {
            throw new ArgumentNullException3("key");
        }
    }

    @Override
    public boolean verify(byte[] rgbHash, byte[] rgbSignature) {
        if (this.key == null) {
            throw new CryptographicException(Messages.get("missing key"));
        } else {
            return this.key.verify(rgbHash, rgbSignature);
        }
    }
}
