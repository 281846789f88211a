/*
 * Content line holding unparsed text, with five preset instances created when the class loads.
 */
package com.belvovio.viewer.internal.mime;

class TextProperty3 extends ContentLine {
    /**
     * Each preset is built through the text-only constructor and is shared by every user of these
     * constants.
     */
    public static final TextProperty3 constantA = new TextProperty3(XorStrings.decode(new byte[] {}));
    public static final TextProperty3 constantB = new TextProperty3(XorStrings.decode(new byte[] {}));
    public static final TextProperty3 constantC = new TextProperty3(XorStrings.decode(new byte[] {}));
    public static final TextProperty3 constantD = new TextProperty3(XorStrings.decode(new byte[] {}));
    public static final TextProperty3 constantE = new TextProperty3(XorStrings.decode(new byte[] {}));
    private String text;

    public TextProperty3() {
        super(TEXT_VALUE);
    }

    public TextProperty3(String text) {
        super(TEXT_VALUE);
        this.text = text;
    }

    /**
     * Stores the text directly instead of going through setValue.
     */
    public TextProperty3(HeaderList headers, String text) {
        super(TEXT_VALUE, headers);
        this.text = text;
    }

    @Override
    protected void setValue(String text) {
        this.text = text;
    }

    @Override
    protected String getValue() {
        return text;
    }
}
