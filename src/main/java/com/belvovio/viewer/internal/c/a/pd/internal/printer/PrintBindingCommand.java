/*
 * Handles the &s#C escape, whose number switches the composer's line wrapping.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.printer;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * PCL Printer command
 */
public class PrintBindingCommand extends TextCommand {

    public final static String NAME = "&sC";
    public final static String FORMAT = "&s#C";

    /**
     * Stays -1 until it is parsed or set, and compose treats that like any nonzero value.
     */
    private int value = -1;

    @Override
    public int measureString( String command )
    {
        // Reads the text between the two-character prefix and the final letter, so "&s0C" gives 0.
        // A non-numeric middle throws NumberFormatException.
        value = Integer.parseInt( command.substring( 2, command.length() - 1 ) );
        return 0;
    }

    @Override
    public void compose(PclComposer composer)
    {
        // Only 0 turns line wrap on, and every other value, such as 1, turns it off.
        if ( value == 0 ) {
            composer.setLineWrap( true );
        } else {
            composer.setLineWrap( false );
        }
    }

    @Override
    public String toString()
    {
        return TextCommand.ESCAPE_PREFIX + FORMAT.replace( "#", String.valueOf( value ) );
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue( int printerValue )
    {
        value = printerValue;
    }
}
