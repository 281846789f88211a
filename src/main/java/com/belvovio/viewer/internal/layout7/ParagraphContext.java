/*
 * A shared NumberValue whose getKind reports 0; the private constructor keeps INSTANCE as the only
 * instance created here.
 */
package com.belvovio.viewer.internal.layout7;

final class ParagraphContext extends NumberValue {
    private ParagraphContext() {
    }

    static ParagraphContext INSTANCE = new ParagraphContext();

    @Override
    final int getKind() {
        return 0;
    }
}
