// Stand-in support class of the bundled engine: one font substitution rule.
package com.belvovio.viewer.internal.layout7;

/**
 * A font substitution rule; the default-font rule carries the font name to use.
 */
public final class WordsFontRule
{
    private boolean enabled = true;
    private String defaultFontName = "Times New Roman";

    WordsFontRule()
    {
    }

    /**
     * Gets whether the rule applies.
     */
    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Sets whether the rule applies.
     */
    public void setEnabled(final boolean value)
    {
        this.enabled = value;
    }

    /**
     * Gets the default font name.
     */
    public String getDefaultFontName()
    {
        return this.defaultFontName;
    }

    /**
     * Sets the default font name.
     */
    public void setDefaultFontName(final String value)
    {
        this.defaultFontName = value;
    }
}
