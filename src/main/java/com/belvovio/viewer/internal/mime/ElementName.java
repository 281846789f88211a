/*
 * Holds a name token whose text is unquoted once at construction and returned unchanged by
 * getText.
 */
package com.belvovio.viewer.internal.mime;

/**
 * An immutable value container for names.
 */
class ElementName extends TokenBase {
    private final String text;

    public ElementName(String name) {
        super(NAME_KIND);
        this.text = Strings.unquote(name);
    }

    @Override
    protected String getText() {
        return text;
    }
}
