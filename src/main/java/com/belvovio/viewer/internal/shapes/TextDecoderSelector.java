/*
 * Routes string decoding to a UTF or a plain decoder, depending on the context's Unicode option.
 * Both decoders share one compat setting.
 */
package com.belvovio.viewer.internal.shapes;

class TextDecoderSelector {
    private PlainTextDecoder plainDecoder;
    private UtfTextDecoder utfDecoder;
    private final RenderContext2 context;

    TextDecoderSelector(RenderContext2 context) {
        this.context = context;
        this.plainDecoder = new PlainTextDecoder(context);
        this.utfDecoder = new UtfTextDecoder(context);
    }

    /**
     * The flag is set on both decoders, so it stays consistent if the Unicode option changes
     * between calls.
     */
    void setCompat(boolean compat) {
        this.plainDecoder.compat = compat;
        this.utfDecoder.compat = compat;
    }

    String decodeString(int kind, byte[] data, int offset, int count, boolean flag) {
        // A position of -1 is passed when no position applies.
        return this.decodeStringAt(kind, -1, data, offset, count, flag);
    }

    String decodeStringAt(int kind, int position, byte[] data, int offset, int count, boolean flag) {
        // The option is read on every call, so the choice of decoder follows the context's current
        // setting.
        return this.context.getOptions().isUnicode() ? this.utfDecoder.decode(kind, position, data, offset, count, flag) : this.plainDecoder.decode(kind, position, data, offset, count, flag);
    }
}
