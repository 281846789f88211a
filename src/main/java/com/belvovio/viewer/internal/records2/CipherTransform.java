/*
 * Encrypts or decrypts byte blocks with the symmetric cipher described by
 * SymmetricEncryptionParams, using the key and IV fixed at construction. decodeSafe runs the
 * cipher directly on the padded input. decodeFast first hashes the data with the HashSettings
 * digest keyed by the stored key, then passes the digest to decodeSafe. Each call creates and
 * disposes its own digest and cipher objects, so no per-call state stays in the instance.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.DigestBase;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.SymmetricAlgorithm;
import com.belvovio.viewer.internal.flags.TypeCast;

class CipherTransform implements ByteDecoder {
    private final HashSettings cipher;
    private final SymmetricEncryptionParams algorithm;
    private final byte[] iv;
    private final byte[] key;

    public CipherTransform(HashSettings cipher, SymmetricEncryptionParams algorithm, byte[] key, byte[] iv) {
        this.cipher = cipher;
        this.algorithm = algorithm;
        this.iv = TypeCast.cast(SystemArray.wrapVector(iv).deepClone(), byte[].class);
        this.key = TypeCast.cast(SystemArray.wrapVector(key).deepClone(), byte[].class);
    }


    /**
     * The key size is held in bits and divided by 8 to get bytes, so a 256-bit key gives 32.
     * decodeSafe pads its input to this size.
     */
    @Override
    public int getMinSize() { return algorithm.getKeySize() / 8; }

    @Override
    public int getMaxSize() { return algorithm.getCipherMode(); }

    @Override
    public AntiDiagonalPaintContext decodeFast(byte[] data, boolean encrypt) {
        // The digest is created per call and disposed in finally, so it is released even when
        // decodeSafe throws.
        DigestBase hash = this.cipher.createHash();
        try {
            // The digest is initialized with the whole stored key before the data is fed in, so
            // the result depends on both key and data.
            hash.initialize(key, 0, key.length, null, 0);
            hash.update(data, 0, data.length);
            return this.decodeSafe(hash.finish(), encrypt);
        } finally {
            if (hash != null) hash.dispose();
        }
    }

    @Override
    public AntiDiagonalPaintContext decodeSafe(byte[] data, boolean encrypt) {
        // The input is padded with createPaddedBuffer to getMinSize before the cipher sees it. The
        // same stored IV is used for every call in either direction.
        byte[] buffer = StreamHelper.createPaddedBuffer(data, getMinSize());
        SymmetricAlgorithm info = this.algorithm.toCipherInfo();
        try {
            return encrypt ? info.encrypt(iv, buffer) : info.decrypt(iv, buffer);
        } finally {
            if (info != null) info.dispose();
        }
    }
}
