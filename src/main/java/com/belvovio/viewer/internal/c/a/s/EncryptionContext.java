/*
 * Encrypts and decrypts a package with a password-derived AES key. One constructor parses an
 * existing encryption header: header size, algorithm, hash and provider ids, salt, encrypted
 * verifier and verifier hash. The other builds a new context from a password and a key length,
 * with a salt from StyleGuid.newRandomBytes(). Both hash the salted password 50000 times into
 * derivedKey. Each public operation first calls deriveKeys to turn derivedKey into a key and
 * cipher transforms, then works through encryptBlock or decryptBlock. After dispose, every public
 * operation throws ObjectDisposedException.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.c.a.s.b.InvalidArgumentException;
import com.belvovio.viewer.internal.c.a.s.b.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.s.c.cipher.CipherEngine;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.sha512.CryptoStream;
import com.belvovio.viewer.internal.c.a.s.c.sha512.CryptoTransform;
import com.belvovio.viewer.internal.c.a.s.c.sha512.HashAlgorithm;
import com.belvovio.viewer.internal.c.a.s.c.sha512.HashAlgorithmBase;
import com.belvovio.viewer.internal.c.a.s.c.sha512.SymmetricCipher;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.TransformPlaceholder;

class EncryptionContext implements Disposable {
    // Initializes a new instance from the encryption info data and the password used to decrypt.
    public EncryptionContext(byte[] headerData, String pwd) {
        // The header size is an int32 at offset 8. It is rejected when under 34 or when it leaves
        // fewer than 16 bytes after it, so every later fixed-field read stays inside headerData.
        int encryptionHeaderOffset = 8;
        int encryptionHeaderSize = BinaryConverter.readInt32(headerData, encryptionHeaderOffset);
        if (encryptionHeaderSize < 34 || encryptionHeaderSize > headerData.length - 16) {
            throw new PresentationException("The encryption header size is invalid ");
        }

        // Field algIdValue: MUST be 0x0000660E, 0x0000660F or 0x00006610.
        long algIdSet = BinaryConverter.readUInt32(headerData, encryptionHeaderOffset + 12);

        // Field algIdHash: The algorithm of the hash
        long algIdHash = BinaryConverter.readUInt32(headerData, encryptionHeaderOffset + 16);

        // Field keySize: read but not used
        BinaryConverter.readUInt32(headerData, encryptionHeaderOffset + 20);

        // Field providerType
        long providerType = BinaryConverter.readUInt32(headerData, encryptionHeaderOffset + 24);

        // CspName: decoded but not used
        Encoding3.getInstance().transform(headerData, encryptionHeaderOffset + 36, encryptionHeaderSize - 34);

        // Parse EncryptionVerifier structure
        encryptionHeaderOffset = 12 + encryptionHeaderSize;
        // The verifier starts 12 bytes in, past the 8-byte prefix and the 4-byte size field, plus
        // the header size. For example, a header size of 34 puts the salt size at offset 46.
        int saltSize = BinaryConverter.readInt32(headerData, encryptionHeaderOffset);
        encryptionHeaderOffset = encryptionHeaderOffset + 4;
        // The salt may be 0 to 16 bytes, and the data must hold the salt, a verifier of the same
        // length and the 4-byte hash size. Long arithmetic keeps the sum from overflowing. For
        // example, salt size 16 read at offset 46 leaves the salt starting at 50 and needs at
        // least 86 bytes in total.
        if (saltSize < 0 || saltSize > 16
                || 2L * saltSize + 4L > (long) headerData.length - encryptionHeaderOffset) {
            throw new PresentationException("The encryption verifier salt size is invalid ");
        }

        byte[] salt = new byte[saltSize];
        byte[] encryptedVerifier = new byte[saltSize];
        byte[] encryptedVerifierHash;

        System.arraycopy(headerData, encryptionHeaderOffset, salt, 0, saltSize);
        encryptionHeaderOffset = encryptionHeaderOffset + saltSize;
        System.arraycopy(headerData, encryptionHeaderOffset, encryptedVerifier, 0, saltSize);
        encryptionHeaderOffset = encryptionHeaderOffset + saltSize;
        // Skip the verifier hash size
        encryptionHeaderOffset = encryptionHeaderOffset + 4;

        // The verifier hash takes every remaining byte after the hash-size field, so its length
        // depends on the trailing data rather than on the stored size.
        encryptedVerifierHash = new byte[headerData.length - encryptionHeaderOffset];
        System.arraycopy(headerData, encryptionHeaderOffset, encryptedVerifierHash, 0, encryptedVerifierHash.length);

        encryptionHeaderOffset = encryptionHeaderOffset + saltSize;

        // The password is checked only after the header parses, so a malformed header is reported
        // before an empty password.
        this.passwordBytes = Encoding3.getInstance().toBytes(pwd);
        if (this.passwordBytes == null || this.passwordBytes.length < 1) {
            throw new PresentationException("The password could not be null or empty ");
        }

        // Only the three algorithm ids named below are accepted; any other id throws
        // RenderException2.
        switch ((int) algIdSet) {
            case 0x660E:
            case 0x660F:
            case 0x6610:
                this.algorithmId = algIdSet;
                this.providerType = providerType;
                this.hashAlgorithmId = algIdHash;
                this.verifierCipher = encryptedVerifier;
                this.verifierHash = encryptedVerifierHash;
                this.salt = salt;
                // hashAlgorithm must be assigned before hashPassword runs, since hashPassword
                // hashes with that field.
                this.hashAlgorithm = new HashAlgorithm();
                this.derivedKey = hashPassword(this.passwordBytes, this.salt);
                break;
            default:
                throw new RenderException2("Do not support such  keyAlgId ");
        }
    }

    // Initializes a new instance with the password used to encrypt and a key length of 128, 192 or 256 bits.
    public EncryptionContext(String password, int keyLength) {
        this.passwordBytes = Encoding3.getInstance().toBytes(password);

        // 128, 192 and 256 map to 0x660E, 0x660F and 0x6610; deriveKeys and writeHeaders read the
        // key size back from these ids. providerType and hashAlgorithmId keep their field
        // defaults.
        switch (keyLength) {
            case 128:
                this.algorithmId = 0x660E;
                break;
            case 192:
                this.algorithmId = 0x660F;
                break;
            case 256:
                this.algorithmId = 0x6610;
                break;
            default:
                throw new RenderException2("Do not support such  key length ");
        }

        if (this.passwordBytes == null || this.passwordBytes.length < 1) {
            throw new PresentationException("The password could not be null or empty ");
        }

        // The salt and hash object must exist before hashPassword; the key is derived once here
        // and reused by every later operation.
        this.salt = StyleGuid.getInstance().newRandomBytes();
        this.hashAlgorithm = new HashAlgorithm();
        this.derivedKey = hashPassword(this.passwordBytes, this.salt);
    }

    // Derives the AES key from the seed and creates the cipher transforms.
    private void deriveKeys(byte[] seed) {
        // The seed is copied into a 24-byte block whose last 4 bytes stay zero, and the block is
        // hashed. The 20-byte hash is XORed into 64-byte buffers of 0x36 and of 0x5c, and the
        // hashes of the two buffers are joined into 40 bytes. The key is the first 16, 24 or 32 of
        // those bytes, matching the algorithm id.
        byte[] blockBuffer = new byte[4];
        byte[] seedWithBlockSize = new byte[20];
        byte[] intermediateBlock = new byte[24];
        System.arraycopy(seed, 0, intermediateBlock, 0, seed.length);

        HashAlgorithm hashAlgorithm = new HashAlgorithm();
        try {
            byte[] hashedBuffer = hashAlgorithm.computeHash(intermediateBlock);
            byte[] innerPadded = new byte[64];
            for (int i = 0; i < 64; i++) {
                innerPadded[i] = 0x36;
            }

            // XOR the seed bytes
            for (int i = 0; i < 20; i++) {
                innerPadded[i] = (byte) ((innerPadded[i] & 0xFF) ^ (hashedBuffer[i] & 0xFF));
            }

            byte[] outerPadded = new byte[64];
            for (int i = 0; i < 64; i++) {
                outerPadded[i] = 0x5c;
            }

            // XOR the seed bytes
            for (int i = 0; i < 20; i++) {
                outerPadded[i] = (byte) ((outerPadded[i] & 0xFF) ^ (hashedBuffer[i] & 0xFF));
            }

            byte[] combinedKey = new byte[40];

            System.arraycopy(hashAlgorithm.computeHash(innerPadded), 0, combinedKey, 0, 20);
            System.arraycopy(hashAlgorithm.computeHash(outerPadded), 0, combinedKey, 20, 20);

            int fSize = 0;
            // Masking compares the id as an unsigned 32-bit value.
            if ((this.algorithmId & 0xFFFFFFFFL) == 0x660E) {
                fSize = 16;
            } else if ((this.algorithmId & 0xFFFFFFFFL) == 0x660F) {
                fSize = 24;
            } else if ((this.algorithmId & 0xFFFFFFFFL) == 0x6610) {
                fSize = 32;
            }

            if (fSize == 0) {
                throw new InvalidArgumentException("Key length id value is invalid.");
            }

            this.symmetricKey = new byte[fSize];
            System.arraycopy(combinedKey, 0, this.symmetricKey, 0, fSize);

            cipher = new CipherEngine();
            cipher.setKeySize(fSize * 8);
            cipher.setMode(2);
            cipher.setPadding(1);
            // Both transforms are created with the same key and a null IV, replacing the fields on
            // every call.
            encryptTransform = cipher.createEncryptorWith(symmetricKey, null);
            decryptTransform = cipher.createDecryptorWith(symmetricKey, null);
        } finally {
            // Only the local hash instance is disposed here; the hashAlgorithm field stays usable.
            if (hashAlgorithm != null)
                hashAlgorithm.dispose();
        }
    }

    // Validates the password.
    // Returns true if the password is valid, otherwise false.
    public final boolean verifyPassword() {
        // Decrypts the 16-byte verifier and hashes it, then decrypts verifierHash in place.
        // Returns true only when the first 14 bytes of the two hashes match.
        if (this.disposed)
            throw new ObjectDisposedException(null);
        deriveKeys(derivedKey);
        byte[] verifier = new byte[16];
        decryptBlock(verifierCipher, verifier);
        byte[] verifierChecker = hashAlgorithm.computeHash(verifier);
        decryptBlock(verifierHash, verifierHash);
        for (int i = 0; i < 14; i++) {
            if ((verifierHash[i] & 0xFF) != (verifierChecker[i] & 0xFF))
                return false;
        }
        return true;
    }

    // Hashes the salted password bytes 50000 times.
    private byte[] hashPassword(byte[] passwordBytes, byte[] salt) {
        // Starts with hash(salt + password), then repeats 50000 times: hash(4-byte iteration
        // counter + previous 20-byte hash) in a 24-byte block. Returns the final 20-byte hash.
        if (this.disposed)
            throw new ObjectDisposedException(null);
        byte[] blockBuffer = new byte[20];
        // Hash passwordBytes
        byte[] hashedBuffer = new byte[salt.length + passwordBytes.length];
        System.arraycopy(salt, 0, hashedBuffer, 0, salt.length);
        System.arraycopy(passwordBytes, 0, hashedBuffer, salt.length, passwordBytes.length);
        byte[] pwdBuffer = hashAlgorithm.computeHash(hashedBuffer);

        byte[] pwdBlock = new byte[24];
        byte[] iterator = new byte[4];
        // The loop compares the counter as an unsigned 32-bit value, running for i from 0 to
        // 49999.
        for (long i = 0; (i & 0xFFFFFFFFL) < 50000L; i++) {
            // iteratorBytes
            System.arraycopy(BinaryConverter.getBytesUInt32(i), 0, pwdBlock, 0, 4);
            System.arraycopy(pwdBuffer, 0, pwdBlock, 4, 20);
            pwdBuffer = hashAlgorithm.computeHash(pwdBlock);
        }
        return pwdBuffer;
    }

    // Decrypts the stream; its first 8 bytes hold the decrypted data length.
    public final BufferStream decryptStream(BufferStream stream) {
        // Reads the 8-byte length prefix, seeks back to offset 8, decrypts in 16-byte blocks and
        // truncates the result to that length. For example, a 40-byte stream gives (40 + 15) / 16
        // = 3 blocks in a 48-byte buffer; a prefix of 20 then cuts the result to 20 bytes.
        if (this.disposed)
            throw new ObjectDisposedException(null);
        this.deriveKeys(this.derivedKey);

        BinaryReader reader = new BinaryReader(stream);

        // read the first 8 bytes as the decrypted data length
        byte[] bytes = new byte[8];
        stream.read(bytes, 0, bytes.length);
        long dataSize = BinaryConverter.readInt64(bytes, 0);

        int firstBlockLength = 16;
        BufferStream decryptedStream =
                new BufferStream((int) ((stream.getLength() + firstBlockLength - 1) / firstBlockLength) * firstBlockLength);
        RecordWriter writer = new RecordWriter(decryptedStream);

        reader.getBaseStream().seek(8, 0);

        byte[] block = new byte[16];
        for (int i = 0; i < (stream.getLength() + firstBlockLength - 1) / firstBlockLength; i++) {
            reader.readInto(block, 0, firstBlockLength);
            decryptBlock(block, block);
            writer.writeBytes(block);
        }

        reader.close();
        // The result is rewound before truncation, so the caller reads it from the start.
        decryptedStream.seek(0, 0);
        if (decryptedStream.getLength() > dataSize) {
            decryptedStream.setLength(dataSize);
        }
        return decryptedStream;
    }

    // Returns a memory stream containing the header of the encrypted package.
    public final BufferStream writeHeaders() {
        // Builds the header in a memory stream with a starting capacity of 248 bytes. In order it
        // writes fixed version and flag bytes, the algorithm block, the provider block, the
        // null-terminated provider name, then the verifier section.
        if (this.disposed)
            throw new ObjectDisposedException(null);
        BufferStream stream = new BufferStream(248);
        RecordWriter writer = new RecordWriter(stream);

        // Encryption header: versions, flags and header size
        byte[] versionBlock = new byte[16];
        versionBlock[0] = 3;
        versionBlock[2] = 2;
        versionBlock[4] = 36;
        versionBlock[8] = -92;
        versionBlock[12] = 36;
        writer.writeBytes(versionBlock);

        // Algorithm id, hash algorithm id and key size
        byte[] algorithmBlock = new byte[16];
        // The low two bytes of the algorithm id are written least significant first at offsets 4
        // and 5.
        algorithmBlock[4] = (byte) (this.algorithmId & 0xFFL);
        algorithmBlock[5] = (byte) ((this.algorithmId & 0xFF00L) >> 8);
        algorithmBlock[8] = 4;
        algorithmBlock[9] = -128;
        // This gives 128 for 0x660E, 192 for 0x660F and 256 for 0x6610, stored low byte first.
        long keyBits = 128L + ((this.algorithmId & 0xFFFFFFFFL) - 0x660EL) * 64L;
        algorithmBlock[12] = (byte) (keyBits & 0xFFL);
        algorithmBlock[13] = (byte) ((keyBits & 0xFF00L) >> 8);
        writer.writeBytes(algorithmBlock);

        // Provider type and reserved fields
        byte[] providerBlock = new byte[16];
        providerBlock[0] = (byte) (this.providerType & 0xFFL);
        // Only the first 12 bytes go out: the provider type's low byte followed by zeros.
        writer.write(providerBlock, 0, 12);
        byte[] reservedBlock = new byte[16];
        writer.writeBytes(Encoding3.getInstance()
                .toBytes("Microsoft Enhanced RSA and AES Cryptographic Provider (Prototype)\0"));
        hashPassword(passwordBytes, salt);

        // EncryptionVerifier
        byte[] rndBlock = {0, 17, 17, 34, 34, 50, 51, 67, 68, 84, 85, 69, 36, 60, 68, 4};
        byte[] saltSizeBytes = new byte[4];
        // The salt size field is written as a fixed 16.
        saltSizeBytes[0] = 16;
        writer.write(saltSizeBytes, 0, 4);
        writer.writeBytes(salt);
        // The 32-byte buffer holds the 20-byte hash of the plain verifier followed by 12 zero
        // bytes, so it splits into two 16-byte blocks.
        this.verifierHash = new byte[32];

        // The hash is taken before rndBlock is encrypted in place.
        System.arraycopy(this.hashAlgorithm.computeHash(rndBlock), 0, this.verifierHash, 0, 20);

        // The keys must be derived before the first encryptBlock call, which uses
        // encryptTransform.
        this.deriveKeys(this.derivedKey);
        encryptBlock(rndBlock, rndBlock);
        writer.writeBytes(rndBlock);

        byte[] hashSizeBytes = new byte[4];
        hashSizeBytes[0] = 20;
        writer.write(hashSizeBytes, 0, 4);

        // The verifier hash is encrypted in two 16 byte blocks.
        byte[] verifierPart2 = new byte[16];
        // Each half goes through a 16-byte temporary buffer, is encrypted and is copied back into
        // verifierHash.
        System.arraycopy(this.verifierHash, 0, verifierPart2, 0, 16);
        encryptBlock(verifierPart2, verifierPart2);
        System.arraycopy(verifierPart2, 0, this.verifierHash, 0, 16);
        System.arraycopy(this.verifierHash, 16, verifierPart2, 0, 16);
        encryptBlock(verifierPart2, verifierPart2);
        System.arraycopy(verifierPart2, 0, this.verifierHash, 16, 16);

        writer.writeBytes(this.verifierHash);
        // The stream is rewound so the caller reads the header from its first byte.
        writer.seek(0, 0);

        return stream;
    }

    // Encrypts the original document stream; the data length is written as the first 8 bytes.
    public final BufferStream encryptStream(AsyncStream stream) {
        // Writes an 8-byte prefix, where bytes 0 to 3 carry the low 32 bits of the input length
        // and bytes 4 to 7 stay zero. It then writes ceil(length / 16) encrypted 16-byte blocks.
        // For example, a 20-byte input produces 2 blocks, so 8 + 32 = 40 bytes are written.
        if (this.disposed)
            throw new ObjectDisposedException(null);
        this.deriveKeys(this.derivedKey);

        BinaryReader reader = new BinaryReader(stream);

        int firstBlockLength = 16;
        BufferStream encryptedStream = new BufferStream((int) (stream.getLength() / firstBlockLength) * firstBlockLength + 8);

        RecordWriter writer = new RecordWriter(encryptedStream);

        // Write the decrypted data size as the first 8 bytes
        byte[] bytes = new byte[8];
        bytes[0] = (byte) (stream.getLength() & 0x00000000000000FFL);
        bytes[1] = (byte) ((stream.getLength() & 0x000000000000FF00L) >> 8);
        bytes[2] = (byte) ((stream.getLength() & 0x0000000000FF0000L) >> 16);
        bytes[3] = (byte) ((stream.getLength() & 0x00000000FF000000L) >> 24);
        writer.writeBytes(bytes);

        // Block length is 16 bytes
        for (int i = 0; i < (stream.getLength() + firstBlockLength - 1) / firstBlockLength; i++) {
            // A new zero-filled block is allocated on every pass, so a short final read leaves
            // zeros after the data.
            byte[] block = new byte[16];
            reader.readInto(block, 0, firstBlockLength);
            encryptBlock(block, block);
            writer.writeBytes(block);
        }

        encryptedStream.seek(0, 0);
        return encryptedStream;
    }

    /**
     * disposeCore(true) runs before TransformPlaceholder.release(this).
     */
    @Override
    public final void dispose() {
        this.disposeCore(true);
        TransformPlaceholder.release(this);
    }

    // Releases the cipher and hash objects when disposing is true.
    protected void disposeCore(boolean disposing) {
        // Disposal happens once; repeat calls return at once. With disposing true it releases the
        // cipher, both transforms and the hash object, and disposed is then set.
        if (this.disposed) {
            return;
        }

        if (disposing) {
            TypeUtil.cast(cipher, Disposable.class).dispose();
            encryptTransform.dispose();
            decryptTransform.dispose();
            TypeUtil.cast(hashAlgorithm, Disposable.class).dispose();
        }

        this.disposed = true;
    }

    // Encrypts blockBytes into encryptedBytes.
    private void encryptBlock(byte[] blockBytes, byte[] encryptedBytes) {
        // Wraps the output array in a memory stream and writes the plaintext through an encrypting
        // CryptoStream opened in mode 1. Callers pass the same array for both arguments,
        // encrypting in place.
        BufferStream memoryStream = new BufferStream(encryptedBytes);
        try {
            CryptoStream cryptoStream = new CryptoStream(memoryStream, this.encryptTransform, 1);
            try {
                cryptoStream.write(blockBytes, 0, blockBytes.length);
            } finally {
                if (cryptoStream != null) {
                    cryptoStream.dispose();
                }
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    // Decrypts encryptedBytes into blockBytes.
    private void decryptBlock(byte[] encryptedBytes, byte[] blockBytes) {
        // Reads encryptedBytes.length bytes through a decrypting CryptoStream, opened in mode 0
        // over the ciphertext, into blockBytes.
        BufferStream memoryStream = new BufferStream(encryptedBytes);
        try {
            CryptoStream cryptoStream = new CryptoStream(memoryStream, this.decryptTransform, 0);
            try {
                cryptoStream.read(blockBytes, 0, encryptedBytes.length);
            } finally {
                if (cryptoStream != null) {
                    cryptoStream.dispose();
                }
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    // Provider type written to the header
    private long providerType = 24L;

    // AES algorithm id
    private long algorithmId = 26126L;

    // Hash algorithm id
    private long hashAlgorithmId = 32772L;

    // Salt
    private byte[] salt;

    // Encrypted verifier
    private byte[] verifierCipher;

    // Encrypted verifier hash
    private byte[] verifierHash;

    // Encrypting transform
    private CryptoTransform encryptTransform;

    // Decrypting transform
    private CryptoTransform decryptTransform;

    // Key derived from the password and salt
    private byte[] derivedKey = new byte[20];

    // AES key
    private byte[] symmetricKey;

    // disposed flag
    private boolean disposed;

    // Hash algorithm with a 20 byte hash
    private HashAlgorithmBase hashAlgorithm;

    // password byte data
    private byte[] passwordBytes;

    // AES cipher
    private SymmetricCipher cipher;
}
