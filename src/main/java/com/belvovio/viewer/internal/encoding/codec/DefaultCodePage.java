/*
 * Default code page with id 0, whose createCodec returns a new PairOperands on each call.
 */
package com.belvovio.viewer.internal.encoding.codec;

import com.belvovio.viewer.internal.collections2.CharFactory;

public final class DefaultCodePage extends PairOperandsB {
    @Override
    public ConditionalOperand createCodec() {
        return new PairOperands();
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public boolean equals(Object value) {
        // Any value that CharFactory.castTo yields as a DefaultCodePage counts as equal, and the
        // constant hashCode below agrees with this.
        DefaultCodePage other = (DefaultCodePage) CharFactory.castTo(value, DefaultCodePage.class);
        return other != null;
    }

    @Override
    public int hashCode() {
        return 654;
    }
}
