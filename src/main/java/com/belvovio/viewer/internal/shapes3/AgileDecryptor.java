/*
 * Decrypts data protected under a password-key-encryptor scheme described by an encryption XML
 * node. The constructor reads the key-encryptor attributes, then hashes the salt and the supplied
 * bytes and repeats that hash spinCount times to get an intermediate key. Hashes of that key with
 * three block keys build ciphers that produce a verifier hash (checked by isPasswordValid) and the
 * secret key. decryptStream then transforms the input in 4096-byte segments, each with the secret
 * key and an IV hashed from the keyData salt and the segment index.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.core.ciphers.AesCipher;
import com.belvovio.viewer.internal.c.a.s.c.sha512.CryptoTransform;
import com.belvovio.viewer.internal.c.a.s.c.sha512.KeyedHashBase;
import com.belvovio.viewer.internal.c.a.s.c.sha512.SymmetricCipher;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.shapes3.core.util.StreamOffsets;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.shapes3.runtime.system.ByteConverter;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.shapes3.runtime.system.xml.EncryptionNode;

class AgileDecryptor {
    // Block keys mixed into the intermediate key for the verifier input, verifier hash and key value.
    private final static byte[] inputBlockKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
    private final static byte[] verifierValueBlockKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
    private final static byte[] keyValueBlockKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Root encryption node; keyEncryptors is read once in the constructor, keyData again for every
     * stream segment.
     */
    private final EncryptionNode encryptionInfo;
    /**
     * Reused as a plain holder: width is key bits, height is block size in bits, data is the salt,
     * extension is the cipher name, caption is the chaining name and mimeType is the hash name.
     */
    private final ImageInfo encryptedKeyInfo = new ImageInfo();
    /**
     * Hashed right after the salt to start key derivation; it must be non-null because its length
     * is read.
     */
    private final byte[] encryptedData;
    /**
     * Every block-key cipher hashes this, so deriveIntermediateKey must run before decryptVerifier
     * and decryptKeyValue.
     */
    private byte[] intermediateKey;
    private byte[] encryptedVerifierInput;
    private byte[] encryptedVerifierValue;
    private byte[] encryptedKeyValue;
    /**
     * Output of decryptKeyValue and the cipher key for every stream segment.
     */
    private byte[] secretKey;
    private int spinCount;
    /**
     * Computed by decryptVerifier and compared byte by byte with encryptedVerifierValue.
     */
    private byte[] verifierHash;

    public AgileDecryptor(String mimeType, EncryptionNode encryptionNode, byte[] data) {
        if (encryptionNode == null) {
            throw new ArgumentNullException3("encryptionDataNode");
        }
        this.encryptionInfo = encryptionNode;
        this.encryptedKeyInfo.setMimeType(mimeType);
        this.encryptedData = data;
        // Order matters: each step reads fields set by the one before it, and decryptStream needs
        // secretKey from the last.
        this.readEncryptedKeyInfo();
        this.deriveIntermediateKey();
        this.decryptVerifier();
        this.decryptKeyValue();
    }

    public final boolean isPasswordValid() {
        // The reference check also returns true when both are null; the next check rejects the
        // case where only one is null.
        if (this.verifierHash == this.encryptedVerifierValue) {
            return true;
        }
        if (this.verifierHash == null || this.encryptedVerifierValue == null) {
            return false;
        }
        if (this.verifierHash.length != this.encryptedVerifierValue.length) {
            return false;
        }
        for (int index = 0; index < this.verifierHash.length; index++) {
            if ((this.verifierHash[index] & 0xff) != (this.encryptedVerifierValue[index] & 0xff)) {
                return false;
            }
        }
        return true;
    }

    public final BufferStream decryptStream(BufferStream input) {
        BufferStream output = new BufferStream();
        // The buffer length is both the segment size and the divisor that turns an offset into a
        // segment index.
        byte[] buffer = new byte[4096];
        int offset = 0;
        // The first segment is processed before the loop, so it runs even for an empty input.
        int read = decryptSegment(input, output, buffer, offset);
        offset += read;
        while (offset < input.getLength()) {
            read = decryptSegment(input, output, buffer, offset);
            // Stops on a zero-byte read, so a stream that ends early cannot spin forever.
            if (read == 0) {
                break;
            }
            offset += read;
        }
        return output;
    }

    private int decryptSegment(BufferStream input, BufferStream output, byte[] buffer, long position) {
        // For position 8192, blockIndex is 8192 / 4096 = 2 and the read starts at byte 8192 plus
        // the fixed offset.
        long blockIndex = position / buffer.length;
        input.setPosition(this.getBlockOffset(blockIndex * buffer.length));
        int read = input.read(buffer, 0, buffer.length);
        // Each segment gets its own cipher, whose IV comes from the block index as int bytes; the
        // last boolean picks createEncryptorWith.
        CryptoTransform transform = this.createSegmentCipher(this.buildKeyDataHash(), ByteConverter.getBytes((int) blockIndex), false);
        try {
            // Only the bytes actually read are transformed and written, so a short last segment
            // adds no extra bytes.
            verifyDecryptedBlock(transform, buffer, 0, read);
            output.write(buffer, 0, read);
        } finally {
            if (transform != null) {
                transform.dispose();
            }
        }
        return read;
    }

    private ImageInfo buildKeyDataHash() {
        // A fresh holder is built on every call, so keyData is parsed again for each segment.
        ImageInfo info = new ImageInfo();
        EncryptionNode keyData = this.encryptionInfo.getChild("keyData");
        info.setData(ObjectConverter.decodeBase64(keyData.getAttributes().getAttribute("saltValue").getValue()));
        info.setExtension(keyData.getAttributes().getAttribute("cipherAlgorithm").getValue());
        info.setCaption(keyData.getAttributes().getAttribute("cipherChaining").getValue());
        info.setMimeType(keyData.getAttributes().getAttribute("cipherChaining").getValue());
        info.setWidth(this.readKeyBits(keyData));
        info.setHeight(this.readBlockSize(keyData));
        return info;
    }

    private long getBlockOffset(long position) {
        // Every segment position is moved by the same value from
        // StreamOffsets.getStreamOffset(11).
        return position + StreamOffsets.getStreamOffset(11);
    }

    private void readEncryptedKeyInfo() {
        EncryptionNode keyEncryptors = this.encryptionInfo.getChild("keyEncryptors");
        // A missing keyEncryptors or keyEncryptor element ends decryption with
        // ImageFormatException.
        if (keyEncryptors == null) {
            throw new ImageFormatException();
        }
        EncryptionNode keyEncryptor = keyEncryptors.getChild("keyEncryptor");
        if (keyEncryptor == null) {
            throw new ImageFormatException();
        }
        EncryptionNode encryptedKey = keyEncryptor.getChild("p:encryptedKey");
        this.readSpinCount(encryptedKey);
        this.encryptedKeyInfo.setWidth(this.readKeyBits(encryptedKey));
        this.encryptedKeyInfo.setHeight(this.readBlockSize(encryptedKey));
        this.encryptedKeyInfo.setData(ObjectConverter.decodeBase64(encryptedKey.getAttributes().getAttribute("saltValue").getValue()));
        this.encryptedKeyInfo.setExtension(encryptedKey.getAttributes().getAttribute("cipherAlgorithm").getValue());
        this.encryptedKeyInfo.setCaption(encryptedKey.getAttributes().getAttribute("cipherChaining").getValue());
        this.encryptedVerifierInput = ObjectConverter.decodeBase64(encryptedKey.getAttributes().getAttribute("encryptedVerifierHashInput").getValue());
        this.encryptedVerifierValue = ObjectConverter.decodeBase64(encryptedKey.getAttributes().getAttribute("encryptedVerifierHashValue").getValue());
        this.encryptedKeyValue = ObjectConverter.decodeBase64(encryptedKey.getAttributes().getAttribute("encryptedKeyValue").getValue());
    }

    private void readSpinCount(EncryptionNode node) {
        int value = 0;
        int[] result = new int[] { value };
        // The one-element array acts as an out parameter for the parsed value.
        boolean ok = IntUtils.tryParseDefault(node.getAttributes().getAttribute("spinCount").getValue(), result);
        value = result[0];
        if (ok) {
            this.spinCount = value;
        } else {
            // Falls back to 100000 rounds when spinCount is missing from the parsed text.
            this.spinCount = 100000;
        }
    }

    private int readKeyBits(EncryptionNode node) {
        int value = 0;
        int[] result = new int[] { value };
        boolean ok = IntUtils.tryParseDefault(node.getAttributes().getAttribute("keyBits").getValue(), result);
        value = result[0];
        if (ok) {
            return value;
        }
        // 128 bits is used when keyBits does not parse.
        return 128;
    }

    private int readBlockSize(EncryptionNode node) {
        int value = 0;
        int[] result = new int[] { value };
        boolean ok = IntUtils.tryParseDefault(node.getAttributes().getAttribute("blockSize").getValue(), result);
        value = result[0];
        if (ok) {
            // The attribute counts bytes and is stored in bits: 16 becomes 128. The 128 fallback
            // is already in bits.
            return value * 8;
        }
        return 128;
    }

    private void deriveIntermediateKey() {
        KeyedHashBase hash = this.createDefaultHashCipher();
        try {
            // transformBlock with a null output only feeds the salt into the hash, so the first
            // digest covers salt followed by encryptedData.
            hash.transformBlock(this.encryptedKeyInfo.getData(), 0, this.encryptedKeyInfo.getData().length, null, 0);
            hash.hashCore(this.encryptedData, 0, this.encryptedData.length);
            byte[] digest = hash.hashFinal();
            // Each round hashes the round number's bytes followed by the previous digest, so
            // rounds 0 through spinCount - 1 chain together.
            for (int round = 0; round < this.spinCount; round++) {
                byte[] roundBytes = ByteConverter.getBytes(round);
                // The reset clears the state left by the previous hashFinal so that each round
                // starts from empty.
                hash.reset();
                hash.transformBlock(roundBytes, 0, roundBytes.length, null, 0);
                hash.hashCore(digest, 0, digest.length);
                digest = hash.hashFinal();
            }
            this.intermediateKey = digest;
        } finally {
            if (hash != null) {
                hash.dispose();
            }
        }
    }

    private void decryptVerifier() {
        // The transform writes in place, so a clone keeps the stored input unchanged.
        byte[] verifier = (byte[]) this.encryptedVerifierInput.clone();
        CryptoTransform transform = this.createBlockKeyCipher(inputBlockKey, false);
        try {
            verifyDecryptedBlock(transform, verifier, 0, verifier.length);
        } finally {
            if (transform != null) {
                transform.dispose();
            }
        }

        byte[] hashed;
        KeyedHashBase hash = this.createDefaultHashCipher();
        try {
            int blockBytes = hash.getHashSize() / 8;
            // The hash size is divided by 8 to get bytes and rounded up to whole cipher blocks. A
            // 20-byte digest with 16-byte blocks gives 32 bytes, and the last 12 stay zero.
            hashed = new byte[roundUpToBlockSize(blockBytes, this.encryptedKeyInfo.getHeight() / 8)];
            hash.hashCore(verifier, 0, verifier.length);
            ArrayCopier.copy(SystemArray.wrap(hash.hashFinal()), 0, SystemArray.wrap(hashed), 0, blockBytes);
        } finally {
            if (hash != null) {
                hash.dispose();
            }
        }

        // The only block-key cipher built with the flag set to true.
        CryptoTransform hashTransform = this.createBlockKeyCipher(verifierValueBlockKey, true);
        try {
            verifyDecryptedBlock(hashTransform, hashed, 0, hashed.length);
        } finally {
            if (hashTransform != null) {
                hashTransform.dispose();
            }
        }
        this.verifierHash = hashed;
    }

    private void decryptKeyValue() {
        // A clone, as in decryptVerifier, so the transform does not overwrite encryptedKeyValue.
        byte[] keyValue = (byte[]) this.encryptedKeyValue.clone();
        CryptoTransform transform = this.createBlockKeyCipher(keyValueBlockKey, false);
        try {
            verifyDecryptedBlock(transform, keyValue, 0, keyValue.length);
        } finally {
            if (transform != null) {
                transform.dispose();
            }
        }

        this.secretKey = keyValue;
    }

    private CryptoTransform createBlockKeyCipher(byte[] blockKey, boolean decrypt) {
        KeyedHashBase hash = this.createDefaultHashCipher();
        try {
            hash.transformBlock(this.intermediateKey, 0, this.intermediateKey.length, null, 0);
            hash.hashCore(blockKey, 0, blockKey.length);
            // The key is H(intermediateKey + blockKey), cut or padded with 54 to keyBits/8 bytes.
            // A 64-byte digest with 256 key bits keeps its first 32 bytes.
            byte[] hashedKey = padBytes(hash.hashFinal(), this.encryptedKeyInfo.getWidth() / 8, (byte) 54);
            // The IV is the salt fitted to the block size in the same way. A 16-byte salt with a
            // 128-bit block stays as it is.
            byte[] keyPad = padBytes(this.encryptedKeyInfo.getData(), this.encryptedKeyInfo.getHeight() / 8, (byte) 54);
            SymmetricCipher cipher = createSymmetricAlgorithm(this.encryptedKeyInfo);
            try {
                return decrypt ? cipher.createDecryptorWith(hashedKey, keyPad) : cipher.createEncryptorWith(hashedKey, keyPad);
            } finally {
                if (cipher != null) {
                    // The cipher is disposed once the transform exists; the caller disposes the
                    // transform.
                    cipher.dispose();
                }
            }
        } finally {
            if (hash != null) {
                hash.dispose();
            }
        }
    }

    private CryptoTransform createSegmentCipher(ImageInfo info, byte[] data, boolean decrypt) {
        KeyedHashBase hash = this.createDefaultHashCipher();
        // The IV source is the keyData salt followed by the segment index bytes, so every segment
        // gets a different IV.
        hash.transformBlock(info.getData(), 0, info.getData().length, null, 0);
        hash.hashCore(data, 0, data.length);
        byte[] hashedKey = padBytes(hash.hashFinal(), info.getHeight() / 8, (byte) 54);
        SymmetricCipher cipher = createSymmetricAlgorithm(info);
        return decrypt ? cipher.createDecryptorWith(this.secretKey, hashedKey) : cipher.createEncryptorWith(this.secretKey, hashedKey);
    }

    private static byte[] padBytes(byte[] data, int length, byte padValue) {
        byte[] padded = new byte[length];
        ArrayCopier.copy(SystemArray.wrap(data), 0, SystemArray.wrap(padded), 0, MathUtils.minInt(data.length, padded.length));
        // Filling starts at data.length, so longer input is only cut short and never padded.
        for (int index = data.length; index < padded.length; index++) {
            padded[index] = padValue;
        }
        return padded;
    }

    private static void verifyDecryptedBlock(CryptoTransform transform, byte[] data, int offset, int count) {
        if (count == 0) {
            return;
        }
        // Transforms in place and throws ImageFormatException when fewer or more bytes than asked
        // come back.
        if (count != transform.transformBlock(data, offset, count, data, offset)) {
            throw new ImageFormatException();
        }
    }

    private static int roundUpToBlockSize(int value, int blockSize) {
        // A zero block size returns 0, which avoids dividing by zero.
        if (blockSize == 0) {
            return blockSize;
        }
        // For 20 with block size 16: (20 + 16 - 1) / 16 = 2, times 16 is 32.
        return ((value + blockSize) - 1) / blockSize * blockSize;
    }

    /**
     * indexOf gives 0 for the CFB name and 1 for the CBC name; createSymmetricAlgorithm turns
     * these into cipher modes.
     */
    private static final StringIndexMap chainingModes = new StringIndexMap("ChainingModeCFB", "ChainingModeCBC");

    private KeyedHashBase createHashCipher(String name) {
        return KeyedHashBase.createByName(name);
    }

    private KeyedHashBase createDefaultHashCipher() {
        // The hash name is the mimeType passed to the constructor.
        return this.createHashCipher(this.encryptedKeyInfo.getMimeType());
    }

    private SymmetricCipher createSymmetricAlgorithm(ImageInfo info) {
        SymmetricCipher cipher = lookupAlgorithm(info.getExtension());
        // Falls back to AesCipher when the lookup by name returns nothing and the normalized name
        // equals "AES".
        if (cipher == null && StringUtil.equals(StringUtil.normalize(info.getExtension()), "AES")) {
            cipher = new AesCipher();
        }

        if (cipher != null) {
            // Block and key sizes are passed in bits, as they are stored in the holder.
            cipher.setBlockSize(info.getHeight());
            cipher.setKeySize(info.getWidth());
            cipher.setPadding(1);
            switch (chainingModes.indexOf(info.getCaption())) {
                case 0:
                    cipher.setMode(4);
                    break;
                case 1:
                    cipher.setMode(1);
                    break;
                default:
                    // Any chaining name other than the two mapped ones is rejected.
                    throw new ImageFormatException();
            }
            return cipher;
        } else {
            // Reached only when neither the lookup nor the AES fallback gave a cipher.
            throw new ArgumentNullException2("Algorithm couldn't be empty.");
        }
    }

    private static SymmetricCipher lookupAlgorithm(String name) {
        return SymmetricCipher.createByName(name);
    }
}
