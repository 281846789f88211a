/*
 * Holds a keyword-type value whose text is unquoted once, at construction; five shared constants
 * are predefined.
 */
package com.belvovio.viewer.internal.mime;

class KeywordValue extends AbstractValue {
    public static final KeywordValue VALUE_ONE = new KeywordValue(XorStrings.decode(new byte[]{}));
    public static final KeywordValue VALUE_TWO = new KeywordValue(XorStrings.decode(new byte[]{}));
    public static final KeywordValue VALUE_THREE = new KeywordValue(XorStrings.decode(new byte[]{}));
    public static final KeywordValue VALUE_FOUR = new KeywordValue(XorStrings.decode(new byte[]{}));
    public static final KeywordValue VALUE_FIVE = new KeywordValue(XorStrings.decode(new byte[]{}));

    private final String value;

    public KeywordValue(String value) {
        super(KEYWORD_TYPE);
        // Surrounding double quotes are dropped only when both ends have one, so getValue returns
        // the stored text without them.
        this.value = Strings.unquote(value);
    }

    @Override
    protected String getValue() {
        return value;
    }
}
