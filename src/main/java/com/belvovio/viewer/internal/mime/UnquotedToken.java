/*
 * Token of kind UNQUOTED_TOKEN whose value is fixed at construction as the result of
 * Strings.unquote.
 */
package com.belvovio.viewer.internal.mime;

class UnquotedToken extends TokenBase {
    private final String value;

    public UnquotedToken(String value) {
        super(UNQUOTED_TOKEN);
        this.value = Strings.unquote(value);
    }

    @Override
    protected String getValue() {
        return this.value;
    }
}
