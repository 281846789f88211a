/*
 * Protects a data blob with a password and later recovers it. protect hashes the password into the
 * shared CipherState, makes a random secret, derives a verifier from that secret, and transforms
 * the data. unlock rehashes a candidate password, recomputes the verifier from the stored secret
 * and compares it. Only on a match does it reverse the data transform. The three resulting byte
 * arrays can come from EncryptionInfo2 at construction and are written back by saveParams.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Array2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.DigestBase;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.RandomGeneratorBase;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class PasswordProtector
{
    private static final byte[] keyBytesSecret = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0 };
    private static final byte[] keyBytesVerifier = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0 };
    private static final byte[] keyBytesData = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0 };
    private final CipherState cipherState;
    /**
     * These three blobs are null until loaded from info or produced by protect, and unlock throws
     * while any of them is null.
     */
    private byte[] encryptedSecret;
    private byte[] encryptedVerifier;
    private byte[] encryptedData;

    /**
     * Initializes a new instance of the {@link PasswordProtector} class.
     */
    public PasswordProtector(EncryptionParams encParams, EncryptionInfo2 info)
    {
        cipherState = new CipherState(encParams, info);
        // Optional initialization
        if (info != null)
        {
            if (info.getVerifierHashInput() != null)
                encryptedSecret = TypeCast.cast(SystemArray.wrapVector(info.getVerifierHashInput()).deepClone(), byte[].class);
            if (info.getVerifierHashValue() != null)
                encryptedVerifier = TypeCast.cast(SystemArray.wrapVector(info.getVerifierHashValue()).deepClone(), byte[].class);
            if (info.getEncryptedKey() != null)
                encryptedData = TypeCast.cast(SystemArray.wrapVector(info.getEncryptedKey()).deepClone(), byte[].class);
        }
    }

    public static byte[] createSecret(CipherState cipherState, String password)
    {
        // The secret length is the salt length rounded up to getMinSize(). For example, a 16-byte
        // salt with a 32-byte minimum gives a 32-byte secret.
        byte[] secret = new byte[roundUp(cipherState.getSalt().length, cipherState.getMinSize())];
        RandomGeneratorBase.createDefault().nextBytes(secret);
        AntiDiagonalPaintContext t = StreamHelper.deriveKeyFromBytes(cipherState, keyBytesSecret);
        try
        {
            StreamHelper.transformChecked(t, secret, 0, secret.length);
        }
        finally
        {
            if (t != null)
                t.dispose();
        }

        return secret;
    }

    public static byte[] encryptVerifier(CipherState cipherState, byte[] secret)
    {
        byte[] buffer = TypeCast.cast(SystemArray.wrapVector(secret).deepClone(), byte[].class);

        AntiDiagonalPaintContext t = StreamHelper.deriveKeyNoFlagBytes(cipherState, keyBytesSecret);
        try
        {
            StreamHelper.transformChecked(t, buffer, 0, buffer.length);
        }
        finally
        {
            if (t != null)
                t.dispose();
        }

        // The transformed secret is hashed and the hash is copied into temp, whose size is rounded
        // up to getMinSize(). With a 160-bit hash and a 16-byte minimum, 20 hash bytes fill a
        // 32-byte buffer whose last 12 bytes stay zero.
        DigestBase hash = cipherState.createDigest();
        try
        {
            int hashSize = hash.getHashSize() / 8;
            byte[] temp = new byte[roundUp(hashSize, cipherState.getMinSize())];
            hash.transformFinalBlock(buffer, 0, buffer.length);
            Array2.arraycopy(SystemArray.wrapVector(hash.getHash()), 0, SystemArray.wrapVector(temp), 0, hashSize);
            buffer = temp;
        }
        finally
        {
            if (hash != null)
                hash.dispose();
        }

        // The padded hash is transformed once more with the verifier key. The result is what
        // protect stores and what unlock compares against.
        t = StreamHelper.deriveKeyFromBytes(cipherState, keyBytesVerifier);
        try
        {
            StreamHelper.transformChecked(t, buffer, 0, buffer.length);
        }
        finally
        {
            if (t != null)
                t.dispose();
        }

        return buffer;
    }

    // Rounds a up to the next multiple of quotient.
    private static int roundUp(int a, int quotient)
    {
        // A zero quotient returns zero rather than a. Otherwise the division truncates after
        // adding quotient - 1, so a = 20 with quotient = 16 gives 35 / 16 = 2, times 16 = 32,
        // while a = 32 stays 32.
        return quotient == 0? quotient : (a + quotient - 1) / quotient * quotient;
    }

    public void protect(String password, byte[] data)
    {
        // The password hash is refreshed first because each key derivation below takes
        // cipherState, whose decodeFast mixes that stored hash into every key.
        cipherState.hashPassword(password);
        encryptedSecret = createSecret(cipherState, password);
        // The verifier is computed from the stored secret, the same input unlock uses when it
        // recomputes the verifier for comparison.
        encryptedVerifier = encryptVerifier(cipherState, encryptedSecret);

        // Encrypt the data
        byte[] dataCopy = TypeCast.cast(SystemArray.wrapVector(data).deepClone(), byte[].class);
        AntiDiagonalPaintContext t2 = StreamHelper.deriveKeyFromBytes(cipherState, keyBytesData);
        try
        {
            StreamHelper.transformChecked(t2, dataCopy, 0, dataCopy.length);
        }
        finally
        {
            if (t2 != null)
                t2.dispose();
        }
        encryptedData = dataCopy;
    }

    public boolean unlock(String password, byte[][] decData)
    {
        // decData is an out parameter. Slot 0 is cleared first, so it is null after a false return
        // or a thrown exception.
        decData[0] = null;
        if (encryptedSecret == null || encryptedVerifier == null)
            throw new InvalidOperationException("No encrypted verifier");
        if (encryptedData == null)
            throw new InvalidOperationException("No encrypted secret to unlock");

        // Hashing the candidate password replaces whatever secret an earlier protect or unlock
        // left in cipherState.
        cipherState.hashPassword(password);

        // Verify the password
        byte[] expectedVerifier = encryptVerifier(cipherState, encryptedSecret);
        // A mismatch means the password does not reproduce the stored verifier, and false is
        // returned before encryptedData is touched.
        if (!SequenceComparer.sequenceEquals(SystemArray.toGenericList(SystemArray.wrapVector(expectedVerifier)), SystemArray.toGenericList(SystemArray.wrapVector(encryptedVerifier))))
            return false;

        // Decrypt the data
        byte[] output = TypeCast.cast(SystemArray.wrapVector(encryptedData).deepClone(), byte[].class);
        // The data is reversed with the no-flag derivation and keyBytesData, whereas protect used
        // deriveKeyFromBytes with the same bytes.
        AntiDiagonalPaintContext t4 = StreamHelper.deriveKeyNoFlagBytes(cipherState, keyBytesData);
        try
        {
            StreamHelper.transformChecked(t4, output, 0, output.length);
        }
        finally
        {
            if (t4 != null)
                t4.dispose();
        }

        decData[0] = output;
        return true;
    }

    void saveParams(EncryptionParams encParams, EncryptionInfo2 info)
    {
        // Cipher settings and salt go through cipherState.saveState, and the three blobs are
        // written from deepClone results into info.
        cipherState.saveState(encParams, info);
        info.setVerifierHashInput(TypeCast.cast(SystemArray.wrapVector(encryptedSecret).deepClone(), byte[].class));
        info.setVerifierHashValue(TypeCast.cast(SystemArray.wrapVector(encryptedVerifier).deepClone(), byte[].class));
        info.setEncryptedKey(TypeCast.cast(SystemArray.wrapVector(encryptedData).deepClone(), byte[].class));
    }
}
