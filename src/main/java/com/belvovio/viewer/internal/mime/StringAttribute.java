/*
 * Plain string-valued attribute.
 */
package com.belvovio.viewer.internal.mime;

class StringAttribute extends AttributeBase {
    private String value;

    public StringAttribute() {
        super(TYPE_STRING);
    }

    /**
     * Assigns the field directly, so an overriding setValue is not called here.
     */
    public StringAttribute(String str) {
        super(TYPE_STRING);
        value = str;
    }

    @Override
    protected void setValue(String str) {
        value = str;
    }

    @Override
    protected String getValue() {
        return value;
    }
}
