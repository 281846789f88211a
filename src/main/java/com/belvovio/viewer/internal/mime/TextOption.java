/*
 * A TokenBase under TEXT_OPTION_NAME holding one string set once at construction, with four shared
 * constants built from XorStrings.decode.
 */
package com.belvovio.viewer.internal.mime;

class TextOption extends TokenBase {
    public static final TextOption VARIANT_1 = new TextOption(
            XorStrings.decode(new byte[]{}));
    public static final TextOption VARIANT_2 = new TextOption(
            XorStrings.decode(new byte[]{}));
    public static final TextOption VARIANT_3 = new TextOption(
            XorStrings.decode(new byte[]{}));
    public static final TextOption VARIANT_4 = new TextOption(
            XorStrings.decode(new byte[]{}));

    private final String value;

    public TextOption(String value) {
        super(TEXT_OPTION_NAME);
        // Stores the result of NameNormalizer.unquote rather than the raw argument, and getValue
        // returns that stored result unchanged.
        this.value = NameNormalizer.unquote(value);
    }

    @Override
    protected String getValue() {
        return value;
    }
}
