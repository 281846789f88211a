/*
 * Keyword tokens whose text is unquoted on construction, plus fourteen shared instances created
 * when the class loads and reused instead of new objects.
 */
package com.belvovio.viewer.internal.mime;

/**
 * An immutable value container for keywords.
 */
class KeywordConstant extends TokenBase {
    /**
     * Built through the public constructor, so the text of each shared constant goes through the
     * same unquoting as a keyword made by a caller.
     */
    public static final KeywordConstant VALUE_1 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_2 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_3 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_4 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_5 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_6 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_7 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_8 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_9 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_10 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_11 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_12 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_13 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    public static final KeywordConstant VALUE_14 = new KeywordConstant(XorStrings.decode(new byte[]{}));
    /**
     * Set only in the constructor and final, so the text of an instance never changes.
     */
    private final String text;

    /**
     * Passes KEYWORD_KIND to the base before storing the text, so the kind is fixed for the class
     * while the text varies.
     */
    public KeywordConstant(String name) {
        super(KEYWORD_KIND);
        // Unquoting happens once here; getText later returns the stored result without further
        // work.
        this.text = Strings.unquote(name);
    }

    @Override
    protected String getText() {
        return text;
    }
}
