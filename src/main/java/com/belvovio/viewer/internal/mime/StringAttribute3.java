/*
 * An AttributeBase of STRING_VALUE_KIND that stores one string exactly as given. The no-argument
 * constructor leaves it null, and setValue replaces it without any check.
 */
package com.belvovio.viewer.internal.mime;

class StringAttribute3 extends AttributeBase {
    private String value;

    public StringAttribute3() {
        super(STRING_VALUE_KIND);
    }

    public StringAttribute3(String name) {
        super(STRING_VALUE_KIND);
        this.value = name;
    }

    @Override
    protected void setValue(String value) {
        this.value = value;
    }

    @Override
    protected String getValue() {
        return this.value;
    }
}
