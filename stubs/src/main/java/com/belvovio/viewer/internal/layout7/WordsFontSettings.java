// Stand-in for an absent class of the bundled engine: font settings (sources and substitution rules).
package com.belvovio.viewer.internal.layout7;

/**
 * Font settings.
 */
public class WordsFontSettings extends FontSourceManager
{
    private static final WordsFontSettings DEFAULT = new WordsFontSettings();

    /**
     * Creates font settings.
     */
    public WordsFontSettings()
    {
        super();
    }

    /**
     * Gets the settings shared by documents that have none of their own.
     */
    public static WordsFontSettings getDefaultInstance()
    {
        return DEFAULT;
    }

    /**
     * Gets the substitution rules.
     */
    public WordsFontMatchers qGU()
    {
        return this.getMatchers();
    }

    /**
     * Gets the font sources.
     */
    public WordsFontSource[] qGR()
    {
        return this.getSources();
    }

    /**
     * Sets the font sources.
     */
    public void a(final WordsFontSource[] value)
    {
        this.setSources(value);
    }
}
