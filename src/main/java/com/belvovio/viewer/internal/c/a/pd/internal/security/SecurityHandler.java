package com.belvovio.viewer.internal.c.a.pd.internal.security;

import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.AesCipher;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Rc4Cipher;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public abstract class SecurityHandler {
    /**
     * Security handler parameters.
     */
    private final SecurityParameters parameters;
    /**
     * Encrypt the Metadata stream or not
     */
    private boolean encryptMetadata = true;
    private PathRecord hashAlgorithm;
    private byte revision;
    private byte[] ownerKey;
    private byte[] userKey;
    private byte[] ownerEntry;
    private byte[] userEntry;
    private byte[] permissions;
    private byte[] encryptionKey;
    private byte[] fileKey;
    /**
     * Encryption key length in bits.
     * 0 means the default key length of the algorithm.
     */
    private int keyLength;

    protected boolean isEncryptMetadata() {
        return encryptMetadata;
    }

    protected void setEncryptMetadata(final boolean encryptMetadata) {
        this.encryptMetadata = encryptMetadata;
    }

    protected PathRecord getHashAlgorithm() {
        return hashAlgorithm;
    }

    protected void setHashAlgorithm(final PathRecord hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    protected byte getRevision() {
        return revision;
    }

    protected void setRevision(final byte revision) {
        this.revision = revision;
    }

    protected byte[] getOwnerKey() {
        return ownerKey;
    }

    protected void setOwnerKey(final byte[] ownerKey) {
        this.ownerKey = ownerKey;
    }

    protected byte[] getUserKey() {
        return userKey;
    }

    protected void setUserKey(final byte[] userKey) {
        this.userKey = userKey;
    }

    protected byte[] getOwnerEntry() {
        return ownerEntry;
    }

    protected void setOwnerEntry(final byte[] ownerEntry) {
        this.ownerEntry = ownerEntry;
    }

    protected byte[] getUserEntry() {
        return userEntry;
    }

    protected void setUserEntry(final byte[] userEntry) {
        this.userEntry = userEntry;
    }

    protected byte[] getPermissions() {
        return permissions;
    }

    protected void setPermissions(final byte[] permissions) {
        this.permissions = permissions;
    }

    protected byte[] getEncryptionKey() {
        return encryptionKey;
    }

    protected void setEncryptionKey(final byte[] encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    protected byte[] getFileKey() {
        return fileKey;
    }

    protected void setFileKey(final byte[] fileKey) {
        this.fileKey = fileKey;
    }

    /**
     * Gets the security handler parameters.
     *
     * @return Security handler parameters.
     */
    public SecurityParameters getParameters() {
        return parameters;
    }

    /**
     * Gets the encryption key length in the bits.
     *
     * @return Encryption key length in the bits.
     */
    public int getKeyLength() {
        return keyLength;
    }

    public void setKeyLength(final int value) {
        this.keyLength = value;
    }

    /**
     * Gets the byte length of the encryption key.
     *
     * @return The byte length of the encryption key.
     */
    protected int getKeyByteLength() {
        switch (getParameters().getCryptoAlgorithm()) {
            case RC4x40: {
                return 5;
            }
            case RC4x128: {
                return this.keyLength > 0 ? this.keyLength / 8 : 16;
            }
            case AESx128: {
                return 16;
            }
            case AESx256: {
                return 32;
            }
            default: {
                throw new IllegalStateException("Unsupported crypto key length.");
            }
        }
    }

    protected SecurityHandler(final SecurityParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Gets the security handler.
     * Falls back to the standard handler when the trailer has no encryption dictionary.
     *
     * @param parameters SecurityParameters handler parameters.
     * @return Security handler.
     */
    public static SecurityHandler createHandler(final SecurityParameters parameters) {
        if (parameters == null) {
            throw new ArgumentNullException2("parameters");
        }
        if (parameters.getTrailer() == null) {
            throw new ArgumentNullException2("trailerable");
        }

        final PdfDictionary2 trailerDic = parameters.getTrailer().getEncryptionDictionary();
        final SecurityHandler handler;
        if (trailerDic != null) {
            final String filter = trailerDic.getOrDefault("Filter").toString();
            switch (FILTER_HANDLERS.indexOf(filter)) {
                case 0:
                    handler = new EdcSecurityHandler(parameters);
                    break;
                case 1:
                    handler = new StandardSecurityHandler(parameters);
                    break;
                case 2:
                    handler = new PubSecSecurityHandler(parameters);
                    break;
                default:
                    throw new UnsupportedOperationException(StringHelper.concat(new String[]{"Filter type ", filter}));
            }
        } else {
            handler = new StandardSecurityHandler(parameters);
        }

        handler.initialize3();
        return handler;
    }

    private static final StringSwitchMap FILTER_HANDLERS = new StringSwitchMap("Adobe.APS", "Standard", "Adobe.PubSec");

    /**
     * Initializes security handler.
     */
    public abstract void initialize3();

    /**
     * Encrypts the data.
     *
     * @param data   Data for encryption.
     * @param objNum An object number.
     * @param gen    An object generation.
     * @return Encrypted data.
     */
    public byte[] encryptData(final byte[] data, final int objNum, final int gen) {
        byte[] key = null;
        if (getParameters().getCryptoAlgorithm() != EncryptionAlgorithm.AESx256) {
            key = getObjectKey(objNum, gen);
        }
        switch (getParameters().getCryptoAlgorithm()) {
            case RC4x128:
            case RC4x40: {
                return Rc4Cipher.crypt(data, key);
            }
            case AESx256: {
                return AesCipher.encryptWithRandomIv(data, this.encryptionKey);
            }
            case AESx128: {
                return AesCipher.encryptWithRandomIv(data, key);
            }
            default: {
                throw new NotSupportedException4("Unknown security algorithm");
            }
        }
    }

    /**
     * Decrypts the data.
     *
     * @param data   Data for decryption.
     * @param objNum An object number.
     * @param gen    An object generation.
     * @return Decrypted data.
     */
    public byte[] decryptData(final byte[] data, final int objNum, final int gen) {
        byte[] key = null;
        if (getParameters().getCryptoAlgorithm() != EncryptionAlgorithm.AESx256) {
            key = getObjectKey(objNum, gen);
        }
        switch (getParameters().getCryptoAlgorithm()) {
            case RC4x128:
            case RC4x40: {
                return Rc4Cipher.crypt(data, key);
            }
            case AESx256: {
                return AesCipher.decryptWithIv(data, this.encryptionKey);
            }
            case AESx128: {
                return AesCipher.decryptWithIv(data, key);
            }
            default: {
                throw new NotSupportedException4("Unknown security algorithm");
            }
        }
    }

    /**
     * Sets the crypto algorithm from the crypt filter's CFM entry.
     *
     * @param defaultCryptFilter Crypt filter dictionary.
     */
    protected void applyCryptMode(final PdfDictionary2 defaultCryptFilter) {
        if ("V2".equals(defaultCryptFilter.getOrDefault("CFM").toString())) {
            getParameters().setCryptoAlgorithm(EncryptionAlgorithm.RC4x128);
        } else if ("AESV2".equals(defaultCryptFilter.getOrDefault("CFM").toString())) {
            getParameters().setCryptoAlgorithm(EncryptionAlgorithm.AESx128);
        } else {
            throw new UnsupportedOperationException("Incorrect CryptoMode");
        }
    }

    /**
     * Gets the encryption dictionary.
     *
     * @return Encryption dictionary.
     */
    public abstract PdfDictionary2 getEncryptDictionary();

    /**
     * Determines whether the specified password is owner password.
     *
     * @param password Password string.
     * @return true if password is owner password, otherwise false.
     */
    public boolean isOwnerPassword(final String password) {
        return false;
    }

    /**
     * Determines whether the specified password is user password.
     *
     * @param password Password string.
     * @return true if password is user password, otherwise false.
     */
    public boolean isUserPassword(final String password) {
        return false;
    }

    /**
     * Computes key for the data of the stream or of the string.
     *
     * @param keyBase   Base part of the key.
     * @param objNum    An object number.
     * @param gen       An object generation.
     * @param algorithm Crypto algorithm.
     * @return Object encryption key.
     */
    protected byte[] computeObjectKey(final byte[] keyBase, final int objNum, final int gen, final EncryptionAlgorithm algorithm) {
        int keyLen = 0;
        switch (algorithm) {
            case RC4x40: {
                keyLen = 5;
                break;
            }
            case RC4x128: {
                keyLen = this.keyLength > 0 ? this.keyLength / 8 : 16;
                break;
            }
            case AESx128: {
                keyLen = 16;
                break;
            }
        }
        final byte[] key = new byte[keyLen];
        ArrayUtil.copy(ArrayUtil.wrap(keyBase), ArrayUtil.wrap(key), keyLen);
        final byte[] objkey = new byte[5];
        objkey[0] = (byte) objNum;
        objkey[1] = (byte) (objNum >> 8);
        objkey[2] = (byte) (objNum >> 16);
        objkey[3] = (byte) gen;
        objkey[4] = (byte) (gen >> 8);
        hashAlgorithm.initialize();
        hashAlgorithm.transformBlock(key, 0, ArrayUtil.wrap(key).getLength(), key, 0);
        switch (algorithm) {
            case RC4x40:
            case RC4x128: {
                hashAlgorithm.transformFinalBlock(objkey, 0, ArrayUtil.wrap(objkey).getLength());
                break;
            }
            case AESx128: {
                hashAlgorithm.transformBlock(objkey, 0, ArrayUtil.wrap(objkey).getLength(), objkey, 0);
                // "sAlT" characters
                final byte[] extra = new byte[]{115, 65, 108, 84};
                hashAlgorithm.transformFinalBlock(extra, 0, ArrayUtil.wrap(extra).getLength());
                break;
            }
        }
        final byte[] result = new byte[MathHelper.min(ArrayUtil.wrap(key).getLength() + 5, 16)];
        ArrayUtil.copy(ArrayUtil.wrap(hashAlgorithm.getHash()), ArrayUtil.wrap(result), ArrayUtil.wrap(result).getLength());
        return result;
    }

    /**
     * Gets the encryption key for the specified object.
     *
     * @param objNum An object number.
     * @param gen    An object generation.
     * @return Encryption key.
     */
    protected byte[] getObjectKey(final int objNum, final int gen) {
        return computeObjectKey(this.encryptionKey, objNum, gen, getParameters().getCryptoAlgorithm());
    }
}
