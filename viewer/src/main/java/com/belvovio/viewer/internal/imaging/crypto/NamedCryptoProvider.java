/*
 * Obtains every engine object from the one JCA provider named at construction, passing
 * providerName to each getInstance call. If that name is not registered with
 * java.security.Security, each lookup throws NoSuchProviderException. If the provider is
 * registered but lacks the algorithm, the lookup throws NoSuchAlgorithmException, or
 * CertificateException for certificate factories.
 */
package com.belvovio.viewer.internal.imaging.crypto;

import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class NamedCryptoProvider implements CryptoProvider {
    protected final String providerName;

    /**
     * The name is stored as given and is first checked at lookup time; a null name makes
     * getInstance throw IllegalArgumentException.
     */
    public NamedCryptoProvider(String v) {
        providerName = v;
    }

    @Override
    public AlgorithmParameters getAlgorithmParameters(String algorithmName) throws NoSuchAlgorithmException, NoSuchProviderException {
        return AlgorithmParameters.getInstance(algorithmName, providerName);
    }

    @Override
    public MessageDigest getMessageDigest(String algorithmName) throws NoSuchAlgorithmException, NoSuchProviderException {
        return MessageDigest.getInstance(algorithmName, providerName);
    }

    @Override
    public Signature getSignature(String algorithmName) throws NoSuchAlgorithmException, NoSuchProviderException {
        return Signature.getInstance(algorithmName, providerName);
    }

    @Override
    public CertificateFactory getCertificateFactory(String algorithmName) throws CertificateException, NoSuchProviderException {
        return CertificateFactory.getInstance(algorithmName, providerName);
    }
}
