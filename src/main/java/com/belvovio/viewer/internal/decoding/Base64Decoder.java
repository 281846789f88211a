/*
 * Decodes text in which '+' opens a run of base64 symbols carrying 16-bit chars, while other bytes
 * below 0x7F are taken as chars directly. The bit state lives in three fields that persist across
 * calls, so a run split between two calls continues where it stopped.
 */
package com.belvovio.viewer.internal.decoding;

public class Base64Decoder extends AbstractDecoder {
    private byte[] alphabet;
    private byte[] reverseMap;

    private int shiftBuffer = 0;
    /**
     * -1 means outside a run; otherwise this is the number of bits in shiftBuffer not yet emitted.
     */
    private int shiftCount = -1;
    /**
     * True from '+' until the first symbol, so the pair "+-" yields a literal '+'.
     */
    private boolean plusPending = false;

    public Base64Decoder(com.belvovio.viewer.internal.encoding4.DecoderFallback encoding) {
        super(encoding);
        initTables();
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        // Zero bytes still reports room for one char.
        return byteCount == 0 ? 1 : byteCount;
    }

    @Override
    public void reset() {
        super.reset();
        shiftBuffer = 0;
        shiftCount = -1;
        plusPending = false;
    }

    @Override
    protected void decodeUnit(DecodeState context) {
        byte b = context.bytes[context.byteIndex++];
        if (shiftCount >= 0) {
            decodeSymbol(context, b);
        } else {
            if (b == '+') {
                shiftCount = 0;
                plusPending = true;
            } else {
                // 0x7F and every byte with the high bit set go to fallback.
                if ((b & 0xff) < '\u007f') {
                    context.appendChar((char) b);
                } else {
                    decodeFallback(context, new byte[]{b}, context.byteIndex - 1);
                }
            }
        }
    }

    private void emitCharIfValid(DecodeState context, int c16) {
        if (c16 >= 0) {
            context.appendChar((char) c16);
        }
    }

    // inside a '+' shifted run: collects 6 bits per symbol, '-' ends the run and "+-" stands for '+'
    private void decodeSymbol(DecodeState context, byte b) {
        // Example: "+AGE-" starting from an empty buffer: A, G and E add 0, 6 and 4, giving 18
        // bits (0x184); the top 16, (0x184 >> 2) & 0xFFFF, are 'a', 2 bits remain, and '-' closes
        // the run.
        if ((b & 0xff) < 128 && reverseMap[b & 0xff] >= 0) {
            plusPending = false;
            shiftBuffer = shiftBuffer << 6 | reverseMap[b];
            shiftCount += 6;

            if (shiftCount >= 16) {
                emitCharIfValid(context, (shiftBuffer >> (shiftCount - 16) & 0xffff));
                shiftCount -= 16;
            }
        } else {
            shiftCount = -1;
            if ((b & 0xff) == '-') {
                if (plusPending) {
                    emitCharIfValid(context, '+');
                }
            } else {
                decodeFallback(context, new byte[]{b}, context.byteIndex - 1);
            }
        }
    }

    private void initTables() {
        String codes = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        alphabet = new byte[64];
        for (int i = 0; i < 64; i++) {
            alphabet[i] = (byte) codes.charAt(i);
        }
        reverseMap = new byte[128];
        for (int i = 0; i < 128; i++) {
            reverseMap[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            reverseMap[alphabet[i]] = (byte) i;
        }
    }
}
