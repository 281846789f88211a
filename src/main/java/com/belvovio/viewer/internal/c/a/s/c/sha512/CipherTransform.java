/*
 * Runs a block cipher over byte buffers through ButtonAppearance's CBC helpers (mode 1) or ECB
 * helpers (mode 2). The allowPartialBlocks flag picks the direction. When true, data goes through
 * encryptBlocks, and the final call adds padding. When false, data goes through decryptBlocks, and
 * the final call strips padding. Callers feed whole blocks to transformBlock any number of times
 * and finish with transformFinalBlock. On the decrypting side, when padding must be stripped, the
 * last block of each call is held in pendingBlock and put in front of the next call's data, so the
 * truly last block reaches transformFinalBlock. The iv field carries the CBC chain across calls,
 * and clearPending restores it after every final block.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.common.framework.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.framework.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.framework.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.framework.system.exceptions.CryptographicException;
import com.belvovio.viewer.internal.common.framework.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class CipherTransform
        implements CryptoTransform
{
    /**
     * True selects the encrypting path, and it lets the final input end in a partial block unless
     * padding is 1.
     */
    private final boolean allowPartialBlocks;

    /**
     * Stored as passed; no copy is made.
     */
    private final byte[] key;

    /**
     * Current chaining value, replaced with the value returned by each mode-1 helper call so the
     * next call continues the chain.
     */
    private byte[] iv;

    // IV given at construction, restored after each final block so every message starts from it
    private final byte[] initialIv;

    /**
     * 1 selects the CBC helpers and 2 the ECB helpers; any other value throws, but only once a
     * non-empty buffer is processed.
     */
    private final int cipherMode;

    /**
     * Values 1 to 5 are handled in padBlock and unpadBlock, and any other value raises
     * CryptographicException carrying the PaddingMode name.
     */
    private final int padding;

    // Last block held back while decrypting so its padding can be removed at the end
    private byte[] pendingBlock;

    /**
     * Reuse works because every transformFinalBlock ends with clearPending, which resets the held
     * block and the IV.
     */
    @Override
    public final boolean canReuseTransform()
    {
        return true;
    }

    @Override
    public final boolean canTransformMultipleBlocks()
    {
        return true;
    }

    @Override
    public final int getInputBlockSize()
    {
        // Bits become bytes; a 128-bit block size, for example, gives 16.
        return ButtonAppearance.getBlockSizeBits() / 8;
    }

    @Override
    public final int getOutputBlockSize()
    {
        return ButtonAppearance.getBlockSizeBits() / 8;
    }

    public CipherTransform(byte[] rgbKey, byte[] rgbIV, int blockCipherMode, int paddingValue,
                           boolean alowPartialBlocks)
    {
        this.key = rgbKey;
        this.iv = rgbIV;
        // A private copy is taken so later resets do not depend on the caller's array; a null IV
        // is allowed because mode 2 ignores it.
        this.initialIv = rgbIV == null ? null : rgbIV.clone();
        this.cipherMode = blockCipherMode;
        this.padding = paddingValue;
        this.allowPartialBlocks = alowPartialBlocks;
    }

    @Override
    public final void dispose()
    {
    }

    @Override
    public final int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount,
                                    byte[] outputBuffer, int outputOffset)
    {
        // From here on, inputCount is a positive multiple of the block size.
        this.validateTransform(inputBuffer, inputOffset, inputCount, outputBuffer, outputOffset);
        // Encrypting path: input is copied to the output and enciphered in place, and every byte
        // is returned.
        if (this.allowPartialBlocks)
        {
            int len = inputCount;
            System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset, len);
            this.encryptBlocks(outputBuffer, outputOffset, len);
            return len;
        }
        else if (this.padding == 1 || this.padding == 3)
        {
            int len = inputCount;
            System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset, len);
            this.decryptBlocks(outputBuffer, outputOffset, len);
            return len;
        }
        else if (this.pendingBlock == null)
        {
            int len = inputCount - this.getInputBlockSize();
            this.pendingBlock = new byte[this.getInputBlockSize()];
            System.arraycopy(inputBuffer, inputOffset, outputBuffer, outputOffset, len);
            System.arraycopy(inputBuffer, inputOffset + len, this.pendingBlock, 0, this.getInputBlockSize());
            this.decryptBlocks(outputBuffer, outputOffset, len);
            return len;
        }
        else
        {
            System.arraycopy(this.pendingBlock, 0, outputBuffer, outputOffset, this.getInputBlockSize());
            int len = inputCount - this.getInputBlockSize();
            System.arraycopy(inputBuffer, inputOffset, outputBuffer,
                    outputOffset + this.getInputBlockSize(), len);
            System.arraycopy(inputBuffer, inputOffset + len, this.pendingBlock, 0, this.getInputBlockSize());
            // The returned count includes the earlier held block: 16 held plus 32 new gives 48.
            len += this.getInputBlockSize();
            this.decryptBlocks(outputBuffer, outputOffset, len);
            return len;
        }
    }

    @Override
    public final byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount)
    {
        this.validateInput(inputBuffer, inputOffset, inputCount);
        if (this.allowPartialBlocks)
        {
            // The count is rounded down to whole blocks before padding room is added.
            int len = inputCount / this.getInputBlockSize() * this.getInputBlockSize();
            // A block is added when padding 3 leaves a remainder, and always for padding 2, 4 and
            // 5, so those modes write at least one pad byte. With 16-byte blocks, 20 input bytes
            // under padding 2 give 32 bytes with a pad value of 12. Exactly 32 bytes give 48,
            // padded with sixteen bytes of value 16.
            if (this.padding == 3 && inputCount % this.getInputBlockSize() != 0 || this.padding != 3
                    && this.padding != 1)
            {
                len += this.getInputBlockSize();
            }

            byte[] result = new byte[len];
            System.arraycopy(inputBuffer, inputOffset, result, 0, inputCount);
            // Padding fills from the end of the real data to the end of the result.
            this.padBlock(result, inputCount);
            this.encryptBlocks(result, 0, len);
            // Resetting the IV here means the next message starts again from the constructor's IV.
            this.clearPending();
            return result;
        }
        else if (this.pendingBlock == null)
        {
            // Decrypting with nothing held: the input must be whole blocks, because validateInput
            // rejects partial ones when allowPartialBlocks is false.
            int len = inputCount;
            byte[] result = new byte[len];
            System.arraycopy(inputBuffer, inputOffset, result, 0, inputCount);
            this.decryptBlocks(result, 0, len);
            // The one-element wrapper lets unpadBlock replace the array with a shorter one.
            byte[][] results = new byte[][]{result};
            this.unpadBlock(results);
            byte[] output = results[0];
            this.clearPending();
            return output;
        }
        else
        {
            // The held block is placed in front of the remaining input, so the block that carries
            // the padding is deciphered last.
            int len = this.getInputBlockSize() + inputCount;
            byte[] result = new byte[len];
            System.arraycopy(this.pendingBlock, 0, result, 0, this.getInputBlockSize());
            System.arraycopy(inputBuffer, inputOffset, result, this.getInputBlockSize(), inputCount);
            this.decryptBlocks(result, 0, len);
            byte[][] results = new byte[][]{result};
            this.unpadBlock(results);
            byte[] output = results[0];
            this.clearPending();
            return output;
        }
    }

    private void encryptBlocks(byte[] dest, int offset, int inputCount)
    {
        // A zero count returns early, so an empty buffer never reaches the mode check.
        if (inputCount != 0)
        {
            switch (this.cipherMode)
            {
                case 1:
                    // The returned value becomes the chaining IV for the next call; ECB keeps no
                    // chain.
                    this.iv = ButtonAppearance.encryptCbc(dest, offset, inputCount, this.key, this.iv);
                    break;
                case 2:
                    ButtonAppearance.encryptEcb(dest, offset, inputCount, this.key);
                    break;
                default:
                    throw new FontFormatException2("The specified cipher mode is not supported.");
            }
        }
    }

    private void decryptBlocks(byte[] dest, int offset, int inputCount)
    {
        // The same zero-count skip as encryptBlocks, and CBC updates iv in the same way.
        if (inputCount != 0)
        {
            switch (this.cipherMode)
            {
                case 1:
                    this.iv = ButtonAppearance.decryptCbc(dest, offset, inputCount, this.key, this.iv);
                    break;
                case 2:
                    ButtonAppearance.decryptEcb(dest, offset, inputCount, this.key);
                    break;
                default:
                    throw new FontFormatException2("The specified cipher mode is not supported.");
            }
        }
    }

    private void padBlock(byte[] block, int offset)
    {
        // v is the number of bytes to fill; for a 32-byte block with data up to 20, v is 12. It is
        // read back with & 255 so values up to 255 stay positive.
        byte v = (byte) (block.length - offset);
        switch (this.padding)
        {
            // Padding 1 writes nothing; callers make sure no room was added for it.
            case 1:
                break;
            case 2:
                for (int i = offset; i < block.length; ++i)
                {
                    block[i] = v;
                }
                break;
            case 3:
                for (int i = offset; i < block.length; ++i)
                {
                    block[i] = 0;
                }
                break;
            case 4:
                // Zeros fill all but the last byte, and the last byte holds the count.
                for (int i = offset; i < block.length - 1; ++i)
                {
                    block[i] = 0;
                }

                if ((v & 255) > 0)
                {
                    block[block.length - 1] = v;
                }
                break;
            case 5:
                // Padding 5 fills v - 1 bytes with AutoShape2 output, then puts the count in the
                // last byte; when v is 0 nothing is written.
                if ((v & 255) > 1)
                {
                    byte[] randomBlock = new byte[(v & 255) - 1];
                    new AutoShape2().getBytes(randomBlock);
                    System.arraycopy(randomBlock, 0, block, offset, randomBlock.length);
                }

                if ((v & 255) > 0)
                {
                    block[block.length - 1] = v;
                }
                break;
            default:
                String message = StringUtil.format(
                        "The padding mode {0} is not supported.",
                        EnumConverter.getName(PaddingMode.class, this.padding));
                throw new CryptographicException(message);
        }
    }

    private void unpadBlock(byte[][] block)
    {
        // An empty result is returned as is, which covers a zero-length final decrypt.
        if (block[0].length == 0)
        {
        }
        else
        {
            switch (this.padding)
            {
                case 1:
                case 3:
                    break;
                case 2:
                case 4:
                case 5:
                    // The last byte, read as unsigned, is taken as the pad length and cut off. A
                    // 32-byte result ending in 12 becomes 20 bytes. The other pad bytes are not
                    // checked.
                    int v = block[0][block[0].length - 1] & 255;
                    byte[] newBlock = new byte[block[0].length - v];
                    System.arraycopy(block[0], 0, newBlock, 0, newBlock.length);
                    block[0] = newBlock;
                    break;
                default:
                    String message = StringUtil.format(
                            "The padding mode {0} is not supported.",
                            EnumConverter.getName(PaddingMode.class, this.padding));
                    throw new CryptographicException(message);
            }
        }
    }

    private void clearPending()
    {
        this.pendingBlock = null;
        // A fresh copy is taken on each reset.
        this.iv = this.initialIv == null ? null : this.initialIv.clone();
    }

    /**
     * Checks run in order: null buffers, inputOffset inside the input, inputCount positive, no
     * larger than the input and a whole number of blocks, offset plus count inside the input, then
     * outputOffset inside the output. The space left after outputOffset is not checked.
     */
    private void validateTransform(byte[] inputBuffer, int inputOffset, int inputCount,
                                   byte[] outputBuffer, int outputOffset)
    {
        if (inputBuffer == null)
        {
            throw new ArgumentNullException("inputBuffer");
        }
        else if (outputBuffer == null)
        {
            throw new ArgumentNullException("outputBuffer");
        }
        else if (inputOffset >= 0 && inputOffset < inputBuffer.length)
        {
            if (inputCount > 0 && inputCount <= inputBuffer.length
                    && inputCount % this.getInputBlockSize() == 0)
            {
                if (inputCount + inputOffset > inputBuffer.length)
                {
                    throw new ArgumentException(
                            "The inputOffset or inputCount or both arguments are out of range.");
                }
                else if (outputOffset >= 0 && outputOffset < outputBuffer.length)
                {
                }
                else
                {
                    throw new ArgumentOutOfRangeException("outputOffset");
                }
            }
            else
            {
                throw new ArgumentOutOfRangeException("inputCount");
            }
        }
        else
        {
            throw new ArgumentOutOfRangeException("inputOffset");
        }
    }

    private void validateInput(byte[] inputBuffer, int inputOffset, int inputCount)
    {
        if (inputBuffer == null)
        {
            throw new ArgumentNullException("inputBuffer");
        }
        else if (inputOffset >= 0 && inputOffset < inputBuffer.length)
        {
            // A zero count is allowed here, unlike in transformBlock.
            if (inputCount >= 0 && inputCount + inputOffset <= inputBuffer.length)
            {
                // A partial last block is accepted only on the encrypting path with padding other
                // than 1.
                if (inputCount % this.getInputBlockSize() != 0 && (!this.allowPartialBlocks || this.padding == 1))
                {
                    throw new CryptographicException(
                            "The input data is not a complete block.");
                }
            }
            else
            {
                throw new ArgumentOutOfRangeException("inputCount");
            }
        }
        else
        {
            throw new ArgumentOutOfRangeException("inputOffset");
        }
    }
}
