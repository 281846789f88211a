// Stand-in for an absent class of the bundled engine: a font named by the document.
package com.belvovio.viewer.internal.layout7;

/**
 * A font the document uses.
 */
public class cU
{
    private final String name;

    cU(final String name)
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
