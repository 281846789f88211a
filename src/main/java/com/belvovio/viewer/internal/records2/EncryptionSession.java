/*
 * Holds the cipher, hash, salt and key record of an encryption header, and wraps record streams in
 * CbcEncryptedStream. A session comes from createWithPassword, from readFrom parsing a header, or
 * from the constructor. hasEntry checks a password and rebuilds the CipherTransform from the key
 * buffer; copyRecord, readRecord and convertBytes all use that transform. writeHeader and getBytes
 * write the settings back in header form.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.bytestream.RandomGeneratorBase;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * Encryption session.
 */
public class EncryptionSession implements ResourceProvider {
    private final HashSettings hash;
    private final SymmetricEncryptionParams cipher;
    private final byte[] salt;
    private final CryptoKeyHolder keyRecord;
    /**
     * Shared by every wrapper that copyRecord creates, and replaced on each successful hasEntry.
     */
    private CipherTransform session;

    @Override
    public int getCount() {
        // Key size in bytes, which is 16 for the 128-bit key set by createWithPassword.
        return cipher.getKeySize() / 8;
    }

    /**
     * Creates an encryption session using AES 128 bit encryption for the given password.
     *
     * @param password User password to unlock the document.
     * @return Encryption session object.
     */
    public static ResourceProvider createWithPassword(String password) {
        // generate data required by the encryption
        byte[] salt = new byte[16];
        // Salt and key data are 16 random bytes each, drawn from separate generators.
        RandomGeneratorBase.createDefault().nextBytes(salt);
        byte[] keyData = new byte[16];
        RandomGeneratorBase.createDefault().nextBytes(keyData);

        // create encryption structs
        SymmetricEncryptionParams cipher = new SymmetricEncryptionParams();
        cipher.setAlgorithmName("AES");
        cipher.setKeySize(128);
        cipher.setBlockSize(128);
        cipher.setChainingMode("ChainingModeCBC");

        HashSettings hash = new HashSettings();
        hash.setAlgorithmName("SHA1");
        hash.setHashSize(20 * 8);

        EncryptionParams keyDerivation = new EncryptionParams();
        keyDerivation.setCipher(cipher);
        keyDerivation.setHash(hash);
        keyDerivation.setKeySize(keyData.length);
        keyDerivation.setSaltSize(100000);

        EncryptionInfo encryptionInfo = new EncryptionInfo();
        encryptionInfo.setCipher(cipher);
        encryptionInfo.setHash(hash);
        // Here the key size is the salt length, 16.
        encryptionInfo.setKeySize(salt.length);
        encryptionInfo.setKeyDerivation(keyDerivation);

        EncryptionInfo2 keyInfo = new EncryptionInfo2();
        keyInfo.setSalt(keyData);

        PasswordKeyEncryptorWriter keyEncryptor = new PasswordKeyEncryptorWriter();
        keyEncryptor.setSalt(salt);
        keyEncryptor.setKeyData(keyInfo);

        EncryptionSession session = new EncryptionSession(encryptionInfo, keyEncryptor);
        // The transform already exists at this point; setPassword only passes the password to
        // keyRecord.encryptValue.
        session.setPassword(password);
        return session;
    }

    public EncryptionSession(EncryptionInfo encryptionInfo, PasswordKeyEncryptorWriter keyEncryptor) {
        this.cipher = encryptionInfo.getCipher().copy();
        this.hash = encryptionInfo.getHash().deepCopy();
        this.salt = keyEncryptor.getSalt();
        this.keyRecord = new CryptoKeyHolder(encryptionInfo, keyEncryptor.getKeyData());
        // Built immediately, so copyRecord works before any call to hasEntry.
        this.session = new CipherTransform(hash, cipher, salt, keyRecord.getBuffer());
    }

    public static ResourceProvider readFrom(ByteStream global) {
        EncryptionInfoReader reader = new EncryptionInfoReader(global);
        return reader.buildEncryptionSession();
    }

    public void setPassword(String password) {
        keyRecord.encryptValue(password);
    }

    /**
     * Unlocks the encryption session
     *
     * @param password User password.
     * @return Always true; a wrong password causes an exception.
     */
    @Override
    public boolean hasEntry(String password) {
        // A false result from decryptValue throws, so this method returns only true, and the
        // transform is replaced only after the check passes.
        if (!keyRecord.decryptValue(password)) {
            throw ExceptionFactory.createErrorL("Can't unlock encryption session using specified password.");
        }

        session = new CipherTransform(hash, cipher, salt, keyRecord.getBuffer());
        return true;
    }

    /**
     * Writes the encryption session header to a stream.
     *
     * @param stream The stream to write the encryption session header to.
     */
    public void writeHeader(ByteStream stream) {
        // The key fields are filled in by keyRecord.writeKeyTo just before writing.
        EncryptionInfo encryptionInfo = new EncryptionInfo();
        encryptionInfo.setCipher(cipher.copy());
        encryptionInfo.setHash(hash.deepCopy());
        encryptionInfo.setKeySize(salt.length);

        PasswordKeyEncryptorWriter keyEncryptor = new PasswordKeyEncryptorWriter();
        keyEncryptor.setSalt(salt);
        keyRecord.writeKeyTo(encryptionInfo, keyEncryptor);
        PasswordKeyEncryptorWriter.writeEncryptionInfo(stream, encryptionInfo, keyEncryptor);
    }

    @Override
    public byte[] getBytes() {
        MemoryStream2 buffer = new MemoryStream2();
        try {
            writeHeader(buffer);
            byte[] result = new byte[(int)buffer.getLength()];
            // Rewound so the copy starts at the first header byte.
            buffer.seek(0, 0);
            buffer.read(result, 0, result.length);
            return result;
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    @Override
    public ByteStream copyRecord(ByteStream stream) {
        if (session == null) {
            throw new InvalidOperationException("Encryption session was not unlocked.");
        }

        return new CbcEncryptedStream(session, stream);
    }

    @Override
    public ByteStream readRecord(byte[] store, int count) {
        MemoryStream2 buffer = new MemoryStream2();
        // Prepends count as the Int32 length header that CbcEncryptedStream reads, so the wrapper
        // exposes count plain bytes. Its constructor moves the base stream to position 0, so no
        // rewind is needed here.
        StreamHelper.writeInt32(buffer, count);
        buffer.write(store, 0, store.length);
        return wrapStream(buffer);
    }

    public ByteStream wrapStream(ByteStream recordData) {
        return copyRecord(recordData);
    }

    @Override
    public byte[] convertBytes(byte[] recordData) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            ByteStream decryptedStream = copyRecord(stream);
            try {
                decryptedStream.write(recordData, 0, recordData.length);
                // Flush stores the block and the length header and leaves the memory stream at
                // position 0, so the read starts at the header. For example, 100 input bytes with
                // a minimum cipher size of 16 give 4 + 112 = 116 bytes. Empty input leaves the
                // length at 0 and returns an empty array.
                decryptedStream.flush();
                byte[] decryptedData = new byte[(int)stream.getLength()];
                stream.read(decryptedData, 0, decryptedData.length);
                return decryptedData;
            } finally {
                if (decryptedStream != null) {
                    decryptedStream.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }
}
