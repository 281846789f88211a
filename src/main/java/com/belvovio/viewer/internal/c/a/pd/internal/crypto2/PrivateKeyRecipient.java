/*
 * Decrypts enveloped content for a recipient that holds a private key. createDecryptor first
 * unwraps the encrypted content-encryption key with the private key. It then builds a content
 * cipher from that key and the data algorithm identifier, and returns a decryptor that wraps input
 * streams with the cipher. The provider choice is stored twice: as a helper for the content
 * cipher, and as the raw provider or name, which is passed to the key unwrapper created on each
 * call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.crypto2;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.AlgorithmId;
import com.belvovio.viewer.internal.c.a.pd.internal.cipherio.DecryptingInputStream;
import com.belvovio.viewer.internal.c.a.pd.internal.cms.CmsException;
import com.belvovio.viewer.internal.c.a.pd.internal.cms.RecipientDecryptor;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.DefaultHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.NamedHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.ProviderHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jcekeys.KeyUnwrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.operator.InputDecryptor;
import com.belvovio.viewer.internal.c.a.pd.internal.operator.OperatorException;

import java.io.InputStream;
import java.security.Key;
import java.security.PrivateKey;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PrivateKeyRecipient implements RecipientDecryptor {
    private PrivateKey privateKey;
    private JcaHelper helper = new JcaHelper(new DefaultHelper());
    
    /**
     * At most one of provider and providerName is non-null because each setter clears the other.
     * Both null means the default provider lookup.
     */
    private Provider provider = null;
    private String providerName = null;
    
    public PrivateKeyRecipient(final PrivateKey privateKey) {
        this.privateKey = privateKey;
    }
    
    public PrivateKeyRecipient setProvider(final Provider provider) {
        this.helper = new JcaHelper(new ProviderHelper(provider));
        this.provider = provider;
        this.providerName = null;
        return this;
    }
    
    public PrivateKeyRecipient setProviderName(final String providerName) {
        this.helper = new JcaHelper(new NamedHelper(providerName));
        this.provider = null;
        this.providerName = providerName;
        return this;
    }
    
    /**
     * Turns the unwrapped bytes into a secret key named by the data algorithm's OID string, ready
     * for the content cipher. Operator failures, such as a wrong private key or a corrupt wrapped
     * key, are rethrown as CmsException.
     */
    private Key unwrapKey(final AlgorithmId keyEncAlg, final AlgorithmId dataEncAlg, final byte[] encryptedContentKey) throws CmsException {
        try {
            final KeyUnwrapper envUnc = new KeyUnwrapper(keyEncAlg, this.privateKey);
            if (this.provider != null) {
                envUnc.setProvider(this.provider);
            }
            if (this.providerName != null) {
                envUnc.setProviderName(this.providerName);
            }

            // The unwrapped key's representation is cast to a byte array, so any other
            // representation type fails with ClassCastException.
            return new SecretKeySpec((byte[])envUnc.unwrap(dataEncAlg, encryptedContentKey).getRepresentation(), dataEncAlg.getAlgorithm().getId());
        }
        catch (OperatorException e) {
            throw new CmsException("key invalid in message: " + e.getMessage(), e);
        }
    }
    
    /**
     * The key is unwrapped at once, so a bad key fails here rather than while the stream is read.
     * The anonymous decryptor captures dataCipher, so every stream returned by wrap shares that
     * one cipher instance.
     */
    public InputDecryptor createDecryptor(final AlgorithmId keyEncAlg, final AlgorithmId dataEncAlg, final byte[] encryptedContentKey) throws CmsException {
        final Key secKey = this.unwrapKey(keyEncAlg, dataEncAlg, encryptedContentKey);
        final Cipher dataCipher = this.helper.createContentCipher(secKey, dataEncAlg);
        return new InputDecryptor() {
            public AlgorithmId getAlgorithmId() {
                return dataEncAlg;
            }
            
            public InputStream wrap(final InputStream encData) {
                return new DecryptingInputStream(encData, dataCipher);
            }
        };
    }
}
