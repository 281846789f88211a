/*
 * Handles the single-letter E escape by returning the composer to a starting state: one copy,
 * reset settings and a reset page state. The command has no parameters, so measureString has
 * nothing to read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.printer;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * PCL Printer command
 */
public class PrintResetCommand extends TextCommand {

    public final static String NAME = "E";

    public PrintResetCommand()
    {
    }

    @Override
    public int measureString( String command )
    {
        return 0;
    }

    @Override
    public void compose(PclComposer composer )
    {
        composer.setCopyCount( 1 );
        composer.resetSettings();
        composer.getPageState().reset();
    }

    @Override
    public String toString()
    {
        return TextCommand.ESCAPE_PREFIX + NAME;
    }

    @Override
    public String getName()
    {
        return NAME;
    }
}
