/*
 * Applies a block cipher to byte streams one block at a time, in either direction, using a
 * chaining mode. transformBlock validates the buffers and passes whole blocks to processBlocks,
 * which sends each one through processBlock to a mode handler. Each handler calls the subclass's
 * encryptBlock and updates the shared iv register, so blocks chain across calls.
 * transformFinalBlock ends the stream: encryptFinal adds padding and decryptFinal checks and
 * strips it. When decrypting with a padding that must be stripped, each call holds its last block
 * in inBlock and emits it on the next call, so the final call can inspect it.
 */
package com.belvovio.viewer.internal.digest;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.shared.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.CryptographicException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;
import com.belvovio.viewer.internal.c.a.a.c.misc.Disposer;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.core.shared.runtime.system.security.EntropySource;
import com.belvovio.viewer.internal.core.shared.runtime.system.security.ResourceStrings;

/**
 * Subclasses supply only encryptBlock; chaining state, padding and the held-back block all live
 * here.
 */
abstract class BlockCipherMode implements ICryptoTransform {

    /**
     * Direction of the transform; processCfb sets it to true briefly while decrypting, so code
     * that reads it inside encryptBlock sees true there.
     */
    protected boolean encrypting;
    protected com.belvovio.viewer.internal.digest.CipherAlgorithm engine;
    /**
     * Block length in bytes, derived from the engine's size in bits; for example, 64 >> 3 = 8.
     */
    private int blockSize;
    /**
     * Chaining register: it starts as the IV and is overwritten after every block, so it carries
     * state from one call to the next.
     */
    private byte[] iv;
    /**
     * Scratch block: it holds the cipher output in CFB, or the parked ciphertext that becomes the
     * next iv in CBC decryption.
     */
    private byte[] keystream;
    /**
     * Input scratch; while pendingBlock is true it holds the held-back ciphertext block waiting
     * for the next call.
     */
    private byte[] inBlock;
    private byte[] outBlock;
    private boolean disposed = false;
    /**
     * CFB segment size in bytes; blockCount is the number of segments per block, for example 8 / 1
     * = 8.
     */
    private int feedbackBytes;
    private int blockCount;
    /**
     * True when inBlock holds a ciphertext block that has been read but not yet processed or
     * emitted.
     */
    private boolean pendingBlock;
    /**
     * Created on first use by fillRandom.
     */
    private com.belvovio.viewer.internal.digest.RandomBase random;

    /**
     * A null iv is replaced by blockSize random bytes, and a supplied one is cloned so chaining
     * never writes into the caller's array. Bytes past blockSize are dropped, and an iv shorter
     * than one block throws. If the feedback size is under 8 bits, feedbackBytes is 0, blockCount
     * stays 0 and processCfb does no work.
     */
    public BlockCipherMode(com.belvovio.viewer.internal.digest.CipherAlgorithm engine, boolean encrypting, byte[] iv) {
        this.engine = engine;
        this.encrypting = encrypting;
        this.blockSize = this.engine.getBlockSize() >> 3;
        byte[] tmpIV;
        if (iv == null) {
            tmpIV = EntropySource.generate(this.blockSize);
        } else {
            tmpIV = (byte[]) iv.clone();
        }
        if (tmpIV.length < this.blockSize) {
            String msg = ResourceStrings.format("IV is too small ({0} bytes), it should be {1} bytes long.", Integer.valueOf(tmpIV.length), Integer.valueOf(this.blockSize));
            throw new CryptographicException2(msg);
        }
        this.iv = new byte[this.blockSize];
        ArrayCopy.copyBytes(tmpIV, 0, this.iv, 0, Math.min(this.blockSize, tmpIV.length));
        this.keystream = new byte[this.blockSize];
        this.feedbackBytes = this.engine.getFeedbackSize() >> 3;
        if (this.feedbackBytes != 0) {
            this.blockCount = this.blockSize / this.feedbackBytes;
        }
        this.inBlock = new byte[this.blockSize];
        this.outBlock = new byte[this.blockSize];
    }

    /**
     * Zeroes the chaining register and the keystream; after this, transformBlock and
     * transformFinalBlock throw ObjectDisposedException2.
     */
    public void dispose() {
        disposeBuffers(true);
        Disposer.suppressFinalize(this);
    }

    /**
     * Runs only once, and later calls do nothing. With disposing false the buffers are left as
     * they are, but the object is still marked disposed.
     */
    protected void disposeBuffers(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                SystemArray.clear(this.iv, 0, this.blockSize);
                this.iv = null;
                SystemArray.clear(this.keystream, 0, this.blockSize);
                this.keystream = null;
            }
            disposed = true;
        }
    }

    public boolean canTransformMultipleBlocks() {
        return false;
    }

    /**
     * Dispatches on the engine's numeric mode: 2 passes each block straight to encryptBlock with
     * no chaining, 1 is CBC, 4 is CFB, 3 and 5 throw, and any other value throws
     * NotImplementedException2.
     */
    protected void processBlock(byte[] inBuffer, byte[] outBuffer) {
        switch (this.engine.getMode()) {
            case 2:
                encryptBlock(inBuffer, outBuffer);
                break;
            case 1:
                processCbc(inBuffer, outBuffer);
                break;
            case 3:
                processOfb(inBuffer, outBuffer);
                break;
            case 4:
                processCfb(inBuffer, outBuffer);
                break;
            case 5:
                processCts(inBuffer, outBuffer);
                break;
            default:
                throw new NotImplementedException2("Unkown CipherMode" + EnumBase.getName(com.belvovio.viewer.internal.digest.CipherMode.class, this.engine.getMode()));
        }
    }

    /**
     * Transforms exactly one block from inBuffer into outBuffer through the engine; the CFB
     * decrypt path sets encrypting to true around its calls because the feedback register needs
     * the forward direction.
     */
    protected abstract void encryptBlock(byte[] inBuffer, byte[] outBuffer);

    /**
     * Encryption XORs the plaintext into iv in place, enciphers the result and keeps the
     * ciphertext as the next iv. Decryption first parks the incoming ciphertext in keystream,
     * because iv must still hold the previous ciphertext for the XOR after the block is
     * deciphered. Only then does the parked copy become the new iv.
     */
    protected void processCbc(byte[] inBuffer, byte[] outBuffer) {
        if (this.encrypting) {
            for (int i = 0; i < this.blockSize; i++) {
                this.iv[i] ^= inBuffer[i];
            }
            encryptBlock(this.iv, outBuffer);
            ArrayCopy.copyBytes(outBuffer, 0, this.iv, 0, this.blockSize);
        } else {
            ArrayCopy.copyBytes(inBuffer, 0, this.keystream, 0, this.blockSize);
            encryptBlock(inBuffer, outBuffer);
            for (int i = 0; i < this.blockSize; i++) {
                outBuffer[i] ^= this.iv[i];
            }
            ArrayCopy.copyBytes(this.keystream, 0, this.iv, 0, this.blockSize);
        }
    }

    /**
     * Works in blockCount segments of feedbackBytes each: the register is enciphered, the first
     * feedbackBytes of keystream are XORed with the input segment, and the register shifts left by
     * one segment and takes in that segment's ciphertext. Both branches feed back ciphertext,
     * taken from outBuffer when encrypting and from inBuffer when decrypting. With an 8-byte block
     * and 1-byte feedback, one call runs 8 cipher operations and each one consumes one byte.
     */
    protected void processCfb(byte[] inBuffer, byte[] outBuffer) {
        if (this.encrypting) {
            for (int i = 0; i < this.blockCount; i++) {
                encryptBlock(this.iv, this.keystream);
                for (int n = 0; n < this.feedbackBytes; n++) {
                    outBuffer[(n + i * this.feedbackBytes)] = (byte) ((this.keystream[n] & 0xFF ^ inBuffer[(n + i * this.feedbackBytes)] & 0xFF));
                }
                ArrayCopy.copyBytes(this.iv, this.feedbackBytes, this.iv, 0, this.blockSize - this.feedbackBytes);
                ArrayCopy.copyBytes(outBuffer, i * this.feedbackBytes, this.iv, this.blockSize - this.feedbackBytes, this.feedbackBytes);
            }
        } else {
            for (int i = 0; i < this.blockCount; i++) {
                // the feedback register always goes through the cipher in the encrypting direction
                this.encrypting = true;
                encryptBlock(this.iv, this.keystream);
                this.encrypting = false;
                // Shifting before the XOR is fine here because keystream already holds this
                // segment's cipher output.
                ArrayCopy.copyBytes(this.iv, this.feedbackBytes, this.iv, 0, this.blockSize - this.feedbackBytes);
                ArrayCopy.copyBytes(inBuffer, i * this.feedbackBytes, this.iv, this.blockSize - this.feedbackBytes, this.feedbackBytes);
                for (int n = 0; n < this.feedbackBytes; n++) {
                    outBuffer[(n + i * this.feedbackBytes)] = (byte) ((this.keystream[n] & 0xFF ^ inBuffer[(n + i * this.feedbackBytes)] & 0xFF));
                }
            }
        }
    }

    protected void processOfb(byte[] inBuffer, byte[] outBuffer) {
        throw new CryptographicException2("OFB isn't supported by the framework");
    }

    protected void processCts(byte[] inBuffer, byte[] outBuffer) {
        throw new CryptographicException2("CTS isn't supported by the framework");
    }

    /**
     * The offset test is written as length minus count so that it cannot overflow int, as offset
     * plus count could; both values are known to be non-negative by that point.
     */
    private void checkInput(byte[] inputBuffer, int inputOffset, int inputCount) {
        if (inputBuffer == null) {
            throw new ArgumentNullException2("inputBuffer");
        }
        if (inputOffset < 0) {
            throw new ArgumentOutOfRangeException2("inputOffset", "< 0");
        }
        if (inputCount < 0) {
            throw new ArgumentOutOfRangeException2("inputCount", "< 0");
        }
        if (inputOffset > inputBuffer.length - inputCount) {
            throw new ArgumentException2("inputBuffer\r\nParameter name: " + ResourceStrings.get("Overflow"));
        }
    }

    public int transformBlock(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outputOffset) {
        if (this.disposed) {
            throw new ObjectDisposedException2("Object is disposed");
        }
        checkInput(inputBuffer, inputOffset, inputCount);
        if (outputBuffer == null) {
            throw new ArgumentNullException2("outputBuffer");
        }
        if (outputOffset < 0) {
            throw new ArgumentOutOfRangeException2("outputOffset", "< 0");
        }
        // diff is the room left in outputBuffer after writing inputCount bytes; when decrypting
        // with padding 1 or 3, where nothing is held back, the whole input must fit.
        int diff = outputBuffer.length - inputCount - outputOffset;
        if ((!this.encrypting) && (0 > diff) && ((this.engine.getPadding() == 1) || (this.engine.getPadding() == 3))) {
            throw new CryptographicException2("outputBuffer", ResourceStrings.get("Overflow"));
        }
        // When a block is held back, the output may be up to one block shorter than the input.
        if (needsPadBuffer()) {
            if (0 > diff + this.blockSize) {
                throw new CryptographicException2("outputBuffer", ResourceStrings.get("Overflow"));
            }
        } else if (0 > diff) {
            // Otherwise a short output is accepted only if the input from inputOffset to the end
            // is exactly one block longer than the whole output buffer; inputCount is then cut to
            // the space from outputOffset onward.
            if (inputBuffer.length - inputOffset - outputBuffer.length != this.blockSize) {
                throw new CryptographicException2("outputBuffer", ResourceStrings.get("Overflow"));
            }
            inputCount = outputBuffer.length - outputOffset;
        }
        return processBlocks(inputBuffer, inputOffset, inputCount, outputBuffer, outputOffset);
    }

    // when decrypting with padding modes 2, 4 and 5 the last block is held back for the final call
    private boolean needsPadBuffer() {
        return (!this.encrypting) && (this.engine.getPadding() != 1) && (this.engine.getPadding() != 3);
    }

    /**
     * Returns the number of bytes written, and inputCount must be one block or a multiple of one.
     * When blocks are held back, the previously held block is emitted first, one fewer new block
     * is processed, and the last input block is stored for later. Example with 8-byte blocks,
     * decrypting with padding 2 and one block already held: 24 input bytes give 3 blocks, reduced
     * to 2, so 8 + 16 = 24 bytes are written and the third block is held.
     */
    private int processBlocks(byte[] inputBuffer, int inputOffset, int inputCount, byte[] outputBuffer, int outptOffset) {
        int blocks = 1;
        int count = 0;
        int offset = inputOffset;
        if (inputCount != this.blockSize) {
            if (inputCount % this.blockSize == 0) {
                blocks = inputCount / this.blockSize;
            } else {
                throw new CryptographicException2("Invalid input block size.");
            }
        }
        if (needsPadBuffer()) {
            blocks--;
        }
        // The held block comes before the new input in the stream, so it is processed first to
        // keep the output in order and the iv chaining in step.
        if (this.pendingBlock) {
            processBlock(this.inBlock, this.outBlock);
            ArrayCopy.copyBytes(this.outBlock, 0, outputBuffer, outptOffset, this.blockSize);
            outptOffset += this.blockSize;
            count += this.blockSize;
            this.pendingBlock = false;
        }
        for (int b = 0; b < blocks; b++) {
            ArrayCopy.copyBytes(inputBuffer, offset, this.inBlock, 0, this.blockSize);
            processBlock(this.inBlock, this.outBlock);
            ArrayCopy.copyBytes(this.outBlock, 0, outputBuffer, outptOffset, this.blockSize);
            offset += this.blockSize;
            outptOffset += this.blockSize;
            count += this.blockSize;
        }
        if (needsPadBuffer()) {
            ArrayCopy.copyBytes(inputBuffer, offset, this.inBlock, 0, this.blockSize);
            this.pendingBlock = true;
        }
        return count;
    }

    /**
     * Copies length fresh random bytes into buffer at start; the generator is created once and
     * then reused.
     */
    private void fillRandom(byte[] buffer, int start, int length) {
        if (this.random == null) {
            this.random = RandomBase.createDefault();
        }
        byte[] randomBytes = new byte[length];
        this.random.nextBytes(randomBytes);
        ArrayCopy.copyBytes(randomBytes, 0, buffer, start, length);
    }

    /**
     * Always throws; a negative length or position leaves that detail out of the message.
     */
    private void throwPaddingError(int padding, int length, int position) {
        String msg = StringUtils.format(ResourceStrings.get("Bad {0} padding."), new Object[]{padding});
        if (length >= 0) {
            msg = StringUtils.concat(msg, StringUtils.format(ResourceStrings.get(" Invalid length {0}."), new Object[]{length}));
        }
        if (position >= 0) {
            msg = StringUtils.concat(msg, StringUtils.format(ResourceStrings.get(" Error found at position {0}."), new Object[]{position}));
        }
        throw new CryptographicException2(msg);
    }

    /**
     * bs is inputCount rounded down to whole blocks and prem is the leftover byte count. Paddings
     * 2, 4 and 5 always reserve one extra block for the padded tail. Other paddings add nothing
     * for whole-block input; a partial block throws with padding 1 and is otherwise zero-filled up
     * to the next block in a copy. Example with 8-byte blocks and padding 2: 13 bytes give bs 8,
     * prem 5 and an output of 16, with one block enciphered in the loop and a tail of 5 data bytes
     * plus three bytes of 3.
     */
    private byte[] encryptFinal(byte[] inputBuffer, int inputOffset, int inputCount) {
        int bs = inputCount / this.blockSize * this.blockSize;
        int prem = inputCount - bs;
        int nfinal = bs;
        switch (this.engine.getPadding()) {
            case 2:
            case 4:
            case 5:
                // these paddings always add one more block
                nfinal += this.blockSize;
                break;
            default:
                if (inputCount == 0) {
                    return new byte[0];
                }
                if (prem != 0) {
                    if (this.engine.getPadding() == 1) {
                        throw new CryptographicException2("invalid block length");
                    }
                    byte[] buff = new byte[bs + this.blockSize];
                    ArrayCopy.copyBytes(inputBuffer, inputOffset, buff, 0, inputCount);
                    inputBuffer = buff;
                    inputOffset = 0;
                    nfinal = buff.length;
                }
                break;
        }
        byte[] output = new byte[nfinal];
        int outOffset = 0;
        // Enciphers every block except the last, which each padding case below builds and
        // enciphers itself.
        while (nfinal > this.blockSize) {
            processBlocks(inputBuffer, inputOffset, this.blockSize, output, outOffset);
            inputOffset += this.blockSize;
            outOffset += this.blockSize;
            nfinal -= this.blockSize;
        }
        // Number of pad bytes in the tail block, from 1 to blockSize; input of whole blocks gets a
        // full block of padding, for example 8.
        byte paddingSize = (byte) (this.blockSize - prem);
        switch (this.engine.getPadding()) {
            case 2:
                // Every pad byte holds the count.
                for (int i = output.length - 1; i >= output.length - (paddingSize & 0xFF); i--) {
                    output[i] = paddingSize;
                }
                // The data bytes are written after the pad bytes, and then the tail block is
                // enciphered in place at offset bs.
                ArrayCopy.copyBytes(inputBuffer, inputOffset, output, bs, prem);
                processBlocks(output, bs, this.blockSize, output, bs);
                break;
            case 4:
                // The pad bytes before the last one stay zero from allocation.
                output[(output.length - 1)] = paddingSize;
                ArrayCopy.copyBytes(inputBuffer, inputOffset, output, bs, prem);
                processBlocks(output, bs, this.blockSize, output, bs);
                break;
            case 5:
                // The paddingSize minus 1 filler bytes before the count byte are random.
                fillRandom(output, output.length - (paddingSize & 0xFF), (paddingSize & 0xFF) - 1);
                output[(output.length - 1)] = paddingSize;
                ArrayCopy.copyBytes(inputBuffer, inputOffset, output, bs, prem);
                processBlocks(output, bs, this.blockSize, output, bs);
                break;
            default:
                // Plain input: the last whole or zero-filled block is enciphered as it stands.
                processBlocks(inputBuffer, inputOffset, this.blockSize, output, outOffset);
        }
        return output;
    }

    /**
     * Input must be whole blocks. Each block goes through processBlocks; when blocks are held
     * back, that call emits the previously held block and holds the current one. Whichever block
     * is still held at the end is deciphered last, and the output is sized to include it.
     */
    private byte[] decryptFinal(byte[] inputBuffer, int inputOffset, int inputCount) {
        int prem = inputCount % this.blockSize;
        if (prem > 0) {
            throw new CryptographicException2("Invalid input block size.");
        }
        int nfinal = inputCount;
        if (this.pendingBlock) {
            nfinal += this.blockSize;
        }
        byte[] output = new byte[nfinal];
        int offset = 0;
        while (inputCount > 0) {
            int done = processBlocks(inputBuffer, inputOffset, this.blockSize, output, offset);
            inputOffset += this.blockSize;
            inputCount -= this.blockSize;
            offset += done;
        }
        if (this.pendingBlock) {
            processBlock(this.inBlock, this.outBlock);
            ArrayCopy.copyBytes(this.outBlock, 0, output, offset, this.blockSize);
            offset += this.blockSize;
            this.pendingBlock = false;
        }
        // The last plaintext byte gives the pad count; an empty output yields 0, which paddings 2,
        // 4 and 5 reject.
        byte paddingSize = (byte) (nfinal > 0 ? output[(nfinal - 1)] & 0xFF : 0);
        switch (this.engine.getPadding()) {
            // Padding 2 needs a count from 1 to blockSize, and each of the count minus 1 bytes
            // before the last must equal it; for example, a tail ending 03 03 03 strips 3 bytes. i
            // is how far the checked byte lies before the last one, and it is reported on error.
            case 2:
                if ((paddingSize != 0) && ((paddingSize & 0xFF) <= this.blockSize)) {
                    for (int i = (paddingSize & 0xFF) - 1; i > 0; i--) {
                        if (output[(nfinal - 1 - i)] != paddingSize) {
                            throwPaddingError(this.engine.getPadding(), -1, i);
                        }
                    }
                    nfinal -= paddingSize & 0xFF;
                } else {
                    throwPaddingError(this.engine.getPadding(), paddingSize & 0xFF, -1);
                }
                break;
            case 4:
                // Padding 4 needs the same count range, but the bytes before the last one must be
                // zero.
                if ((paddingSize != 0) && ((paddingSize & 0xFF) <= this.blockSize)) {
                    for (int i = (paddingSize & 0xFF) - 1; i > 0; i--) {
                        if (output[(nfinal - 1 - i)] != 0) {
                            throwPaddingError(this.engine.getPadding(), -1, i);
                        }
                    }
                    nfinal -= paddingSize & 0xFF;
                } else {
                    throwPaddingError(this.engine.getPadding(), paddingSize & 0xFF, -1);
                }
                break;
            case 5:
                // Padding 5 filler is random, so only the range of the count is checked.
                if ((paddingSize == 0) || ((paddingSize & 0xFF) > this.blockSize)) {
                    throwPaddingError(this.engine.getPadding(), paddingSize & 0xFF, -1);
                }
                nfinal -= paddingSize & 0xFF;
        }
        // Other paddings strip nothing. The trimmed copy is returned, and the full buffer, which
        // still holds plaintext and padding, is zeroed.
        if (nfinal > 0) {
            byte[] finalData = new byte[nfinal];
            ArrayCopy.copyBytes(output, 0, finalData, 0, nfinal);
            SystemArray.clear(output, 0, output.length);
            return finalData;
        }
        return new byte[0];
    }

    /**
     * Routes by direction after the same disposal and range checks that transformBlock makes.
     */
    public byte[] transformFinalBlock(byte[] inputBuffer, int inputOffset, int inputCount) {
        if (this.disposed) {
            throw new ObjectDisposedException2("Object is disposed");
        }
        checkInput(inputBuffer, inputOffset, inputCount);
        if (this.encrypting) {
            return encryptFinal(inputBuffer, inputOffset, inputCount);
        }
        return decryptFinal(inputBuffer, inputOffset, inputCount);
    }
}
