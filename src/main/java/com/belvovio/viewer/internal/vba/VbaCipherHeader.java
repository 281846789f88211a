/*
 * Produces a hex string encoding of a data buffer using a chained byte cipher. The constructor
 * registers a new guid with the given StyleGuid and derives a seed byte from the characters of
 * that guid's "B" encoding. It takes keyA from the current time and derives keyB and keyC from it.
 * It then encrypts, in order, a few pseudo-random bytes, the four low bytes of sym and every data
 * byte, all through one running state held in prevCipher, lastCipher and lastPlain. toString
 * prints the three key bytes and then the three encrypted arrays as hex.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Int64Helper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SubtractiveRandom;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;

public class VbaCipherHeader {
    private byte keyA;
    private byte keyB;
    private byte keyC;
    private byte[] encryptedModuleKeys;
    private byte[] encryptedSize;
    private byte[] encryptedData;
    private byte lastPlain;
    private byte lastCipher;
    private byte prevCipher;
    private final byte[] data;
    private StyleGuid guid = new StyleGuid();

    public VbaCipherHeader(StyleGuid styleGuid, long sym, byte[] data) {
        if (data == null)
            throw new ArgumentNullException3("data");

        styleGuid.register(guid);
        this.data = data;
        initialize(sym);
    }

    @Override
    public String toString() {
        MutableString sb = new MutableString();
        // Each byte is appended with the {0:x2} format: key bytes first, then the arrays in the
        // order initialize produced them.
        sb.appendFormat("{0:x2}", keyA);
        sb.appendFormat("{0:x2}", keyB);
        sb.appendFormat("{0:x2}", keyC);
        for (byte b : encryptedModuleKeys) {
            sb.appendFormat("{0:x2}", b);
        }
        for (byte b : encryptedSize) {
            sb.appendFormat("{0:x2}", b);
        }
        for (byte b : encryptedData) {
            sb.appendFormat("{0:x2}", b);
        }
        return StringUtil.normalize(sb.toString());
    }

    /**
     * Seeds the chain so that the first encrypted byte is XORed with keyB + seed.
     */
    private void updateKey(byte plainByte) {
        lastPlain = plainByte;
        lastCipher = keyC;
        prevCipher = keyB;
    }

    /**
     * Byte addition wraps, so the seed is the sum of the low bytes of the guid text's characters,
     * modulo 256.
     */
    private byte computeSeed() {
        byte seed = 0;
        String hash = StringUtil.normalize(guid.encode("B"));
        for (int i = 0; i < hash.length(); ++i) {
            seed += (byte) hash.charAt(i);
        }
        return seed;
    }

    /**
     * The result follows the clock, so two headers built for the same data normally differ.
     */
    private static byte randomByte() {
        // derives a byte from the current time
        return ((byte) (Int64Helper.hashCode(DateTimeValue.now().ticks())));
    }

    private void encryptModuleKeys() {
        // (keyA & 6) / 2 keeps bits 1 and 2 of keyA, giving a count from 0 to 3; for keyA 0x0E the
        // count is 3.
        byte count = (byte) ((keyA & 6) / 2);
        ItemList<Byte> buf = new ItemList<Byte>(count);
        // The generator is seeded with the unsigned value of keyA.
        SubtractiveRandom random = new SubtractiveRandom(keyA & 0xff);

        for (int i = 1; i <= count; ++i) {
            byte plainByte = (byte) random.nextIntRange(0, 255);
            // Each plain byte is XORed with prevCipher + lastPlain. The state then shifts, so
            // prevCipher holds the cipher byte from two steps earlier; encryptSize and encryptData
            // continue this same chain.
            byte cipherByte = (byte) (plainByte ^ (prevCipher + lastPlain));
            buf.addItem(cipherByte);

            prevCipher = lastCipher;
            lastCipher = cipherByte;
            lastPlain = plainByte;
        }
        encryptedModuleKeys = CommonUtil.byteListToArray(buf);
    }

    private void encryptSize(long size) {
        // sym is split little-endian into its low four bytes; for 0x00012345 this gives 45, 23,
        // 01, 00.
        byte[] bytes = new byte[]{
                (byte) size,
                (byte) (((size & 0xffffffffL) >> 8) & 0xffffffffL & 0xffL & 0xffffffffL),
                (byte) (((size & 0xffffffffL) >> 16) & 0xffffffffL & 0xffL & 0xffffffffL),
                (byte) (((size & 0xffffffffL) >> 24) & 0xffffffffL & 0xffL & 0xffffffffL)};
        ItemList<Byte> buf = new ItemList<Byte>(4);
        for (byte b : bytes) {
            byte cipherByte = (byte) (b ^ (prevCipher + lastPlain));
            buf.addItem(cipherByte);

            prevCipher = lastCipher;
            lastCipher = cipherByte;
            lastPlain = b;
        }
        encryptedSize = CommonUtil.byteListToArray(buf);
    }

    private void encryptData() {
        ItemList<Byte> buf = new ItemList<Byte>(4);
        // Every data byte is encrypted, continuing from the state encryptSize left behind.
        for (byte b : data) {
            byte cipherByte = (byte) (b ^ (prevCipher + lastPlain));
            buf.addItem(cipherByte);

            prevCipher = lastCipher;
            lastCipher = cipherByte;
            lastPlain = b;
        }
        encryptedData = CommonUtil.byteListToArray(buf);
    }

    /**
     * Order matters here. The seed must exist before keyC and updateKey, and the three encrypt
     * steps share one running state, so reordering them changes every byte from the first moved
     * step on.
     */
    private void initialize(long sym) {
        byte seed = computeSeed();
        keyA = randomByte();
        // keyB differs from keyA only in bit 1; keyC mixes keyA with the guid-derived seed.
        keyB = (byte) (keyA ^ 2);
        keyC = (byte) (keyA ^ seed);
        updateKey(seed);

        encryptModuleKeys();
        encryptSize(sym);
        encryptData();
    }
}
