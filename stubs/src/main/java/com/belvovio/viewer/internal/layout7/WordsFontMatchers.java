// Stand-in support class of the bundled engine: the font substitution rules of a font settings object.
package com.belvovio.viewer.internal.layout7;

/**
 * Font substitution rules.
 */
public final class WordsFontMatchers
{
    private final WordsFontRule defaultFont = new WordsFontRule();
    private final WordsFontRule styleRule = new WordsFontRule();
    private final WordsFontRule sizeRule = new WordsFontRule();
    private final WordsFontRule colorRule = new WordsFontRule();

    WordsFontMatchers()
    {
    }

    /** Gets the default-font rule. */
    public WordsFontRule getDefaultFont()
    {
        return this.defaultFont;
    }

    /** Gets the style rule. */
    public WordsFontRule getStyleRule()
    {
        return this.styleRule;
    }

    /** Gets the size rule. */
    public WordsFontRule getSizeRule()
    {
        return this.sizeRule;
    }

    /** Gets the colour rule. */
    public WordsFontRule getColorRule()
    {
        return this.colorRule;
    }

    /** Gets the default-font rule. */
    public WordsFontRule qGZ()
    {
        return this.defaultFont;
    }

    /** Gets the style rule. */
    public WordsFontRule qHa()
    {
        return this.styleRule;
    }

    /** Gets the size rule. */
    public WordsFontRule qGY()
    {
        return this.sizeRule;
    }

    /** Gets the colour rule. */
    public WordsFontRule qGX()
    {
        return this.colorRule;
    }
}
