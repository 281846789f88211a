/*
 * Builds an output encryptor for a content-encryption algorithm named by its OID: it generates a
 * fresh secret key, starts a cipher in encryption mode and records the algorithm identifier with
 * its parameters. The builder only holds settings: algorithm, key size, provider helper and random
 * source. All the work happens when build constructs the inner encryptor, which reads the helper
 * through the enclosing instance, so setters must be called before build. The resulting encryptor
 * wraps output streams with its cipher and exposes the generated key so it can be wrapped for
 * recipients.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.crypto2;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.AlgorithmId;
import com.belvovio.viewer.internal.c.a.pd.internal.cipherio.EncryptingOutputStream;
import com.belvovio.viewer.internal.c.a.pd.internal.cms.CmsException;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.DefaultHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.NamedHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.ProviderHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jcekeys.GenericJceKey;
import com.belvovio.viewer.internal.c.a.pd.internal.oid.ObjectIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.operator.DefaultKeySizeProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.operator.GenericKey;
import com.belvovio.viewer.internal.c.a.pd.internal.operator.KeySizeProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.operator.OutputEncryptor;

import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class ContentEncryptorBuilder {
    /**
     * Supplies a per-algorithm key size when the caller gives none. A negative result means no
     * default is known.
     */
    private static final KeySizeProvider DEFAULT_KEY_SIZE = DefaultKeySizeProvider.INSTANCE;
    
    /**
     * Key size in bits. The one-argument constructor passes -1, which asks for the algorithm
     * default.
     */
    private final int keySize;
    private final ObjectIdentifier algorithmIdentifier;
    private JcaHelper helper = new JcaHelper(new DefaultHelper());
    /**
     * Optional. While it is null, each built encryptor creates its own SecureRandom.
     */
    private SecureRandom random;
    
    public ContentEncryptorBuilder(final ObjectIdentifier algorithmIdentifier) {
        this(algorithmIdentifier, -1);
    }
    
    public ContentEncryptorBuilder(final ObjectIdentifier algorithmIdentifier, final int keySize) {
        this.algorithmIdentifier = algorithmIdentifier;
        this.keySize = keySize;
    }
    
    public ContentEncryptorBuilder setProvider(final Provider provider) {
        this.helper = new JcaHelper(new ProviderHelper(provider));
        return this;
    }
    
    public ContentEncryptorBuilder setProviderName(final String name) {
        this.helper = new JcaHelper(new NamedHelper(name));
        return this;
    }
    
    public ContentEncryptorBuilder setRandom(final SecureRandom random) {
        this.random = random;
        return this;
    }
    
    /**
     * Each call generates a new key and a new cipher, so every encryptor gets its own key.
     */
    public OutputEncryptor build() throws CmsException {
        return new ContentEncryptor(this.algorithmIdentifier, this.keySize, this.random);
    }
    
    /**
     * Holds one cipher, one key and one algorithm identifier for the life of the encryptor. The
     * same cipher instance is passed to every stream that wrap returns.
     */
    private class ContentEncryptor implements OutputEncryptor
    {
        private Cipher cipher;
        private SecretKey secretKey;
        private AlgorithmId keyParameters;
        
        ContentEncryptor(final ObjectIdentifier contentEncryptionAlgorithm, int keySizeInBits, SecureRandom random) throws CmsException {
            final KeyGenerator keyGen = ContentEncryptorBuilder.this.helper.createKeyGenerator(contentEncryptionAlgorithm);
            if (random == null) {
                random = new SecureRandom();
            }
            
            // A negative size means: use the default size for the algorithm, if one is known
            if (keySizeInBits < 0) {
                keySizeInBits = ContentEncryptorBuilder.DEFAULT_KEY_SIZE.getKeySize(contentEncryptionAlgorithm);
            }
            
            // A size that is still negative after the default lookup leaves the choice to the
            // generator's own default. Example: with keySize -1, a known default of 128 leads to
            // init(128, random), and no known default leads to init(random).
            if (keySizeInBits < 0) {
                keyGen.init(random);
            } else {
                keyGen.init(keySizeInBits, random);
            }
            
            this.cipher = ContentEncryptorBuilder.this.helper.createCipher(contentEncryptionAlgorithm);
            this.secretKey = keyGen.generateKey();
            // The helper may generate parameters such as an IV from the key and the random source.
            // If it returns null, the cipher picks its own parameters during init.
            AlgorithmParameters algParams = ContentEncryptorBuilder.this.helper.generateParameters(contentEncryptionAlgorithm, this.secretKey, random);
            try {
                // 1 = Cipher.ENCRYPT_MODE
                this.cipher.init(1, this.secretKey, algParams, random);
            }
            catch (GeneralSecurityException e) {
                throw new CmsException("unable to initialize cipher: " + e.getMessage(), e);
            }
            
            // When no parameters were supplied, the code reads back the ones the cipher created
            // during init, so the recorded identifier carries the parameters actually used for
            // encryption.
            if (algParams == null) {
                algParams = this.cipher.getParameters();
            }
            
            // Combines the OID and the parameters into the identifier returned by getAlgorithmId
            // and bundled with the key by getKey.
            this.keyParameters = ContentEncryptorBuilder.this.helper.getAlgorithmId(contentEncryptionAlgorithm, algParams);
        }
        
        public AlgorithmId getAlgorithmId() {
            return this.keyParameters;
        }
        
        public OutputStream wrap(final OutputStream dOut) {
            return new EncryptingOutputStream(dOut, this.cipher);
        }
        
        /**
         * Pairs the raw secret key with its algorithm identifier so the key can be handed on for
         * wrapping.
         */
        public GenericKey getKey() {
            return new GenericJceKey(this.keyParameters, this.secretKey);
        }
    }
}
