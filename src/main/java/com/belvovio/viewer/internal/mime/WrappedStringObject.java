/*
 * String-typed value backed by a TextSpan. The String constructor unquotes the text and wraps it
 * from offset 0, and getValue converts the span to a String on each call.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.thirdparty.mail.mime.system.core.TextSpan;

class WrappedStringObject extends AbstractValue {
    public WrappedStringObject(String text) {
        this(new TextSpan(Strings.unquote(text), 0));
    }

    public WrappedStringObject(TextSpan wrapped) {
        super(STRING_TYPE);
        this.wrapped = wrapped;
    }

    @Override
    protected String getValue() {
        return wrapped.toString();
    }

    private final TextSpan wrapped;
}
