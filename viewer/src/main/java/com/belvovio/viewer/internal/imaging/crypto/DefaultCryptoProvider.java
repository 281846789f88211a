/*
 * Obtains each engine object from the getInstance overload that takes no provider, so the JCA
 * picks the first installed provider that supports the requested algorithm. Because no provider
 * name is involved, no method declares NoSuchProviderException. For getCertificateFactory, the
 * argument is a certificate type such as "X.509" rather than an algorithm.
 */
package com.belvovio.viewer.internal.imaging.crypto;

import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class DefaultCryptoProvider implements CryptoProvider {
    @Override
    public AlgorithmParameters getAlgorithmParameters(String algorithmName) throws NoSuchAlgorithmException {
        return AlgorithmParameters.getInstance(algorithmName);
    }

    @Override
    public MessageDigest getMessageDigest(String algorithmName) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithmName);
    }

    @Override
    public Signature getSignature(String algorithmName) throws NoSuchAlgorithmException {
        return Signature.getInstance(algorithmName);
    }

    @Override
    public CertificateFactory getCertificateFactory(String algorithmName) throws CertificateException {
        return CertificateFactory.getInstance(algorithmName);
    }
}
