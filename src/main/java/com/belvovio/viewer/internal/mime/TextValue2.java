/*
 * ContentLine whose value is a single string field, read and written through the overridden
 * getValue and setValue; every constructor passes defaultName to the base.
 */
package com.belvovio.viewer.internal.mime;

class TextValue2 extends ContentLine {
    public static final TextValue2 EMPTY = new TextValue2(XorStrings.decode(new byte[]{}));
    private String text;

    /**
     * text stays null until setValue runs.
     */
    public TextValue2() {
        super(defaultName);
    }

    public TextValue2(String text) {
        super(defaultName);
        this.text = text;
    }

    public TextValue2(HeaderList opt, String content) {
        super(defaultName, opt);
        this.text = content;
    }

    @Override
    protected void setValue(String value) {
        text = value;
    }

    @Override
    protected String getValue() {
        return text;
    }
}
