/*
 * A TokenBase under TEXT_FLAG_NAME holding one string fixed at construction, with three shared
 * constants built from XorStrings.decode.
 */
package com.belvovio.viewer.internal.mime;

class TextFlag extends TokenBase {
    public static final TextFlag FLAG_1 = new TextFlag(XorStrings.decode(new byte[]{}));
    public static final TextFlag FLAG_2 = new TextFlag(XorStrings.decode(new byte[]{}));
    public static final TextFlag FLAG_3 = new TextFlag(XorStrings.decode(new byte[]{}));

    private final String value;

    public TextFlag(String value) {
        super(TEXT_FLAG_NAME);
        // Stores the result of NameNormalizer.unquote rather than the raw argument, and getValue
        // returns that stored result unchanged.
        this.value = NameNormalizer.unquote(value);
    }

    @Override
    protected String getValue() {
        return value;
    }
}
