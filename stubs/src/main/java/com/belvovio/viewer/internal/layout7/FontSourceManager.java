// Stand-in for a class of the bundled engine that cannot be built here: font settings of a document (sources and substitution rules).
package com.belvovio.viewer.internal.layout7;

/**
 * Font settings: font sources and substitution rules.
 */
public class FontSourceManager
{
    private final WordsFontMatchers matchers = new WordsFontMatchers();
    private WordsFontSource[] sources = new WordsFontSource[0];

    /**
     * Creates font settings with no extra sources.
     */
    public FontSourceManager()
    {
    }

    /**
     * Gets the substitution rules.
     */
    public WordsFontMatchers getMatchers()
    {
        return this.matchers;
    }

    WordsFontSource[] getSources()
    {
        return this.sources.clone();
    }

    void setSources(final WordsFontSource[] value)
    {
        this.sources = value == null ? new WordsFontSource[0] : value.clone();
    }

    /**
     * The font name the substitution rules impose, or null.
     */
    String getSubstituteFontName()
    {
        final WordsFontRule rule = this.matchers.getDefaultFont();
        return rule.isEnabled() ? rule.getDefaultFontName() : null;
    }
}
