/*
 * Creates JCA Signature, MessageDigest and AlgorithmParameters instances by algorithm name; each
 * method may throw NoSuchAlgorithmException or NoSuchProviderException when the algorithm or
 * provider is unavailable.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;

public interface CryptoFactory {
    Signature createSignature(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
    
    MessageDigest createMessageDigest(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
    
    AlgorithmParameters createAlgorithmParameters(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;
}
