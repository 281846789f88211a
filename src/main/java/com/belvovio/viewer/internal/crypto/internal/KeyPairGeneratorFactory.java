/*
 * Contract for producing key-pair objects, either empty through newPair or set up from a parameter
 * spec, a random source and a pseudo-random flag.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

interface KeyPairGeneratorFactory<T extends KeyPairBase>
{
    T newPair();

    T initPair(boolean usePseudoRandom, AlgorithmParameterSpec spec, SecureRandom random)
            throws InvalidAlgorithmParameterException;
}
