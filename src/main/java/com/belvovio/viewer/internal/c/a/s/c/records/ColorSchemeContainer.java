package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Raw record of type 6000.
 */
public class ColorSchemeContainer extends RawRecord
{
    /**
     * Initializes a new instance of the {@link ColorSchemeContainer} class.
     */
    ColorSchemeContainer()
    {
        // Package-private, so only this package creates these records.
        super(6000);
    }
}
