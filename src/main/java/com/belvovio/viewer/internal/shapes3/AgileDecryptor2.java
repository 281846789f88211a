/*
 * Checks a password against the key-encryptor values in an encryption-info XML element, then
 * decrypts segmented content with the key that password unlocks. The constructor reads the base64
 * salts and encrypted values, then stretches verifierSalt plus the password bytes into derivedKey
 * with 100000 extra hash rounds. verifyPassword and decryptContent both start from derivedKey, so
 * they rely on the constructor having finished. Each of them derives its own 16-byte cipher key by
 * hashing derivedKey with a fixed 8-byte block and keeping the first 16 bytes. HashFunction and
 * CipherConfig objects are created per call and disposed in finally blocks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.cipher.CipherConfig;
import com.belvovio.viewer.internal.sha512.CryptoStream;
import com.belvovio.viewer.internal.c.a.s.c.sha512.CryptoTransform;
import com.belvovio.viewer.internal.sha512.HashFunction;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.xml3.XmlElement;

class AgileDecryptor2 {
    /**
     * Twenty bytes, the size the constructor carries from each hash into the next round; the
     * constructor overwrites this initial array.
     */
    private byte[] derivedKey = new byte[20];
    // Replaced by the values read in the constructor.
    private byte[] keySalt = new byte[16];
    /**
     * Read from the encryptedKey element and used as the IV when decrypting the verifier input,
     * re-encrypting the verifier hash and unwrapping the secret key.
     */
    private byte[] verifierSalt = new byte[16];
    private byte[] encryptedVerifierInput = new byte[16];
    /**
     * Compared byte by byte against the 32-byte result of encryptVerifierHash in verifyPassword,
     * so it must hold at least 32 bytes.
     */
    private byte[] encryptedVerifierHash = new byte[32];
    /**
     * Decrypted in decryptContent into the 16-byte key used for every content segment.
     */
    private byte[] encryptedKeyValue = new byte[16];

    AgileDecryptor2(XmlElement encryptionInfo, byte[] password) {
        this.keySalt = ObjectConverter.decodeBase64(encryptionInfo.getElement("keyData").getAttributes().getNamedItem("saltValue").getValue());
        XmlElement encryptedKey = encryptionInfo.getElement("keyEncryptors").getElement("keyEncryptor").getElement("p:encryptedKey");
        this.verifierSalt = ObjectConverter.decodeBase64(encryptedKey.getAttributes().getNamedItem("saltValue").getValue());
        this.encryptedVerifierInput = ObjectConverter.decodeBase64(encryptedKey.getAttributes().getNamedItem("encryptedVerifierHashInput").getValue());
        this.encryptedVerifierHash = ObjectConverter.decodeBase64(encryptedKey.getAttributes().getNamedItem("encryptedVerifierHashValue").getValue());
        this.encryptedKeyValue = ObjectConverter.decodeBase64(encryptedKey.getAttributes().getNamedItem("encryptedKeyValue").getValue());
        // The first hash input is verifierSalt followed by the raw password bytes, so the text
        // encoding the caller chose for the password decides the key; a null password throws here.
        byte[] saltedPassword = new byte[this.verifierSalt.length + password.length];
        // Four counter bytes plus the 20-byte previous hash: 4 + 20 = 24.
        byte[] iterationInput = new byte[24];
        System.arraycopy(this.verifierSalt, 0, saltedPassword, 0, this.verifierSalt.length);
        System.arraycopy(password, 0, saltedPassword, this.verifierSalt.length, password.length);
        HashFunction hash = new HashFunction();

        try {
            this.derivedKey = hash.computeHash(saltedPassword);

            // Rehash with the iteration counter prepended to the previous hash.
            for(int iteration = 0; iteration < 100000; ++iteration) {
                System.arraycopy(BinaryConverter.getBytesInt32(iteration), 0, iterationInput, 0, 4);
                // Assumes each hash result is at least 20 bytes; only those 20 are carried into
                // the next round.
                System.arraycopy(this.derivedKey, 0, iterationInput, 4, 20);
                this.derivedKey = hash.computeHash(iterationInput);
            }
        } finally {
            if (hash != null) {
                hash.dispose();
            }

        }

    }

    /**
     * Derives a cipher key from key plus a fixed block, decrypts the encrypted verifier input with
     * salt as IV, and returns the hash of the decrypted bytes rather than the bytes themselves.
     */
    private byte[] decryptVerifierInput(byte[] key, byte[] salt, byte[] encrypted) {
        byte[] blockKey = new byte[]{-2, -89, -46, 118, 59, 75, -98, 121};
        byte[] keyInput = new byte[key.length + blockKey.length];
        System.arraycopy(key, 0, keyInput, 0, key.length);
        System.arraycopy(blockKey, 0, keyInput, key.length, blockKey.length);
        byte[] aesKey = new byte[16];
        HashFunction hash = new HashFunction();

        try {
            // Only the first 16 hash bytes are kept, matching the 128-bit key size set below.
            System.arraycopy(hash.computeHash(keyInput), 0, aesKey, 0, 16);
            byte[] decrypted = new byte[encrypted.length];
            CipherConfig cipher = new CipherConfig();

            try {
                cipher.setKeySize(128);
                cipher.setMode(1);
                cipher.setPadding(3);
                cipher.setIv(salt);
                cipher.setKey(aesKey);
                CryptoTransform decryptor = cipher.createDecryptor();
                BufferStream input = new BufferStream(encrypted);
                CryptoStream cryptoStream = new CryptoStream(input, decryptor, 0);
                // A single read of encrypted.length bytes fills decrypted, which is the same size
                // as the ciphertext.
                cryptoStream.read(decrypted, 0, encrypted.length);
                cryptoStream.close();
            } finally {
                if (cipher != null) {
                    cipher.dispose();
                }

            }

            return hash.computeHash(decrypted);
        } finally {
            if (hash != null) {
                hash.dispose();
            }

        }
    }

    /**
     * Re-encrypts a verifier hash under a key derived from key and a second fixed block, so
     * verifyPassword can compare ciphertexts instead of decrypting the stored hash; returns the
     * 32-byte buffer given to the output stream.
     */
    private byte[] encryptVerifierHash(byte[] key, byte[] salt, byte[] verifierHash) {
        byte[] blockKey = new byte[]{-41, -86, 15, 109, 48, 97, 52, 78};
        byte[] keyInput = new byte[key.length + blockKey.length];
        System.arraycopy(key, 0, keyInput, 0, key.length);
        System.arraycopy(blockKey, 0, keyInput, key.length, blockKey.length);
        byte[] aesKey = new byte[16];
        HashFunction hash = new HashFunction();

        try {
            byte[] keyHash = hash.computeHash(keyInput);
            System.arraycopy(keyHash, 0, aesKey, 0, 16);
        } finally {
            if (hash != null) {
                hash.dispose();
            }

        }

        // The hash is copied into a zero-filled 32-byte block, so a 20-byte hash gets 12 trailing
        // zero bytes; a hash longer than 32 bytes makes the copy throw.
        byte[] padded = new byte[32];
        byte[] encrypted = new byte[32];
        System.arraycopy(verifierHash, 0, padded, 0, verifierHash.length);
        CipherConfig cipher = new CipherConfig();

        try {
            cipher.setKeySize(128);
            cipher.setMode(1);
            cipher.setPadding(3);
            cipher.setIv(salt);
            cipher.setKey(aesKey);
            CryptoTransform encryptor = cipher.createEncryptor();
            BufferStream output = new BufferStream(encrypted);
            CryptoStream cryptoStream = new CryptoStream(output, encryptor, 1);
            cryptoStream.write(padded, 0, padded.length);
            cryptoStream.close();
        } finally {
            if (cipher != null) {
                cipher.dispose();
            }

        }

        return encrypted;
    }

    /**
     * Returns true only when every byte of the re-encrypted hash matches encryptedVerifierHash;
     * the loop stops at the first difference.
     */
    final boolean verifyPassword() {
        byte[] verifierInputHash = this.decryptVerifierInput(this.derivedKey, this.verifierSalt, this.encryptedVerifierInput);
        byte[] computedHash = this.encryptVerifierHash(this.derivedKey, this.verifierSalt, verifierInputHash);
        boolean matches = true;

        for(int i = 0; i < computedHash.length; ++i) {
            if ((computedHash[i] & 255) != (this.encryptedVerifierHash[i] & 255)) {
                matches = false;
                break;
            }
        }

        return matches;
    }

    /**
     * Unwraps the secret key with a key derived from derivedKey, then decrypts source in 4096-byte
     * segments into a new stream that is rewound to position 0; each segment gets its own IV, so
     * segments are decrypted independently of each other.
     */
    final BufferStream decryptContent(BufferStream source) {
        byte[] blockKey = new byte[]{20, 110, 11, -25, -85, -84, -48, -42};
        byte[] keyInput = new byte[28];
        // derivedKey (20 bytes) plus the 8-byte block fill the 28-byte input exactly.
        System.arraycopy(this.derivedKey, 0, keyInput, 0, 20);
        System.arraycopy(blockKey, 0, keyInput, 20, 8);
        HashFunction hash = new HashFunction();

        try {
            byte[] keyHash = hash.computeHash(keyInput);
            byte[] keyEncryptionKey = new byte[16];
            System.arraycopy(keyHash, 0, keyEncryptionKey, 0, 16);
            byte[] secretKey = new byte[16];
            CipherConfig cipher = new CipherConfig();

            try {
                cipher.setKeySize(128);
                cipher.setMode(1);
                cipher.setPadding(3);
                // The secret key is unwrapped with verifierSalt as IV; the loop below resets the
                // IV and key on this same cipher for each segment.
                cipher.setIv(this.verifierSalt);
                cipher.setKey(keyEncryptionKey);
                CryptoTransform keyDecryptor = cipher.createDecryptor();
                BufferStream keyStream = new BufferStream(this.encryptedKeyValue);
                CryptoStream keyCryptoStream = new CryptoStream(keyStream, keyDecryptor, 0);
                keyCryptoStream.read(secretKey, 0, 16);
                keyCryptoStream.close();
                long length = source.getLength();
                long offset = 0L;
                // Sized to the whole source, which is 8 bytes more than the decrypted data written
                // below.
                BufferStream result = new BufferStream((int)source.getLength());
                byte[] encryptedSegment = new byte[4096];
                byte[] decryptedSegment = new byte[4096];
                // The first 8 bytes of source are skipped before decryption, and the loop bound
                // length - 8 accounts for them.
                source.setPosition(8L);
                byte[] ivInput = new byte[20];

                try {
                    byte[] segmentIv = new byte[16];
                    int bytesRead;

                    // Each 4096-byte segment is decrypted with an IV hashed from the key salt and the segment index.
                    for(; offset < length - 8L; offset += (long)bytesRead) {
                        System.arraycopy(this.keySalt, 0, ivInput, 0, 16);
                        // The segment index is offset / 4096, so the segment starting at offset
                        // 8192 uses index 2; four bytes of its encoding follow the 16 key-salt
                        // bytes, so keySalt must hold at least 16 bytes.
                        System.arraycopy(BinaryConverter.getBytesInt64(offset / 4096L), 0, ivInput, 16, 4);
                        System.arraycopy(hash.computeHash(ivInput), 0, segmentIv, 0, 16);
                        cipher.setIv(segmentIv);
                        cipher.setKey(secretKey);
                        CryptoTransform segmentDecryptor = cipher.createDecryptor();
                        // The last segment may be shorter than 4096 bytes; bytesRead limits both
                        // the decrypt and the write, so bytes left over in the reused buffers from
                        // an earlier segment are not copied out.
                        bytesRead = source.read(encryptedSegment, 0, 4096);
                        BufferStream segmentStream = new BufferStream(encryptedSegment);
                        CryptoStream segmentCryptoStream = new CryptoStream(segmentStream, segmentDecryptor, 0);
                        segmentCryptoStream.read(decryptedSegment, 0, bytesRead);
                        result.write(decryptedSegment, 0, bytesRead);
                        segmentCryptoStream.close();
                    }
                } catch (RuntimeException e) {
                    // Any runtime failure while decrypting segments is rethrown as
                    // PresentationException2 with the original exception as cause.
                    throw new PresentationException2("Unkown file content!", e);
                }

                // Rewound so the caller reads from the first decrypted byte.
                result.setPosition(0L);
                BufferStream decrypted = result;
                return decrypted;
            } finally {
                if (cipher != null) {
                    cipher.dispose();
                }

            }
        } finally {
            if (hash != null) {
                hash.dispose();
            }

        }
    }
}
