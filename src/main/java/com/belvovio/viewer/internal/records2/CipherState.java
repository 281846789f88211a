/*
 * Holds the per-document key material for password protection: cipher settings, hash settings, an
 * iteration count and a salt. hashPassword turns a password into a stored secret by hashing the
 * salt and password, then rehashing with a counter. decodeFast hashes that secret together with
 * caller data to build a key, and returns an encryptor or decryptor from the cipher settings.
 * saveState writes the configuration back so a later instance can be rebuilt from the same
 * parameters and salt.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.DigestBase;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.RandomGeneratorBase;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.SymmetricAlgorithm;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public class CipherState implements ByteDecoder
{
    private final HashSettings hashFactory;
    private final SymmetricEncryptionParams cipherSpec;
    private final int iterations;
    private final byte[] salt;
    /**
     * Set only by hashPassword. decodeFast reads its length directly, so hashPassword must run
     * before any key is derived.
     */
    private byte[] encryptedSecret;

    public CipherState(EncryptionParams encParams, EncryptionInfo2 info)
    {
        cipherSpec = encParams.getCipher().copy();
        hashFactory = encParams.getHash().deepCopy();
        // The iteration count is taken from the params' salt-size field, and below the salt length
        // comes from the key-size field. saveState writes both back in the same mapping.
        iterations = encParams.getSaltSize();

        // Initialize salt
        if (info != null && info.getSalt() != null)
            salt = TypeCast.cast(SystemArray.wrapVector(info.getSalt()).deepClone(), byte[].class);
        else
        {
            // When info supplies no salt, a random salt is generated whose length is
            // encParams.getKeySize() bytes.
            salt = new byte[encParams.getKeySize()];
            RandomGeneratorBase.createDefault().nextBytes(salt);
        }
    }

    public byte[] getSalt()
    {
        // Returns the result of deepClone on the salt, not the field itself.
        return TypeCast.cast(SystemArray.wrapVector(salt).deepClone(), byte[].class);
    }

    @Override
    public int getMinSize()
    {
        // The cipher key size is divided by 8, so a 128-bit key gives a minimum of 16 bytes.
        return cipherSpec.getKeySize() / 8;
    }

    @Override
    public int getMaxSize()
    {
        return cipherSpec.getCipherMode();
    }

    public DigestBase createDigest()
    {
        return hashFactory.createHash();
    }

    public void hashPassword(String password)
    {
        DigestBase digest = hashFactory.createHash();
        try
        {
            // Init with salt
            digest.transformBlock(salt, 0, salt.length, null, 0);

            // Add password without null terminator
            byte[] passBytes = Encodings.getUnicode().getBytes(password);
            // The first round hashes the salt followed by the password's Unicode bytes, with no
            // terminator appended.
            digest.transformFinalBlock(passBytes, 0, passBytes.length);
            byte[] hash = digest.getHash();

            // Repeat
            for (int i = 0; i < iterations; i++)
            {
                // Add iterator
                byte[] buffer = BitConverter2.getBytes2(i);
                // initialize resets the digest so each round hashes only the counter bytes and the
                // previous hash. With iterations = 2 the result is H(bytes(1) + H(bytes(0) +
                // H(salt + password))), and with iterations = 0 it is just H(salt + password).
                digest.initialize();
                digest.transformBlock(buffer, 0, buffer.length, null, 0);

                // Add previous hash
                digest.transformFinalBlock(hash, 0, hash.length);
                hash = digest.getHash();
            }
            // The final hash replaces any earlier secret, so the most recent call to hashPassword
            // decides every key derived afterwards.
            encryptedSecret = hash;
        }
        finally
        {
            if (digest != null)
                digest.dispose();
        }
    }

    @Override
    public AntiDiagonalPaintContext decodeFast(byte[] data, boolean encryption)
    {
        DigestBase digest = hashFactory.createHash();
        try
        {
            // The key digest covers the stored password hash followed by data, so different data
            // inputs give different keys from the same password.
            digest.transformBlock(encryptedSecret, 0, encryptedSecret.length, null, 0);
            digest.transformFinalBlock(data, 0, data.length);
            byte[] digestResult = digest.getHash();

            // The key buffer is built from the digest result and the IV buffer from the salt, each
            // with a length taken from cipherSpec.
            byte[] key = StreamHelper.createPaddedBuffer(digestResult, cipherSpec.getBlockSize() / 8);
            byte[] IV = StreamHelper.createPaddedBuffer(salt, cipherSpec.getKeySize() / 8);
            SymmetricAlgorithm ci = cipherSpec.toCipherInfo();
            try
            {
                // The flag chooses between an encryptor and a decryptor created from the same key
                // and IV. The algorithm object is disposed in the finally block after this
                // returns.
                return encryption? ci.createEncryptor(key, IV) : ci.createDecryptor(key, IV);
            }
            finally
            {
                if (ci != null)
                    ci.dispose();
            }
        }
        finally
        {
            if (digest != null)
                digest.dispose();
        }
    }

    @Override
    public AntiDiagonalPaintContext decodeSafe(byte[] data, boolean encryption)
    {
        throw new NotImplementedException();
    }

    void saveState(EncryptionParams encParams, EncryptionInfo2 info)
    {
        // Fields are written back in the mapping the constructor reads them: keySize receives the
        // salt length and saltSize the iteration count. Passing these params and info to a new
        // instance therefore restores the same iterations, salt and settings.
        encParams.setCipher(cipherSpec.copy());
        encParams.setHash(hashFactory.deepCopy());
        encParams.setKeySize(salt.length);
        encParams.setSaltSize(iterations);

        info.setSalt(TypeCast.cast(SystemArray.wrapVector(salt).deepClone(), byte[].class));
    }
}
