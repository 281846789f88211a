/*
 * Decrypts an AES-protected document stream into an output stream once the password and the data
 * integrity have been checked. visitFirst reads the encryption header and derives a password key
 * by repeated hashing. It uses that key to check the verifier pair, then to check a tag computed
 * over the whole data stream, and finally to unwrap the data key that decryptStream applies
 * segment by segment. The header, both hashers and the derived key live in fields, so every helper
 * depends on visitFirst having set them first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ArrayUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.CryptoFactory;
import com.belvovio.viewer.internal.layout7.internal.Decryptor;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.Hasher;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.SymmetricCipher;

final class AesDecryptor implements PairVisitor {
    // Block keys mixed into the derived hashes; placeholder values.
    private static byte[] checkSaltA = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * checkSaltA is the block marker for the stored verifier value and checkSaltB for the verifier
     * input, both passed through deriveIv.
     */
    private static byte[] checkSaltB = {0, 0, 0, 0, 0, 0, 0, 0};
    private static byte[] keySalt = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * integritySaltA feeds the IV that keys the integrity decryptor and integritySaltB the IV for
     * the expected integrity value, both hashed with digestB.
     */
    private static byte[] integritySaltA = {0, 0, 0, 0, 0, 0, 0, 0};
    private static byte[] integritySaltB = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Parsed in visitFirst; every helper reads it, so none may run before it is set.
     */
    private EncryptionHeader cryptoParams;
    private SymmetricCipher cipher;
    /**
     * digestA uses the encrypted-key hash algorithm (password key, verifier, block keys), digestB
     * the header's own hash algorithm (segment and integrity IVs); each is reused across many
     * digest calls.
     */
    private Hasher digestA;
    private Hasher digestB;
    /**
     * Password-derived hash from deriveKey; only deriveIv reads it.
     */
    private byte[] key;

    @Override
    public final void visitFirst(final Document3 container, final Document3 dataStream,
                           final Document3 output, final String password) throws Exception {
        // The encryption header starts 8 bytes into the container.
        container.seek(8);
        final BinaryReader reader = new BinaryReader(container);
        this.cryptoParams = new EncryptionHeader(reader);
        // Only a cipher named exactly AES is accepted, and the check comes before any key work.
        if (!"AES".equals(this.cryptoParams.getEncryptedKey().getCipherName())) {
            throw new IllegalStateException("Unsupported cipher algorithm.");
        }
        this.initKeys(password, this.cryptoParams.getEncryptedKey().getHashAlgorithm(),
                this.cryptoParams.getHashAlgorithm());
        // In this order a wrong password is reported before an integrity failure, and output is
        // written only when both checks pass.
        if (!this.verifyPassword()) {
            throw new ModelException("The document password is incorrect.");
        }
        if (!this.verifyIntegrity(dataStream)) {
            throw new CorruptedDocumentException("The document integrity is failed.");
        }
        // Unwraps the data key from the same inputs verifyIntegrity uses for its integrity key;
        // decryptStream uses it for every segment.
        final byte[] iv = this.hmacWithKey(this.cryptoParams.getEncryptedKey().getSalt(),
                this.cryptoParams.getEncryptedKey().getKeySalt(), keySalt);
        this.decryptStream(dataStream, output, iv);
    }

    @Override
    public final void visitSecond(final Document3 container, final Document3 dataStream,
                            final Document3 output, final String password) {
        // Only visitFirst is supported; this path always throws.
        throw new UnsupportedOperationException();
    }

    private void initKeys(final String password, final String keyHashAlgo, final String dataHashAlgo) {
        this.digestA = CryptoFactory.createHasher(keyHashAlgo);
        this.digestB = CryptoFactory.createHasher(dataHashAlgo);
        final byte[] salt = this.cryptoParams.getEncryptedKey().getSalt();
        final int spinCount = this.cryptoParams.getEncryptedKey().getSpinCount();
        this.key = this.deriveKey(password, salt, spinCount);
    }

    private void decryptStream(final Document3 input, final Document3 output, final byte[] key) throws Exception {
        input.seek(0);
        output.seek(0);
        final BinaryReader reader;
        // The stored plaintext length is read first, and the segment loop starts wherever that
        // read leaves the stream.
        final long length = (reader = new BinaryReader(input)).readLength();
        // The output is sized up from the stored length in steps of 512, then trimmed back to the
        // exact length after the last segment.
        output.setLength(DoubleComparer.roundUp(length, 512));
        final int blockSize = 4096;
        final byte[] buf = new byte[blockSize];
        // Each segment is decrypted with an IV derived from its index.
        for (int i = 0; input.getPosition() < input.getLength(); ++i) {
            // The last segment may be shorter; for example, 9000 bytes left after the length give
            // segments of 4096, 4096 and 808 with indexes 0, 1 and 2.
            final int blockLen = Math.min((int) (input.getLength() - input.getPosition()), blockSize);
            input.read(buf, 0, blockLen);
            // Hashes the header salt with the bytes of index i, then cuts the result or pads it
            // with byte 54 to the header key length.
            final byte[] iv = hashPaddedStatic(this.digestB, this.cryptoParams.getSalt(), ArchiveUtil.toBytes(i),
                    this.cryptoParams.getKeyLength(), (byte) 54);
            // The whole 4096-byte buffer is processed, including bytes left over from the previous
            // segment past blockLen, but only blockLen bytes are written.
            output.write(this.cipherBlock(key, iv, buf), 0, blockLen);
        }
        output.setLength(length);
        output.seek(0);
    }

    private boolean verifyPassword() {
        // The verifier input is processed under the checkSaltB block key and then hashed with
        // digestA, while the verifier value is processed under checkSaltA and compared without
        // hashing.
        final byte[] checkKey = digest(this.digestA, this.hmacWithKey(this.cryptoParams.getEncryptedKey().getSalt(),
                this.cryptoParams.getEncryptedKey().getVerifierInputSalt(), checkSaltB));
        byte[] checkHash = this.hmacWithKey(this.cryptoParams.getEncryptedKey().getSalt(),
                this.cryptoParams.getEncryptedKey().getVerifierValueSalt(), checkSaltA);
        // The decrypted verifier value is zero-padded or cut to the hash length so it lines up
        // with the digest.
        checkHash = padOrTruncate(checkHash, this.cryptoParams.getEncryptedKey().getHashLength(), (byte) 0);
        return ArrayUtil.bytesEqual(checkKey, checkHash);
    }

    private boolean verifyIntegrity(final Document3 dataStream) {
        final byte[] integrityKey = this.hmacWithKey(this.cryptoParams.getEncryptedKey().getSalt(),
                this.cryptoParams.getEncryptedKey().getKeySalt(), keySalt);
        final byte[] iv = hashPaddedStatic(this.digestB, this.cryptoParams.getSalt(), integritySaltA,
                this.cryptoParams.getKeyLength(), (byte) 0);
        final int length = this.cryptoParams.getHashLength();
        final Decryptor decryptor = CryptoFactory.createDecryptor(this.cryptoParams.getHashAlgorithm());
        // Keys the decryptor with the stored HMAC key, processed under the integrity key and the
        // integritySaltA IV and cut or zero-padded to the header hash length.
        decryptor.init(this.hashPadded(integrityKey, iv, this.cryptoParams.getHmacKey(), length, (byte) 0));
        // The tag covers the data stream as stored, before any decryption.
        final byte[] hmac = decryptWith(decryptor, dataStream);
        final byte[] rightIv = hashPaddedStatic(this.digestB, this.cryptoParams.getSalt(), integritySaltB,
                this.cryptoParams.getKeyLength(), (byte) 0);
        // The expected value is the stored HMAC value, processed the same way with the
        // integritySaltB IV.
        final byte[] expectedHmac = this.hashPadded(integrityKey, rightIv, this.cryptoParams.getHmacValue(), length,
                (byte) 0);
        return ArrayUtil.bytesEqual(hmac, expectedHmac);
    }

    /**
     * Calls cipherBlock with deriveIv(valueIv) as the prefix, input in the key slot and key as the
     * data, so the second parameter is the one transformed.
     */
    private byte[] hmacWithKey(final byte[] input, final byte[] key, final byte[] valueIv) {
        return this.cipherBlock(this.deriveIv(valueIv), input, key);
    }

    private byte[] hashPadded(final byte[] prefix, final byte[] key, final byte[] iv, final int hashLen,
                              final byte padding) {
        return padOrTruncate(this.cipherBlock(prefix, key, iv), hashLen, (byte) 0);
    }

    /**
     * Builds a fresh cipher on every call from the encrypted-key chaining mode and key length, so
     * no state carries between blocks; the result has iv's length.
     */
    private byte[] cipherBlock(final byte[] prefix, final byte[] key, final byte[] iv) {
        this.cipher = ListUtil.createCipher(this.cryptoParams.getEncryptedKey().getChainingMode(),
                this.cryptoParams.getEncryptedKey().getKeyLength(), prefix, key);
        final byte[] result = new byte[iv.length];
        this.cipher.process(iv, 0, iv.length, result, 0);
        return result;
    }

    private byte[] deriveKey(final String password, final byte[] salt, final int spinCount) {
        // A null password is hashed as the empty string rather than rejected.
        final byte[] passwordBytes = CharsetInfo.getEncoding()
                .getBytes((password != null) ? password : "");
        byte[] hash = hashConcat(this.digestA, salt, passwordBytes);
        // Sized once from the first hash; each round puts the index in the first 4 bytes and the
        // previous digestA hash after them.
        final byte[] countSaltedHash = new byte[hash.length + 4];
        // Each round hashes the round counter followed by the previous hash.
        for (int i = 0; i < spinCount; ++i) {
            ArrayUtil.writeInt(i, countSaltedHash, 0);
            System.arraycopy(hash, 0, countSaltedHash, 4, hash.length);
            hash = digest(this.digestA, countSaltedHash);
        }
        // With spinCount 2 the result is H(1 || H(0 || H(salt || password))); with 0 it is just
        // H(salt || password).
        return hash;
    }

    private byte[] deriveIv(final byte[] valueMarker) {
        // The block key length is keyBits >> 3 bytes, so 256 bits gives 32; a shorter digest is
        // padded with byte 54 and a longer one is cut.
        return hashPaddedStatic(this.digestA, this.key, valueMarker,
                this.cryptoParams.getEncryptedKey().getKeyBits() >> 3, (byte) 54);
    }

    private static byte[] hashPaddedStatic(final Hasher digest, final byte[] prefix, final byte[] keySalt,
                                           final int hashLen, final byte padding) {
        return padOrTruncate(hashConcat(digest, prefix, keySalt), hashLen, padding);
    }

    private static byte[] hashConcat(final Hasher digest, final byte[] prefix, final byte[] concatenated) {
        final byte[] concatenatedData = new byte[prefix.length + concatenated.length];
        System.arraycopy(prefix, 0, concatenatedData, 0, prefix.length);
        System.arraycopy(concatenated, 0, concatenatedData, prefix.length, concatenated.length);
        return digest(digest, concatenatedData);
    }

    /**
     * A 20-byte value with length 32 keeps its 20 bytes and fills 12 with padding; with length 16
     * only the first 16 are kept.
     */
    private static byte[] padOrTruncate(final byte[] value, final int length, final byte padding) {
        final byte[] result = new byte[length];
        for (int i = 0; i < length; ++i) {
            result[i] = (i < Math.min(length, value.length)) ? value[i] : padding;
        }
        return result;
    }

    /**
     * Feeds all of data in one update, then reads a result sized by the hasher's digest length.
     */
    private static byte[] digest(final Hasher digest, final byte[] data) {
        digest.update(data, 0, data.length);
        final byte[] digestResult = new byte[digest.getDigestLength()];
        digest.doFinal(digestResult, 0);
        return digestResult;
    }

    private static byte[] decryptWith(final Decryptor decryptor, final Document3 stream) {
        final byte[] data = ArchiveUtil.readAll(stream);
        return decryptor.decrypt(data);
    }
}
