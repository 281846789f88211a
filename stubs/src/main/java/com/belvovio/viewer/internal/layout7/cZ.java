// Stand-in for an absent class of the bundled engine: font settings (sources and substitution rules).
package com.belvovio.viewer.internal.layout7;

/**
 * Font settings.
 */
public class cZ extends FontSourceManager
{
    private static final cZ DEFAULT = new cZ();

    /**
     * Creates font settings.
     */
    public cZ()
    {
        super();
    }

    /**
     * Gets the settings shared by documents that have none of their own.
     */
    public static cZ qGS()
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
    public da[] qGR()
    {
        return this.getSources();
    }

    /**
     * Sets the font sources.
     */
    public void a(final da[] value)
    {
        this.setSources(value);
    }
}
