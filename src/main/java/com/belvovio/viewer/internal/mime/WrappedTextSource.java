/*
 * Exposes a StringWrapper's text as the value of a TOKEN_4 token. The String constructor unquotes
 * its input with Strings.unquote before wrapping it.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.core.StringWrapper;

class WrappedTextSource extends TokenBase {
    private final StringWrapper wrapper;

    public WrappedTextSource(String str) {
        this(new StringWrapper(Strings.unquote(str), 0));
    }

    public WrappedTextSource(StringWrapper stringWrapper) {
        super(TOKEN_4);
        this.wrapper = stringWrapper;
    }

    @Override
    protected String getValue() {
        return this.wrapper.toString();
    }
}
