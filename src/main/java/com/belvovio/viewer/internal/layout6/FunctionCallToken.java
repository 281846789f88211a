/*
 * A type 0 token standing for one argument of the evaluated object, picked by its fixed index
 * through DelegateRegistry.getArgument.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;

final class FunctionCallToken extends Token {
    private final int argIndex;

    public FunctionCallToken(int argIndex, String text) {
        super(0, text);
        this.argIndex = argIndex;
    }

    /**
     * The copy keeps the same argument index and text.
     */
    @Override
    public Token copyValue() {
        return new FunctionCallToken(argIndex, getText());
    }

    public final Object resolveIndex(Object obj) {
        return DelegateRegistry.getArgument(obj, argIndex);
    }

    /**
     * Formats a decoded pattern with argIndex as its single argument.
     */
    public final String describe() {
        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(argIndex)});
    }
}
