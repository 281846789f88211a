/*
 * Reads and writes a password-verification record made of a version/instance header, a key length,
 * a data size, a CryptoHeader and verifier data. To check a password, call deriveKey to build an
 * EncryptedBlockCipher from the password, the stored salt and the key size. Then pass that cipher
 * to verifyPassword.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.core.lib.slides.impl.sha512.Sha512Transform;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.shapes3.PresentationException;
import com.belvovio.viewer.internal.shapes3.RenderException;

public class PasswordVerifier {
    public RecordHeader header = new RecordHeader();
    public long dataSize;
    public CryptoHeader encryptionHeader;
    public AttributeNode verifierData;

    /**
     * Retrieves encryption key length.
     */
    public final long getKeyLength() {
        return encryptionHeader.getKeyData().getValue();
    }

    PasswordVerifier() {
    }

    PasswordVerifier(String password) {
        header = new RecordHeader();
        header.version = 2;
        header.instance = 2;
        encryptionHeader = new CryptoHeader();
        dataSize = encryptionHeader.getReserved4();
        verifierData = new AttributeNode(password, encryptionHeader.getKeySize());
    }

    final int getRecordSize() {
        // 12 counts the 4-byte header (two 16-bit values) plus the 32-bit key length and data size
        // that are written before the crypto header.
        return 12 + encryptionHeader.getProviderNameSize() + verifierData.getDataSize();
    }

    /**
     * Write this record into specified writer.
     */
    public final void write(RecordWriter writer) {
        // The field order here must mirror read so a written record can be parsed back.
        header.write(writer);
        writer.writeInt32((int) getKeyLength());
        writer.writeInt32((int) dataSize);
        encryptionHeader.writeTo(writer);
        verifierData.writeTo(writer);
    }

    public static PasswordVerifier read(final AsyncStream stream) {
        PasswordVerifier key_info = new PasswordVerifier();

        RecordHeader.read(stream).copyTo(key_info.header);
        // Read only to advance the stream; getKeyLength takes the length from the crypto header
        // instead.
        long keyLength = ByteUtils.readUInt32(stream) & 0xffffffffL;
        key_info.dataSize = ByteUtils.readUInt32(stream) & 0xffffffffL;

        key_info.encryptionHeader = CryptoHeader.read(stream, key_info.dataSize);
        key_info.verifierData = AttributeNode.read(stream, 20);
        return key_info;
    }

    public final EncryptedBlockCipher deriveKey(final String password) {
        // Passwords longer than 255 characters are rejected before any key work.
        if (password.length() > 255) {
            throw new PresentationException("The password is too long.");
        }

        if (!encryptionHeader.isStandardHeader()) {
            throw new RenderException("Unsupported cryptographic hash algorytm.");
        }

        return new EncryptedBlockCipher(password, verifierData.salt, encryptionHeader.getKeySize());
    }

    public final boolean verifyPassword(final EncryptedBlockCipher cipher) {
        StreamCipher decryptor = cipher.createStream(0L);
        // The verifier and its hash are joined so one stream, started at block 0, decrypts both in
        // sequence. With 16 verifier bytes and a 64-byte hash, the block is 80 bytes.
        byte[] block = new byte[verifierData.encryptedVerifier.length + verifierData.encryptedVerifierHash.length];
        System.arraycopy(verifierData.encryptedVerifier, 0, block, 0, verifierData.encryptedVerifier.length);
        System.arraycopy(verifierData.encryptedVerifierHash, 0, block, verifierData.encryptedVerifier.length, verifierData.encryptedVerifierHash.length);
        byte[] decrypted = decryptor.decrypt(block);

        byte[] plaintext = new byte[verifierData.encryptedVerifier.length];
        System.arraycopy(decrypted, 0, plaintext, 0, plaintext.length);

        Sha512Transform verifier = new Sha512Transform();
        try {
            // The SHA-512 hash of the decrypted verifier must equal the decrypted bytes right
            // after it, in the example decrypted[16] to decrypted[79]. The first mismatch rejects
            // the password.
            byte[] verifiedHash = verifier.transform(plaintext);

            for (int i = 0; i < verifiedHash.length; i++) {
                if ((verifiedHash[i] & 0xff) != (decrypted[plaintext.length + i] & 0xff)) {
                    return false;
                }
            }

            return true;
        } finally {
            if (verifier != null) {
                // Runs on both the match and the mismatch return.
                verifier.dispose();
            }
        }
    }
}
