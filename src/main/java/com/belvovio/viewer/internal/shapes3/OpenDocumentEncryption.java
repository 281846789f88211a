/*
 * Encrypts and decrypts stream contents with a key derived from a password, and computes checksums
 * over the start of a stream. The constructor keeps the encoded password. deriveKey hashes it once
 * into a cached start key, with SHA-256 or SHA-1 chosen by startKeyGenerationName, then runs
 * PBKDF2 with a caller-supplied 16-byte salt. encrypt and decrypt configure DefaultCipher the same
 * way with that key and a 16-byte init vector. checksumAlgorithms maps each accepted name to the
 * index that selects a hash.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.common.sha512.CryptoStream;
import com.belvovio.viewer.internal.c.a.s.c.sha512.CryptoTransform;
import com.belvovio.viewer.internal.c.a.s.c.sha512.DefaultCipher;
import com.belvovio.viewer.internal.c.a.s.c.sha512.DigestBase;
import com.belvovio.viewer.internal.c.a.s.c.sha512.KeyedHashBase;
import com.belvovio.viewer.internal.shapes3.common.sha512.Pbkdf2Generator;
import com.belvovio.viewer.internal.shapes3.common.sha512.SecureRandomSource;
import com.belvovio.viewer.internal.shapes3.common.sha512.Sha1;
import com.belvovio.viewer.internal.c.a.s.c.sha512.Sha256;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shapes3.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidLengthException;

class OpenDocumentEncryption {

    private byte[] passwordBytes;
    /**
     * Stays null until the first encrypt or decrypt, and is then reused, so setting
     * startKeyGenerationName after that has no effect on later keys.
     */
    private byte[] startKey;
    private int iterationCount = 0;
    private String startKeyGenerationName;
    private int derivedKeySize = 0;

    public final int getIterationCount() {
        return iterationCount;
    }

    /**
     * Zero and negative counts are rejected; the constructor sets the default through this check.
     */
    public final void setIterationCount(int value) {
        if (value <= 0) {
            throw new ArgumentOutOfRangeException2("value", "The value of iteration count must be a positive number.");
        }
        iterationCount = value;
    }

    public final int getDerivedKeySize() {
        return derivedKeySize;
    }

    /**
     * Only the setter rejects non-positive sizes; the constructor assigns its default directly.
     */
    public final void setDerivedKeySize(int value) {
        if (value <= 0) {
            throw new ArgumentOutOfRangeException2("value", "The value of derived key size must be a positive number.");
        }
        derivedKeySize = value;
    }

    public final String getStartKeyGenerationName() {
        return startKeyGenerationName;
    }

    /**
     * Rejects null and any value equal to StringUtil.DEFAULT_FONT. Other names are accepted here
     * and are only checked against the supported list when the start key is first generated.
     */
    public final void setStartKeyGenerationName(String value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        if (StringUtil.equals(value, StringUtil.DEFAULT_FONT)) {
            throw new ArgumentOutOfRangeException2("value");
        }
        startKeyGenerationName = value;
    }

    /**
     * startKey is null until a key has been derived, so this getter needs a prior encrypt or
     * decrypt.
     */
    public final int getStartKeyLength() {
        return startKey.length;
    }

    /**
     * Rejects any password for which StringUtil.isEmpty holds, and encodes the password to bytes
     * with Encoding3 once.
     */
    public OpenDocumentEncryption(String password) {
        if (StringUtil.isEmpty(password)) {
            throw new ArgumentException2("The argument is null or empty.", "password");
        }
        // Defaults are 100000 iterations, a SHA1 start key and a 32-byte derived key, which gives
        // a 256-bit cipher key.
        setIterationCount(100000);
        startKeyGenerationName = "SHA1";
        derivedKeySize = 32;
        passwordBytes = Encoding3.getInstance().getBytes(password);
    }

    /**
     * Returns 16 random bytes, the exact salt length that both validation methods require.
     */
    public final byte[] generateSalt() {
        byte[] buffer = new byte[16];
        (new SecureRandomSource()).fillRandom(buffer);
        return buffer;
    }

    /**
     * Returns 16 random bytes, the init vector length that both validation methods require.
     */
    public final byte[] generateInitVector() {
        byte[] buffer = new byte[16];
        (new SecureRandomSource()).fillRandom(buffer);
        return buffer;
    }

    /**
     * Hashes at most the first 1024 bytes. Example: a 5000-byte stream hashes bytes 0-1023, and a
     * 300-byte stream hashes all 300. Index 0 selects SHA-256 and indices 1 and 2 select SHA-1; an
     * unsupported type throws inside getChecksumBufferSize, before anything is read.
     */
    public final byte[] computeChecksum(AsyncStream stream, String checksumType) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        if (checksumType == null) {
            throw new ArgumentNullException3("checksumType");
        }
        if (StringUtil.equals(checksumType, StringUtil.DEFAULT_FONT)) {
            throw new ArgumentException2("The argument is empty.", "checksumType");
        }
        int bufferLength = getChecksumBufferSize(stream, checksumType);
        byte[] buffer = new byte[bufferLength];
        // A single read call fills the buffer from the current position, and the seek then rewinds
        // the stream to its start so the caller can read it again.
        stream.read(buffer, 0, bufferLength);
        stream.seek(0L, 0);
        byte[] checksum;
        switch (checksumAlgorithms.indexOf(checksumType)) {
            case 0: {
                DigestBase sha256 = Sha256.create();
                try {
                    checksum = sha256.computeHash(buffer);
                } finally {
                    if (sha256 != null) {
                        sha256.dispose();
                    }
                }
                break;
            }
            case 1:
            case 2: {
                Sha1 sha1 = new Sha1();
                try {
                    checksum = sha1.computeHash(buffer);
                } finally {
                    if (sha1 != null) {
                        sha1.dispose();
                    }
                }
                break;
            }
            default:
                throw new FontFormatException2(StringUtil.format("Checksum type '{0}' is not supported.", checksumType));
        }
        return checksum;
    }

    /**
     * Reads the stream from its current position to the end in 4096-byte chunks and returns the
     * whole ciphertext as a new array. The salt and init vector must be kept for decrypt, which
     * needs the same values.
     */
    public final byte[] encrypt(AsyncStream stream, byte[] salt, byte[] initVector) {
        validateEncryptionParams(stream, salt, initVector);
        byte[] key = deriveKey(salt);
        BufferStream encryptedBody = new BufferStream();
        try {
            byte[] result;
            DefaultCipher aes = new DefaultCipher();
            try {
                // These settings must match those in decrypt. The key size follows the derived
                // key, so the default 32 bytes give 256 bits.
                aes.setMode(1);
                aes.setPadding(5);
                aes.setBlockSize(128);
                aes.setKeySizeBits(key.length * 8);
                aes.setKey(key);
                aes.setInitVector(initVector);
                CryptoTransform encryptor = aes.createEncryptor();
                try {
                    CryptoStream csEncrypt = new CryptoStream(encryptedBody, encryptor, 1);
                    try {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = stream.read(buffer, 0, buffer.length)) > 0) {
                            csEncrypt.write(buffer, 0, bytesRead);
                        }
                        // finish is called before the buffer is read, so the last padded block is
                        // already in encryptedBody when toArray copies it.
                        csEncrypt.finish();
                        encryptedBody.seek(0L, 0);
                        result = encryptedBody.toArray();
                    } finally {
                        if (csEncrypt != null) {
                            csEncrypt.dispose();
                        }
                    }
                } finally {
                    if (encryptor != null) {
                        encryptor.dispose();
                    }
                }
            } finally {
                if (aes != null) {
                    aes.dispose();
                }
            }
            return result;
        } finally {
            if (encryptedBody != null) {
                encryptedBody.dispose();
            }
        }
    }

    /**
     * Returns a new BufferStream that this method does not dispose, so the caller owns it. The
     * input array is wrapped and disposed here.
     */
    public final AsyncStream decrypt(byte[] body, byte[] salt, byte[] initVector) {
        validateDecryptionParams(body, salt, initVector);
        byte[] key = deriveKey(salt);
        BufferStream decryptedBody = new BufferStream();
        BufferStream encryptedBody = new BufferStream(body);
        try {
            DefaultCipher aes = new DefaultCipher();
            try {
                aes.setMode(1);
                aes.setPadding(5);
                aes.setBlockSize(128);
                aes.setKeySizeBits(key.length * 8);
                aes.setKey(key);
                aes.setInitVector(initVector);
                CryptoTransform decryptor = aes.createDecryptor();
                try {
                    // Mode 0 reads plaintext through the decryptor from the wrapped ciphertext,
                    // and the loop copies it until a read returns 0.
                    CryptoStream csDecrypt = new CryptoStream(encryptedBody, decryptor, 0);
                    try {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = csDecrypt.read(buffer, 0, buffer.length)) > 0) {
                            decryptedBody.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        if (csDecrypt != null) {
                            csDecrypt.dispose();
                        }
                    }
                } finally {
                    if (decryptor != null) {
                        decryptor.dispose();
                    }
                }
            } finally {
                if (aes != null) {
                    aes.dispose();
                }
            }
        } finally {
            if (encryptedBody != null) {
                encryptedBody.dispose();
            }
        }
        // Rewinds the result, so the caller reads the plaintext from its first byte.
        decryptedBody.seek(0L, 0);
        return decryptedBody;
    }

    /**
     * Index 3 of checksumAlgorithms selects SHA-256, and indices 4 and 5 select SHA-1. Example:
     * the default "SHA1" is index 4 and so hashes the password with SHA-1. Any name outside
     * indices 3-5, such as a checksum name, throws.
     */
    private void generateStartKey() {
        KeyedHashBase hash = null;
        switch (checksumAlgorithms.indexOf(getStartKeyGenerationName())) {
            case 3:
                hash = Sha256.create();
                break;
            case 4:
            case 5:
                hash = new Sha1();
                break;
            default:
                throw new FontFormatException2(StringUtil.format("The start key generation name '{0}' is not supported.", getStartKeyGenerationName()));
        }
        startKey = hash.computeHash(passwordBytes);
        hash.dispose();
    }

    /**
     * Builds the start key on the first call only, while the salt comes from each call, so one
     * instance can derive a different key for every salt.
     */
    private byte[] deriveKey(byte[] salt) {
        if (startKey == null) {
            generateStartKey();
        }
        // With the defaults this runs 100000 iterations over the start key and salt and yields
        // 32 bytes.
        Pbkdf2Generator pbkdf2 = new Pbkdf2Generator(startKey, salt, getIterationCount());
        return pbkdf2.deriveBytes(getDerivedKeySize());
    }

    /**
     * Checks for null before checking lengths, so a null salt reports a missing argument rather
     * than a length error.
     */
    private void validateEncryptionParams(AsyncStream stream, byte[] salt, byte[] initVector) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        if (salt == null) {
            throw new ArgumentNullException3("salt");
        }
        if (initVector == null) {
            throw new ArgumentNullException3("initVector");
        }
        if (salt.length != 16) {
            throw new InvalidLengthException(StringUtil.format("Salt has invalid length ({0} bytes) for encryption algorithm.", Integer.valueOf(salt.length)));
        }
        if (initVector.length != 16) {
            throw new InvalidLengthException(StringUtil.format("Initialisation vector has invalid length ({0} bytes) for encryption algorithm.", Integer.valueOf(initVector.length)));
        }
    }

    /**
     * Applies the same rules as validateEncryptionParams to the ciphertext array in place of the
     * stream.
     */
    private void validateDecryptionParams(byte[] body, byte[] salt, byte[] initVector) {
        if (body == null) {
            throw new ArgumentNullException3("data");
        }
        if (salt == null) {
            throw new ArgumentNullException3("salt");
        }
        if (initVector == null) {
            throw new ArgumentNullException3("initVector");
        }
        if (salt.length != 16) {
            throw new InvalidLengthException(StringUtil.format("Salt has invalid length ({0} bytes) for decryption algorithm.", Integer.valueOf(salt.length)));
        }
        if (initVector.length != 16) {
            throw new InvalidLengthException(StringUtil.format("Initialisation vector has invalid length ({0} bytes) for decryption algorithm.", Integer.valueOf(initVector.length)));
        }
    }

    /**
     * Takes the stream length as an int and caps it at 1024 for the three checksum types; every
     * other name throws.
     */
    private static int getChecksumBufferSize(AsyncStream stream, String checksumType) {
        int bufferLength = (int) stream.getLength();
        switch (checksumAlgorithms.indexOf(checksumType)) {
            case 0:
            case 1:
            case 2:
                if (bufferLength > 1024) {
                    bufferLength = 1024;
                }
                break;
            default:
                throw new FontFormatException2(StringUtil.format("Checksum type '{0}' is not supported.", checksumType));
        }
        return bufferLength;
    }

    // Indices 0-2 are checksum types, 3-5 start key generation names.
    private static final StringIndexMap checksumAlgorithms = new StringIndexMap(
            "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k", "SHA1/1K",
            "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha1-1k", "http://www.w3.org/2000/09/xmldsig#sha256",
            "SHA1", "http://www.w3.org/2000/09/xmldsig#sha1");
}
