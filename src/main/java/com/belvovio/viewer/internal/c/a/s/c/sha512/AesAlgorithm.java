/*
 * Configures a symmetric block cipher with one 128-bit block size and keys of 128 to 256 bits, and
 * hands out CipherTransform objects that do the work. The constructor sets the defaults and then
 * creates a random key and IV with AutoShape2. Both factory methods check the caller's key and IV
 * first. They then build a CipherTransform from the current mode and padding, and the two differ
 * only in the final flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.common.framework.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.framework.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.framework.system.exceptions.CryptographicException;

public class AesAlgorithm extends SymmetricCipher
{
    private static final KeySizes[] blockSizes;

    private static final KeySizes[] keySizes;

    public AesAlgorithm()
    {
        this.validBlockSizes = blockSizes;
        this.legalKeySizes = keySizes;
        // The single block-size entry yields 128, and the key-size entry's maximum yields 256, so
        // a new instance uses 256-bit keys.
        this.blockSize = blockSizes[0].getMaxSize();
        this.keySize = keySizes[0].getMaxSize();
        this.feedbackSize = 8;
        this.mode = 1;
        this.padding = 2;
        // Key size and block size must be set before these calls, because both generators size
        // their arrays from them.
        this.generateKey();
        this.generateIV();
    }

    @Override
    public CryptoTransform createDecryptorWith(byte[] rgbKey, byte[] rgbIV)
    {
        this.validateKey(rgbKey);
        this.validateIv(rgbIV);
        return new CipherTransform(rgbKey, rgbIV, this.getMode(), this.getPadding(), true);
    }

    @Override
    public CryptoTransform createEncryptorWith(byte[] rgbKey, byte[] rgbIV)
    {
        this.validateKey(rgbKey);
        this.validateIv(rgbIV);
        return new CipherTransform(rgbKey, rgbIV, this.getMode(), this.getPadding(), false);
    }

    @Override
    public void generateKey()
    {
        // The byte count is the bit size divided by 8, so the default 256 bits gives 32 random
        // bytes.
        this.key = new byte[this.getKeySize() / 8];
        (new AutoShape2()).getBytes(this.key);
    }

    @Override
    public void generateIV()
    {
        // The default 128-bit block gives a 16-byte IV.
        this.iv = new byte[this.getBlockSize() / 8];
        (new AutoShape2()).getBytes(this.iv);
    }

    private void validateKey(byte[] rgbKey)
    {
        if (rgbKey == null)
            throw new ArgumentNullException("rgbKey", "The value cannot be undefined.");
        else if (!this.isValidKeySize(rgbKey.length * 8))
        {
            throw new ArgumentException(
                    "The key has an invalid size for this algorithm.", "rgbKey");
        }
    }

    private void validateIv(byte[] rgbIV)
    {
        // Mode 2 needs no initialization vector
        if (this.getMode() == 2)
            return;
        if (rgbIV == null)
        {
            throw new CryptographicException("The specified encryption mode requires the use of an initialization vector (IV).");
        }
        else if (rgbIV.length * 8 != 128)
        {
            throw new ArgumentException(
                    "The specified initialization vector (IV) does not match the block size for this algorithm.",
                    "rgbIV");
        }
    }

    static
    {
        blockSizes = new KeySizes[]{new KeySizes(128, 128, 0)};
        keySizes = new KeySizes[]{new KeySizes(128, 256, 64)};
    }
}
