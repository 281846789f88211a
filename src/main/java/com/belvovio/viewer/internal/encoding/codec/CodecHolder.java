/*
 * Holds a code page and builds its codec lazily on the first getCodec call, using the default code
 * page's codec when no page is set; hasCodec tells whether a codec exists yet without creating
 * one.
 */
package com.belvovio.viewer.internal.encoding.codec;

public abstract class CodecHolder {
    public PairOperandsB codePage;
    public ConditionalOperand codec;

    public final PairOperandsB getCodePage() {
        return this.codePage;
    }

    public final ConditionalOperand getCodec() {
        if (this.codec == null) {
            if (this.codePage != null) {
                this.codec = this.codePage.createCodec();
            } else {
                this.codec = PairOperandsB.getDefault().createCodec();
            }
        }

        return this.codec;
    }

    public final boolean hasCodec() {
        return this.codec != null;
    }
}
