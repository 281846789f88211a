/*
 * Base for block ciphers that holds the key, IV, their sizes, feedback size and numeric cipher and
 * padding modes, while subclasses build transforms and generate fresh key material. getKey and
 * getIV produce a value through generateKey or generateIV when none is set and return copies; the
 * setters check length or enum membership and store copies. createEncryptor and createDecryptor
 * pass such copies to the subclass factories, and disposal wipes the key once.
 */
package com.belvovio.viewer.internal.digest2;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.ported.dotnet.framework.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.dotnet.framework.system.exceptions.CryptographicException2;
import com.belvovio.viewer.internal.ported.dotnet.framework.runtime.resources.ResourceManager;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

public abstract class SymmetricCipher implements Disposable
{
    protected int blockSize;
    protected byte[] iv;
    protected int keySize;
    protected byte[] key;
    protected KeySizes[] encryptionKeySizes;
    protected KeySizes[] legalKeySizes;
    protected int feedbackSize;
    protected int cipherMode = 1;
    protected int paddingMode = 2;
    /**
     * Makes disposal run only once; later dispose or clear calls do nothing.
     */
    private boolean disposed = false;

    protected SymmetricCipher()
    {
    }

    @Override
    public void dispose()
    {
        disposeResources(true);
        Disposer.suppressFinalize(this);
    }

    public void clear()
    {
        // Same wipe as dispose, but finalization is not suppressed; a later getKey finds key null
        // and calls generateKey.
        disposeResources(true);
    }

    protected void disposeResources(boolean disposing)
    {
        if (!disposed)
        {
            if (key != null)
            {
                // Zeroes the key bytes in place before dropping the reference.
                ArrayUtils.clear(key, 0, key.length);
                key = null;
            }

            disposed = true;
        }
    }

    public int getBlockSize()
    {
        return blockSize;
    }

    public int getFeedbackSize()
    {
        return feedbackSize;
    }

    public byte[] getIV()
    {
        if (iv == null)
        {
            // generateIV must assign iv, because the clone below runs unconditionally.
            generateIV();
        }

        return iv.clone();
    }

    public void setIV(byte[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        // Bytes times 8 must equal the block size in bits; for a 128-bit block only a 16-byte IV
        // passes.
        if (value.length << 3 != blockSize)
        {
            throw new CryptographicException2(ResourceManager.getString("IV length is different than block size"));
        }
        this.iv = value.clone();
    }

    public byte[] getKey()
    {
        if (key == null)
        {
            generateKey();
        }

        return key.clone();
    }

    public void setKey(byte[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        // Example: a 32-byte key gives 256 bits, which must match one of legalKeySizes; keySize
        // and key change together only after the check passes.
        int keyLengthInBits = value.length << 3;
        if (!KeySizes.isLegalKeySize(legalKeySizes, keyLengthInBits))
        {
            throw new CryptographicException2(ResourceManager.getString("Key size not supported by algorithm"));
        }
        keySize = keyLengthInBits;
        key = value.clone();
    }

    public int getKeySize()
    {
        return keySize;
    }

    public KeySizes[] getLegalKeySizes()
    {
        return legalKeySizes;
    }

    public int getCipherMode()
    {
        return cipherMode;
    }

    public void setCipherMode(int value)
    {
        // Rejects any number that is not a declared CipherMode value and leaves the current mode
        // unchanged.
        if (!EnumDefinitions.isDefined(CipherMode.class, value))
        {
            throw new CryptographicException2(ResourceManager.getString("Cipher mode not available"));
        }

        cipherMode = value;
    }

    public int getPaddingMode()
    {
        return paddingMode;
    }

    public void setPaddingMode(int value)
    {
        if (!EnumDefinitions.isDefined(PaddingMode.class, value))
        {
            throw new CryptographicException2(ResourceManager.getString("Padding mode not available"));
        }

        paddingMode = value;
    }

    public CryptoTransform createEncryptor()
    {
        // The transform receives copies from getKey and getIV, which generate values on first use,
        // not the stored arrays.
        return createEncryptorInstance(getKey(), getIV());
    }

    public abstract CryptoTransform createEncryptorInstance(byte[] rgbKey, byte[] rgbIV);

    public CryptoTransform createDecryptor()
    {
        return createDecryptorInstance(getKey(), getIV());
    }

    public abstract CryptoTransform createDecryptorInstance(byte[] rgbKey, byte[] rgbIV);

    public abstract void generateKey();

    public abstract void generateIV();

    public static SymmetricCipher createFromName(String algorithmName)
    {
        // The cast throws ClassCastException if the factory returns another type; a null result
        // passes through as null.
        return (SymmetricCipher)AlgorithmFactory.createFromName(algorithmName);
    }

    @Override
    public String toString()
    {
        // Same naming as the algorithm info class: the simple type name after the last dot, under
        // a fixed prefix.
        String simpleTypeName = (ObjectHelper.getType(this).getFullName().substring(ObjectHelper.getType(this).getFullName().lastIndexOf('.') + 1));
        return "System.Security.Cryptography." + simpleTypeName;
    }


}
