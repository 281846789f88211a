// Stand-in for an absent class of the bundled engine: load options of a compiled help (CHM) file.
package com.belvovio.viewer.internal.layout7;

/**
 * Load options of a compiled help file.
 */
public class ChmLoadOptions extends WordsLoadOptions
{
    /**
     * Creates load options.
     */
    public ChmLoadOptions()
    {
        super();
    }

    /** Sets the help file name. */
    public void aGN(final String value)
    {
        this.setHelpFileName(value);
    }
}
