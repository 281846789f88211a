/*
 * Computes a SHA-256 digest incrementally on top of HashAlgorithm: processBytes compresses each
 * complete 64-byte block as soon as it has one and keeps the leftover bytes in buffer, and
 * computeHash pads that leftover, compresses the final block or two and writes the eight state
 * words out as a 32-byte big-endian result. Each 32-bit word lives in a long and is masked with
 * 0xffffffffL after each step, which gives unsigned modulo 2^32 arithmetic. computeHash leaves
 * hashState advanced, so initialize has to run before another message is hashed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sha256;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ByteUtil;

public class Sha256Digest extends HashAlgorithm {
    private static final int BLOCK_SIZE;
    /**
     * The 64 per-round constants, one of which is added in each round of processBlock.
     */
    private static long[] ROUND_CONSTANTS;

    static {
        BLOCK_SIZE = 64;
        ROUND_CONSTANTS = new long[]{1116352408L, 1899447441L, 3049323471L, 3921009573L, 961987163L, 1508970993L, 2453635748L, 2870763221L, 3624381080L, 310598401L, 607225278L, 1426881987L, 1925078388L, 2162078206L, 2614888103L, 3248222580L, 3835390401L, 4022224774L, 264347078L, 604807628L, 770255983L, 1249150122L, 1555081692L, 1996064986L, 2554220882L, 2821834349L, 2952996808L, 3210313671L, 3336571891L, 3584528711L, 113926993L, 338241895L, 666307205L, 773529912L, 1294757372L, 1396182291L, 1695183700L, 1986661051L, 2177026350L, 2456956037L, 2730485921L, 2820302411L, 3259730800L, 3345764771L, 3516065817L, 3600352804L, 4094571909L, 275423344L, 430227734L, 506948616L, 659060556L, 883997877L, 958139571L, 1322822218L, 1537002063L, 1747873779L, 1955562222L, 2024104815L, 2227730452L, 2361852424L, 2428436474L, 2756734187L, 3204031479L, 3329325298L};
    }

    /**
     * Holds input bytes that do not yet form a full block; bufferLength counts them (0 to 63), and
     * byteCount counts the bytes already compressed, which is always a multiple of 64.
     */
    private byte[] buffer;
    private int bufferLength;
    private long byteCount;
    /**
     * The eight 32-bit chaining words, each kept below 2^32 in a long.
     */
    private long[] hashState;

    public Sha256Digest() {
        hashState = new long[]{1779033703L, 3144134277L, 1013904242L, 2773480762L, 1359893119L, 2600822924L, 528734635L, 1541459225L};
        hashSize = 256;
        initialize();
    }

    /**
     * Packs each group of four bytes, most significant first, into an unsigned 32-bit word, so
     * 0x01 0x02 0x03 0x04 becomes 0x01020304; a range past the array end, or a length not
     * divisible by 4, throws ArgumentException3.
     */
    private static long[] bytesToWords(byte[] byteInput, int startIndex, int length) {
        long[] result;
        int index;

        if (length + startIndex > byteInput.length) {
            throw new ArgumentException3("OutOfBound");
        }

        if (length % 4 != 0) {
            throw new ArgumentException3("length");
        } else {
            result = new long[length / 4];
            index = startIndex;
            for (int i = 0; i < result.length; i++) {
                result[i] = ((((long) ((byteInput[index++] & 0xFF) & 0xFF)) & 0xFFFFFFFFL) << 24 | (((long) ((byteInput[index++] & 0xFF) & 0xFF)) & 0xFFFFFFFFL) << 16 | (((long) ((byteInput[index++] & 0xFF) & 0xFF)) & 0xFFFFFFFFL) << 8 | ((((long) ((byteInput[index++] & 0xFF) & 0xFF)) & 0xFFFFFFFFL) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            }
            return result;
        }
    }

    private static byte[] longsToBytes(long[] longInput, int startIndex, int length) {
        byte[] result;
        int index;

        if (length + startIndex > longInput.length) {
            throw new ArgumentException3("Length and offset values are out of bound");
        }
        // 268435455 is the largest count for which length * 8 still fits in an int.
        if (length > 268435455) {
            throw new ArgumentOutOfRangeException2("length");
        }
        result = new byte[length * 8];
        for (index = startIndex; index < startIndex + length; index++) {
            for (int i = 0; i < 8; i++) {
                // Byte i, counted from the low end, goes to slot 7 - i, so each long is written
                // most significant byte first.
                result[((index - startIndex) * 8) + (7 - i)] = (byte) ((int) (longInput[index] >> (i * 8)));
            }
        }
        return result;
    }

    private static byte[] wordsToBytes(long[] wordsInput, int startIndex, int length) {
        byte[] result;
        int index;

        if (length + startIndex > wordsInput.length) {
            throw new ArgumentException3("OutOfBound");
        } else if (length > 536870911) {
            throw new ArgumentOutOfRangeException2("length");
        } else {
            result = new byte[length * 4];
            for (index = startIndex; index < startIndex + length; index++) {
                for (int i = 0; i < 4; i++) {
                    // Only the low 32 bits of each long are written, in big-endian order.
                    result[((index - startIndex) * 4) + (3 - i)] = (byte) ((int) ((wordsInput[index] & 4294967295L) >> (i * 8)));
                }
            }
            return result;
        }
    }

    @Override
    public void initialize() {
        hashState = new long[]{1779033703L, 3144134277L, 1013904242L, 2773480762L, 1359893119L, 2600822924L, 528734635L, 1541459225L};
        byteCount = 0;
        bufferLength = 0;
        buffer = new byte[BLOCK_SIZE];
    }

    @Override
    protected void processBytes(byte[] chunks, int startIndex, int length) {
        int offset;
        int diff;

        offset = startIndex;
        // A partly filled buffer is topped up first. If the new bytes still leave it short, they
        // are only appended; otherwise it is filled and compressed, and offset and length move
        // past the bytes used. For example, 60 buffered bytes plus 10 new ones take 4 bytes to
        // finish the block and leave 6 to handle below.
        if (bufferLength > 0) {
            if (length < BLOCK_SIZE - bufferLength) {
                SystemArray.copy(SystemArray.wrap(chunks), startIndex, SystemArray.wrap(buffer), bufferLength, length);
                bufferLength += length;
                return;
            } else {
                diff = BLOCK_SIZE - bufferLength;
                SystemArray.copy(SystemArray.wrap(chunks), startIndex, SystemArray.wrap(buffer), bufferLength, diff);
                processBlock(buffer, 0);
                byteCount += BLOCK_SIZE;
                bufferLength = 0;
                offset += diff;
                length -= diff;
            }
        }
        // length - length % 64 is the largest multiple of 64 that remains, and those blocks are
        // compressed straight from the caller's array without copying.
        for (int index = 0; index < length - (length % BLOCK_SIZE); index += BLOCK_SIZE) {
            processBlock(chunks, offset + index);
            byteCount += BLOCK_SIZE;
        }
        // The remainder is saved for the next call or for padding; 150 bytes fed into an empty
        // buffer compress two blocks (128 bytes) and leave 22 in buffer.
        diff = length % BLOCK_SIZE;
        if (diff != 0) {
            SystemArray.copy(SystemArray.wrap(chunks), (length - diff) + offset, SystemArray.wrap(buffer), 0, diff);
            bufferLength = diff;
        }
    }

    @Override
    protected byte[] computeHash() {
        // Only the buffered tail is still unhashed, because earlier blocks are already folded into
        // hashState.
        return finishDigest(buffer, 0, bufferLength);
    }

    // SHA-256 compression of one 64-byte block into hashState
    private void processBlock(byte[] data, int dataIndex) {
        long[] w;
        long[] hashes;
        long a;
        long b;
        long c;
        long d;
        long e;
        long f;
        long g;
        long h;

        // w is the 64-word message schedule, and its first 16 words are the block itself.
        w = new long[64];

        a = hashState[0];
        b = hashState[1];
        c = hashState[2];
        d = hashState[3];
        e = hashState[4];
        f = hashState[5];
        g = hashState[6];
        h = hashState[7];

        hashes = bytesToWords(data, dataIndex, BLOCK_SIZE);

        SystemArray.copy(SystemArray.wrap(hashes), 0, SystemArray.wrap(w), 0, hashes.length);

        // Each rotation is written as a right shift ORed with a left shift of the masked word, and
        // the final mask cuts the bits pushed above 32. Each new word adds mixes of w[i-2] and
        // w[i-15] to w[i-7] and w[i-16].
        for (int index = 16; index < 64; ++index) {
            w[index] = ((((((w[index - 2] & 0xffffffffL) >> 17 | (w[index - 2] & 0xffffffffL) << 15)
                    ^ ((w[index - 2] & 0xffffffffL) >> 19 | (w[index - 2] & 0xffffffffL) << 13)
                    ^ (w[index - 2] & 0xffffffffL) >> 10) & 0xffffffffL) + (w[index - 7] & 0xffffffffL) & 0xffffffffL)
                    + ((((w[index - 15] & 0xffffffffL) >> 7 | (w[index - 15] & 0xffffffffL) << 25)
                    ^ ((w[index - 15] & 0xffffffffL) >> 18 | (w[index - 15] & 0xffffffffL) << 14)
                    ^ (w[index - 15] & 0xffffffffL) >> 3) & 0xffffffffL) & 0xffffffffL) + (w[index - 16] & 0xffffffffL)
                    & 0xffffffffL;
        }

        for (int index = 0; index < 64; ++index) {
            long s1;
            long t1;
            long t2;

            // s1 mixes e rotated by 6, 11 and 25; t1 adds together h, s1, a bit-by-bit choice
            // between f and g driven by e, the round constant and the schedule word.
            s1 = (((e & 0xffffffffL) >> 6 | (e & 0xffffffffL) << 26)
                    ^ ((e & 0xffffffffL) >> 11 | (e & 0xffffffffL) << 21)
                    ^ ((e & 0xffffffffL) >> 25 | (e & 0xffffffffL) << 7)) & 0xffffffffL;
            t1 = ((((h & 0xffffffffL) + s1 & 0xffffffffL)
                    + ((e & f ^ ~(e & 0xffffffffL) & 0xffffffffL & g) & 0xffffffffL) & 0xffffffffL)
                    + (ROUND_CONSTANTS[index] & 0xffffffffL) & 0xffffffffL) + (w[index] & 0xffffffffL) & 0xffffffffL;
            // t2 mixes a rotated by 2, 13 and 22 and adds the bitwise majority of a, b and c.
            t2 = ((((a & 0xffffffffL) >> 2 | (a & 0xffffffffL) << 30)
                    ^ ((a & 0xffffffffL) >> 13 | (a & 0xffffffffL) << 19)
                    ^ ((a & 0xffffffffL) >> 22 | (a & 0xffffffffL) << 10)) & 0xffffffffL)
                    + ((a & b ^ a & c ^ b & c) & 0xffffffffL) & 0xffffffffL;

            // The working variables shift down one place, with t1 entering e and t1 + t2 entering
            // a.
            h = g;
            g = f;
            f = e;
            e = ((((d & 0xffffffffL) + (t1 & 0xffffffffL)) & 0xffffffffL));
            d = c;
            c = b;
            b = a;
            a = ((((t1 & 0xffffffffL) + (t2 & 0xffffffffL)) & 0xffffffffL));
        }

        // Adding the result back into hashState modulo 2^32 chains this block onto all earlier
        // ones.
        hashState[0] = (((hashState[0] & 0xffffffffL) + (a & 0xffffffffL) & 0xffffffffL));
        hashState[1] = (((hashState[1] & 0xffffffffL) + (b & 0xffffffffL) & 0xffffffffL));
        hashState[2] = (((hashState[2] & 0xffffffffL) + (c & 0xffffffffL) & 0xffffffffL));
        hashState[3] = (((hashState[3] & 0xffffffffL) + (d & 0xffffffffL) & 0xffffffffL));
        hashState[4] = (((hashState[4] & 0xffffffffL) + (e & 0xffffffffL) & 0xffffffffL));
        hashState[5] = (((hashState[5] & 0xffffffffL) + (f & 0xffffffffL) & 0xffffffffL));
        hashState[6] = (((hashState[6] & 0xffffffffL) + (g & 0xffffffffL) & 0xffffffffL));
        hashState[7] = (((hashState[7] & 0xffffffffL) + (h & 0xffffffffL) & 0xffffffffL));
    }

    private byte[] finishDigest(byte[] block, int offset, int length) {
        byte[] wordBytes;

        padMessage(block, offset, length);

        GenericList digestBytes = new GenericList<>();
        // Each state word becomes 4 big-endian bytes, kept in order, giving 8 * 4 = 32 bytes.
        for (long state : hashState) {
            wordBytes = wordsToBytes(new long[]{state}, 0, 1);

            digestBytes.addRange(SystemArray.asEnumerable(SystemArray.wrap(wordBytes)));
        }
        return ByteUtil.toBytes(digestBytes);
    }

    // Appends the 0x80 marker, zero padding and the message length in bits, then hashes the final block(s)
    private void padMessage(byte[] block, int offset, int length) {
        int padLength;
        long padMessageLength;
        byte[] paddedMessage;

        padLength = 56 - (int) ((TypeHelper.shiftLeft(length, 9) + TypeHelper.shiftLeft(byteCount, 11)) % TypeHelper.shiftLeft(BLOCK_SIZE, 9));
        // When the 0x80 byte and the 8-byte length cannot fit before the block ends, the padding
        // runs on into an extra 64-byte block.
        if (padLength < 1) {
            padLength += BLOCK_SIZE;
        }
        // After the copied tail and the 0x80 marker, the padding bytes stay zero from allocation,
        // and the last 8 bytes receive the length.
        paddedMessage = new byte[length + padLength + 8];
        SystemArray.copy(SystemArray.wrap(block), offset, SystemArray.wrap(paddedMessage), 0, length);
        paddedMessage[length] = (byte) 0x80;

        padMessageLength = ((TypeHelper.shiftLeft(byteCount, 11) + TypeHelper.shiftLeft(length, 9))) * 8L;

        SystemArray.copy(SystemArray.wrap(longsToBytes(new long[]{padMessageLength}, 0, 1)), 0, SystemArray.wrap(paddedMessage), paddedMessage.length - 8, 8);

        processBlock(paddedMessage, 0);

        // A 128-byte padded message spans two blocks, so the second one is compressed as well.
        if (paddedMessage.length == BLOCK_SIZE * 2) {
            processBlock(paddedMessage, BLOCK_SIZE);
        }
    }
}
