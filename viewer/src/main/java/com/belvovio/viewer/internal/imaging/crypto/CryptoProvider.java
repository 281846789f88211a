/*
 * Abstracts where JCA engine objects come from: algorithm parameters, message digests, signatures
 * and certificate factories, each looked up by name. DefaultCryptoProvider leaves the choice to
 * the platform's provider search, while NamedCryptoProvider fixes a single provider by name.
 */
package com.belvovio.viewer.internal.imaging.crypto;

import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public interface CryptoProvider {
    AlgorithmParameters getAlgorithmParameters(String algorithmName) throws NoSuchAlgorithmException, NoSuchProviderException;

    MessageDigest getMessageDigest(String algorithmName) throws NoSuchAlgorithmException, NoSuchProviderException;

    Signature getSignature(String algorithmName) throws NoSuchAlgorithmException, NoSuchProviderException;

    CertificateFactory getCertificateFactory(String algorithmName) throws NoSuchProviderException, CertificateException;
}
