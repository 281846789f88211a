/*
 * Exposes a Decoder through EncoderBase by forwarding each decode overload and clearing the
 * decoder's state along with reset6.
 */
package com.belvovio.viewer.internal.decoding;

public abstract class DecoderAdapter extends com.belvovio.viewer.internal.encoding4.EncoderBase {
    private Decoder decoder;

    protected DecoderAdapter(Decoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount) {
        return decoder.decode(bytes, byteIndex, byteCount);
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        return decoder.decode(bytes, byteIndex, byteCount, flush);
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount,
                      char[] chars, int charIndex) {
        // Passes flush as false, so this overload keeps an incomplete tail for the next call,
        // whereas AbstractDecoder's own five-argument overload flushes.
        return decoder.decode(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount,
                      char[] chars, int charIndex,
                      boolean flush) {
        return decoder.decode(bytes, byteIndex, byteCount, chars, charIndex, flush);
    }

    @Override
    public void reset6() {
        super.reset6();
        decoder.reset();
    }
}
