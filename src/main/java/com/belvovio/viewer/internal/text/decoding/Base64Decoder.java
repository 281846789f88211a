/*
 * Decodes text where bytes below 0x7f stand for themselves, while '+' opens a run of base64
 * symbols whose 6-bit values are packed into 16-bit chars. A run ends at '-' or at any byte
 * outside the alphabet, and "+-" yields a literal '+'. Run state lives in fields rather than in
 * pending, so it carries over between read calls until reset; flush does not clear it.
 */
package com.belvovio.viewer.internal.text.decoding;

import com.belvovio.viewer.internal.core.ported.lib.system.text.Encoding;

/**
 * This class represents a decoder for transforming input sequences of bytes of modified BASE64 into
 * sequences of 16-bit Unicode characters.
 */
public class Base64Decoder extends AbstractDecoder {
    /**
     * The 64 standard base64 symbols, in index order.
     */
    private byte[] alphabet;

    /**
     * Maps each ASCII code to its symbol index, or -1 for bytes outside the alphabet; for example
     * 'a' maps to 26.
     */
    private byte[] reverseAlphabet;

    /**
     * Collects 6 bits per symbol; bits shifted past the top do not matter, because only the 16
     * bits just above the leftover bits are read.
     */
    private int accumulator = 0;

    /**
     * Number of bits not yet emitted in the current run; -1 means no run is open and bytes are
     * copied directly.
     */
    private int bitCount = -1;

    /**
     * True only between '+' and the first symbol, so that "+-" can be told apart from a run that
     * ended after data.
     */
    private boolean sawPlus = false;

    /**
     * Initializes a new instance of the Base64Decoder class.
     *
     * @param encoding Encoding to use.
     */
    public Base64Decoder(Encoding encoding) {
        super(encoding);
        this.initTables();
    }

    @Override
    public int getMaxCharCount(final int byteCount) {
        // One output char per input byte, with 1 for an empty input.
        return (byteCount == 0) ? 1 : byteCount;
    }

    @Override
    public void reset() {
        // Clears the fallback buffer and the pending bytes, then leaves any open run.
        super.reset();
        this.accumulator = 0;
        this.bitCount = -1;
        this.sawPlus = false;
    }

    @Override
    protected void decodeChunk(DecodeBuffer decodeBuffer) {
        // Consumes exactly one byte per call, so the base read loop always advances.
        byte current = decodeBuffer.bytes[decodeBuffer.pos++];
        if (this.bitCount >= 0) {
            this.decodeSymbol(decodeBuffer, current);
        } else {
            if (current == 0x2b) {
                this.bitCount = 0;
                this.sawPlus = true;
            } else if ((current & 0xff) < 0x7f) { // ASCII
                decodeBuffer.append((char) current);
            } else {
                this.emitFallback(decodeBuffer, new byte[]{current}, decodeBuffer.pos - 1);
            }
        }
    }

    private void emitChar(final DecodeBuffer decodeBuffer, final int n) {
        if (n >= 0) {
            decodeBuffer.append((char) n);
        }
    }

    private void decodeSymbol(DecodeBuffer decodeBuffer, final byte current) {
        if ((current & 0xff) < 0x80 && this.reverseAlphabet[current & 0xff] >= 0) {
            this.sawPlus = false;
            // Trace for "+AGE-": A gives 0, G gives 6, and E gives (6 << 6) | 4 = 388 with 18
            // bits, so 388 >> 2 = 97 ('a') is emitted and 2 bits remain.
            this.accumulator = (this.accumulator << 6) | this.reverseAlphabet[current];
            this.bitCount += 6;
            if (this.bitCount >= 16) {
                int toChar = this.accumulator >> (this.bitCount - 16) & 0xffff;
                this.emitChar(decodeBuffer, toChar);
                this.bitCount -= 16;
            }
        } else {
            // Any byte that is not a symbol ends the run and drops the leftover bits.
            this.bitCount = -1;
            if ((current & 0xff) != 0x2d) {
                this.emitFallback(decodeBuffer, new byte[]{current}, decodeBuffer.pos - 1);
                return;
            }
            // Only "+-" emits '+'; a '-' after data emits nothing.
            if (this.sawPlus) {
                this.emitChar(decodeBuffer, 0x2b);
            }
        }
    }

    private void initTables() {

        String alphabetString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

        this.alphabet = new byte[64];
        for (int i = 0; i < 64; i++) {
            this.alphabet[i] = (byte) alphabetString.charAt(i);
        }
        this.reverseAlphabet = new byte[128];
        for (int i = 0; i < 128; i++) {
            this.reverseAlphabet[i] = (byte) -1;
        }
        // Fills the reverse table from the forward table, so the two tables stay consistent.
        for (int i = 0; i < 64; i++) {
            this.reverseAlphabet[this.alphabet[i]] = (byte) i;
        }
    }
}
