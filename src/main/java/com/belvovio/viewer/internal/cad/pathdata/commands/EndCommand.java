/*
 * The last step chosen by CommandDispatcher: its true flag makes PathDataParser's loop exit, and
 * its step method changes nothing, leaving the path as built.
 */
package com.belvovio.viewer.internal.cad.pathdata.commands;

// end of path data, stops the parsing loop
public class EndCommand implements com.belvovio.viewer.internal.c.a.cd.g.fD.b {
    @Override
    public final boolean a() {
        return true;
    }

    @Override
    @SuppressWarnings("UnusedParameters")
    public final void a(com.belvovio.viewer.internal.c.a.cd.g.fD.a xamlPathConverter, String[] pathData,
            com.belvovio.viewer.internal.c.a.cd.g.lX.j[] result) {
    }
}
