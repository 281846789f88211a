/*
 * Derives a nonce k in the range 1 to n-1 deterministically from an HMAC chain over the private
 * value d and the message, so the same inputs always give the same sequence of k. init(n, d,
 * message) must run first: it pads d and the reduced message to n's byte length and mixes them
 * into the K and V buffers in two keyed rounds. nextK then extends V by repeated HMAC until it has
 * enough bytes, returns the candidate if it is in range, and otherwise reseeds K and V and tries
 * again.
 */
package com.belvovio.viewer.internal.cipher.engines;

import com.belvovio.viewer.internal.cipher.primitives.Digest;
import com.belvovio.viewer.internal.cipher.primitives.macs.HMac;
import com.belvovio.viewer.internal.cipher.primitives.params.KeyParameter;
import com.belvovio.viewer.internal.cipher.util.ArrayUtils;
import com.belvovio.viewer.internal.cipher.util.IntegerUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Deterministic k generation driven by an HMAC over the private value and the message.
 */
class HMacDsaKCalculator implements MaskSpec {
    private static final BigInteger ZERO = BigInteger.valueOf(0);
    private final HMac hmac;
    private final byte[] kBytes;
    private final byte[] vBytes;
    private BigInteger n;


    public HMacDsaKCalculator(Digest digest) {
        this.hmac = new HMac(digest);
        // V and K are each as long as one MAC output, because every doFinal writes straight into
        // one of them.
        this.vBytes = new byte[hmac.getMacSize()];
        this.kBytes = new byte[hmac.getMacSize()];
    }

    public boolean isDeterministic() {
        return true;
    }

    /**
     * Only the deterministic init is supported; the random-driven form always throws.
     */
    public void init(BigInteger n, SecureRandom random) {
        throw new IllegalStateException("Operation not supported");
    }

    public void init(BigInteger n, BigInteger d, byte[] message) {
        this.n = n;

        ArrayUtils.fill(this.vBytes, (byte)0x01);
        ArrayUtils.fill(this.kBytes, (byte)0x00);

        // d is left-padded with zeros to n's byte length, e.g. 32 bytes for a 256-bit or a 255-bit
        // n and 66 for 521 bits; a d that needs more bytes makes arraycopy throw on the negative
        // offset.
        byte[] dOctets = new byte[(n.bitLength() + 7) / 8];
        byte[] dVal = IntegerUtils.asUnsignedByteArray(d);
        System.arraycopy(dVal, 0, dOctets, dOctets.length - dVal.length, dVal.length);

        byte[] mOctets = new byte[(n.bitLength() + 7) / 8];
        BigInteger mInt = this.bytesToInteger(message);
        // bytesToInteger keeps at most n.bitLength() bits, so mInt is below 2n and a single
        // subtraction brings it below n.
        if (mInt.compareTo(n) >= 0)
            mInt = mInt.subtract(n);

        byte[] mVal = IntegerUtils.asUnsignedByteArray(mInt);
        System.arraycopy(mVal, 0, mOctets, mOctets.length - mVal.length, mVal.length);

        // First round: K becomes the HMAC under the zeroed K of V, a 0 byte, d and m, then V
        // becomes the HMAC of V under that new K.
        this.hmac.init(new KeyParameter(this.kBytes));
        this.hmac.update(this.vBytes, 0, this.vBytes.length);
        this.hmac.update((byte)0);
        this.hmac.update(dOctets, 0, dOctets.length);
        this.hmac.update(mOctets, 0, mOctets.length);
        this.hmac.doFinal(this.kBytes, 0);

        this.hmac.init(new KeyParameter(this.kBytes));
        this.hmac.update(this.vBytes, 0, this.vBytes.length);
        this.hmac.doFinal(this.vBytes, 0);

        // Second round repeats the first under the key just installed, with separator byte 1
        // instead of 0.
        this.hmac.update(this.vBytes, 0, this.vBytes.length);
        this.hmac.update((byte)1);
        this.hmac.update(dOctets, 0, dOctets.length);
        this.hmac.update(mOctets, 0, mOctets.length);
        this.hmac.doFinal(this.kBytes, 0);

        this.hmac.init(new KeyParameter(this.kBytes));
        this.hmac.update(this.vBytes, 0, this.vBytes.length);
        this.hmac.doFinal(this.vBytes, 0);
    }

    public BigInteger nextK() {
        // t is exactly n's byte length; when the MAC output is shorter, several V blocks are
        // joined, e.g. 66 bytes from a 32-byte MAC takes three blocks, the last cut to 2 bytes.
        byte[] t = new byte[(this.n.bitLength() + 7) / 8];

        for (;;) {
            int tOff = 0;

            while (tOff < t.length) {
                this.hmac.update(this.vBytes, 0, this.vBytes.length);
                this.hmac.doFinal(this.vBytes, 0);

                int len = Math.min(t.length - tOff, this.vBytes.length);
                System.arraycopy(this.vBytes, 0, t, tOff, len);

                tOff += len;
            }

            BigInteger k = this.bytesToInteger(t);

            // Zero and values at or above n are rejected; the loop then reseeds K and V and draws
            // again. A later call continues from the V left by this one.
            if ((k.compareTo(ZERO) > 0) && (k.compareTo(this.n) < 0))
                return k;

            this.hmac.update(this.vBytes, 0, this.vBytes.length);
            this.hmac.update((byte)0);
            this.hmac.doFinal(this.kBytes, 0);

            this.hmac.init(new KeyParameter(this.kBytes));
            this.hmac.update(this.vBytes, 0, this.vBytes.length);
            this.hmac.doFinal(this.vBytes, 0);
        }
    }

    private BigInteger bytesToInteger(byte[] n) {
        BigInteger bi = new BigInteger(1, n);

        // Keeps only the leftmost n.bitLength() bits: for a 255-bit n and 32 input bytes the value
        // is shifted right by 256 - 255 = 1.
        if ((n.length * 8) > this.n.bitLength())
            bi = bi.shiftRight((n.length * 8) - this.n.bitLength());

        return bi;
    }
}
