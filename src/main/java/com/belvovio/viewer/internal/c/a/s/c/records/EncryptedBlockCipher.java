/*
 * Derives key bytes for each block from a password and a salt. The constructor hashes the salt
 * followed by the encoded password once, through the engine's transform, and keeps the result as
 * the base key. decryptBlock appends a block id to that base key, transforms it again and trims
 * the output to the block size. createStream wraps such a block in a StreamCipher. dispose
 * releases the engine, so block derivation has to happen before it.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.cryptography.CipherEngine;
import com.belvovio.viewer.internal.c.a.s.c.cryptography.Sha512Engine;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class EncryptedBlockCipher implements Disposable {

    private CipherEngine cipher;
    private final byte[] encryptedKey;
    private final long blockSize;
    private final long keyLength;
    private final byte[] passwordBytes;
    private boolean disposed;

    /**
     * @param password  Password for encryption.
     * @param salt      Salt for encrypt password.
     * @param keyLength 32-bit. Specifying the length of the key.
     */
    public EncryptedBlockCipher(String password, byte[] salt, long keyLength) {
        // The salt comes first and the encoded password second; this concatenation is transformed
        // once, and every block key is derived from it.
        passwordBytes = Encoding3.getDefault().encode(password);
        byte[] bytesToEncrypt = new byte[salt.length + passwordBytes.length];
        SystemArray.copy(SystemArray.wrap(salt), SystemArray.wrap(bytesToEncrypt), salt.length);
        SystemArray.copy(SystemArray.wrap(passwordBytes), 0, SystemArray.wrap(bytesToEncrypt), salt.length, passwordBytes.length);

        // The block size in bytes is the key length in bits divided by 8, so 128 gives 16. A
        // 40-bit key would give 5, so it is widened to 16 bytes and cut back in decryptBlock.
        long unsignedIntKeyLength = keyLength & 0xFFFFFFFFL;
        long blockSizeUnsignedInt = (unsignedIntKeyLength / 8) & 0xFFFFFFFFL;
        if (unsignedIntKeyLength == 40) {
            blockSizeUnsignedInt = 128 / 8;
        }
        this.blockSize = blockSizeUnsignedInt;
        this.keyLength = keyLength;

        cipher = new Sha512Engine();
        encryptedKey = cipher.transform(bytesToEncrypt);
    }

    public final StreamCipher createStream(long keyIndex) {
        byte[] keyBlock = decryptBlock(keyIndex);
        return new StreamCipher(keyBlock);
    }

    public final byte[] decryptBlock(long blockId) {
        byte[] blockIdBytes = BinaryConverter.getBytesUInt32(blockId);
        // The base key is followed by the 4-byte form of the block id, so each block id produces
        // different key bytes from the same password.
        byte[] keyWithBlockId = new byte[encryptedKey.length + 4];
        SystemArray.copy(SystemArray.wrap(encryptedKey), SystemArray.wrap(keyWithBlockId), encryptedKey.length);
        SystemArray.copy(SystemArray.wrap(blockIdBytes), 0, SystemArray.wrap(keyWithBlockId), encryptedKey.length, blockIdBytes.length);
        byte[] encrypted = cipher.transform(keyWithBlockId);

        // Only the first blockSize bytes of the transform output are kept as the block.
        byte[] block = new byte[(int) (blockSize & 0xFFFFFFFFL)];
        SystemArray.copy(SystemArray.wrap(encrypted), SystemArray.wrap(block), blockSize & 0xFFFFFFFFL);

        // 40-bit keys keep only the first 5 bytes
        if ((keyLength & 0xFFFFFFFFL) == 40) {
            // With a 40-bit key, a 16-byte block keeps bytes 0 to 4, and bytes 5 to 15 are set to
            // zero.
            for (int i = 5; i < block.length; i++) {
                block[i] = 0;
            }
        }

        return block;
    }

    /**
     * Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
     */
    @Override
    public final void dispose() {
        this.disposeInternal(true);
        Placeholder.release(this);
    }

    protected void disposeInternal(boolean disposing) {
        // Repeated calls return here, so the engine is disposed only once. Afterwards cipher is
        // null, so decryptBlock and createStream cannot be used.
        if (this.disposed) {
            return;
        }
        if (disposing) {
            TypeUtil.cast(this.cipher, Disposable.class).dispose();
            this.cipher = null;
        }
        this.disposed = true;
    }
}
