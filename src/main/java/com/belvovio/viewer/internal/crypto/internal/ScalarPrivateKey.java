package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;
import java.security.PrivateKey;

/**
* Scalar based private key.
*/
public interface ScalarPrivateKey extends KeyBase<CurveParameterSpec>, PrivateKey {

    /**
     * Return the scalar value.
     *
     * @return scalar value.
     */
	BigInteger getS();

}
