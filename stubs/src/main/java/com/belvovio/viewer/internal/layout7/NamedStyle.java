// Stand-in for a class of the bundled engine that cannot be built here: load options of a compiled help (CHM) file, carrying its file name.
package com.belvovio.viewer.internal.layout7;

/**
 * Load options of a compiled help file.
 */
public class NamedStyle extends LoadOptions2
{
    /**
     * Creates load options.
     */
    public NamedStyle()
    {
        super();
    }

    /** Sets the help file name. */
    public void setStyleName(final String value)
    {
        this.setHelpFileName(value);
    }
}
