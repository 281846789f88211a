/*
 * Decrypts PKCS#1-padded data with an RSA key through RsaHelper. The key can be passed to the
 * constructor or set later, but it must be set before decrypt runs. Decrypting with no key, or
 * getting a null result from the helper, raises an exception.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.CryptographicException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.runtime.system.security.crypto.RsaHelper;
import com.belvovio.viewer.internal.core.runtime.system.security.crypto.SR;

public class RsaPkcs1Decryptor extends AsymmetricTransform {
    private RsaKey rsaKey;

    public RsaPkcs1Decryptor() {
    }

    public RsaPkcs1Decryptor(AsymmetricKey _key) {
        setKey(_key);
    }

    public byte[] decrypt(byte[] input) {
        // With no key set, this throws InvalidStateException before any decoding is tried.
        if (rsaKey == null) {
            throw new InvalidStateException(SR.GetString("No key pair available."));
        }

        byte[] ret = RsaHelper.decryptPkcs1(rsaKey, input);
        // A null result from the helper is how a decoding failure shows up here, and it is turned
        // into a CryptographicException.
        if (ret == null)
            throw new CryptographicException(SR.GetString("PKCS1 decoding error."));

        return ret;
    }

    public void setKey(AsymmetricKey key) {
        // A key that isn't an RsaKey throws ClassCastException here. Null is accepted, and a later
        // decrypt call then fails.
        rsaKey = (RsaKey) key;
    }
}
