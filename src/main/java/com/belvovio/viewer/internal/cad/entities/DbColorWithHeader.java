/*
 * Color variant that rewinds to the handle before reading, seeks to it in beforeRead before
 * collecting handle references, and reads strings with readString2.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class DbColorWithHeader extends DbColorWithIndex
{
    public DbColorWithHeader(CadDbColor dbColor, int commonFlags, DrawingHeader header) {
        super(dbColor, commonFlags, header);
    }

    @Override public void read() { rewindHandle(); super.read(); }

@Override 
	public String readString() { return readString2(); }

    @Override protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }
}
