package com.belvovio.viewer.internal.layout6;

final class TextToken extends Token {
    public TextToken(String text) {
        super(32, text);
    }

    @Override
    public Token copyValue() {
        return new TextToken(getText());
    }

    @Override
    public Object resolve() {
        return Double.valueOf(0.0d);
    }

    @Override
    protected final void setValue(Object value) {
        super.setValue(value);
    }
}
