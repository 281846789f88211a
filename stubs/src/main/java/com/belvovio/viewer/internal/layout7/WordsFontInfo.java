// Stand-in for an absent class of the bundled engine: a font named by the document.
package com.belvovio.viewer.internal.layout7;

/**
 * A font the document uses.
 */
public class WordsFontInfo
{
    private final String name;

    WordsFontInfo(final String name)
    {
        this.name = name;
    }

    /**
     * Gets the font name.
     */
    public String getName()
    {
        return this.name;
    }
}
