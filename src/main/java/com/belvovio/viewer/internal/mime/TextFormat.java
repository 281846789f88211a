/*
 * A TokenBase under TEXT_FORMAT_NAME whose value is a string set once at construction. The seven
 * shared constants are built the same way as any other instance, each from an XorStrings.decode
 * result.
 */
package com.belvovio.viewer.internal.mime;

class TextFormat extends TokenBase {
    public static final TextFormat FORMAT_1 = new TextFormat(
            XorStrings.decode(new byte[]{}));
    public static final TextFormat FORMAT_2 = new TextFormat(
            XorStrings.decode(new byte[]{}));
    public static final TextFormat FORMAT_3 = new TextFormat(
            XorStrings.decode(new byte[]{}));
    public static final TextFormat FORMAT_4 = new TextFormat(
            XorStrings.decode(new byte[]{}));
    public static final TextFormat FORMAT_5 = new TextFormat(
            XorStrings.decode(new byte[]{}));
    public static final TextFormat FORMAT_6 = new TextFormat(
            XorStrings.decode(new byte[]{}));
    public static final TextFormat FORMAT_7 = new TextFormat(
            XorStrings.decode(new byte[]{}));

    /**
     * Final, so an instance's value cannot change after construction, and the shared constants can
     * be handed around freely.
     */
    private final String value;

    public TextFormat(String value) {
        super(TEXT_FORMAT_NAME);
        // Stores the result of NameNormalizer.unquote rather than the raw argument, and getValue
        // returns that stored result without further change.
        this.value = NameNormalizer.unquote(value);
    }

    @Override
    protected String getValue() {
        return value;
    }
}
