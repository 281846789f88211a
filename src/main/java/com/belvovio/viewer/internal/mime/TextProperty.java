/*
 * A text content line that stores and returns its value without any transformation; three shared
 * instances are predefined.
 */
package com.belvovio.viewer.internal.mime;

class TextProperty extends ContentLine {
    public static final TextProperty TEXT_ONE = new TextProperty(XorStrings.decode(new byte[]{}));
    public static final TextProperty TEXT_TWO = new TextProperty(XorStrings.decode(new byte[]{}));
    public static final TextProperty TEXT_THREE = new TextProperty(XorStrings.decode(new byte[]{}));

    private String value;

    public TextProperty() {
        super(TEXT_TYPE);
    }

    public TextProperty(String value) {
        super(TEXT_TYPE);
        this.value = value;
    }

    public TextProperty(HeaderList context, String value) {
        super(TEXT_TYPE, context);
        this.value = value;
    }

    @Override
    protected void setValue(String value) {
        // Called on one of the shared constants, this changes the value for every holder of that
        // instance.
        this.value = value;
    }

    @Override
    protected String getValue() {
        return value;
    }
}
