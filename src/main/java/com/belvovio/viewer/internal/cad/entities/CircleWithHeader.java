/*
 * Circle variant that rewinds to the handle before reading and seeks to it in beforeRead. It
 * writes owner references before the inherited write and syncs stream state after it, advances the
 * handle before writing xdata, and uses readString2 and writeString for text.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CircleWithHeader extends CircleEntity
{
    public CircleWithHeader(CadCircle entity, int commonFlags, DrawingHeader header)
    {
        super(entity, commonFlags, header);
    }

    @Override public void read() { rewindHandle(); super.read(); }

@Override public void write(BitBuffer bs) { writeOwnerReferences(); super.write(bs); syncStreamState(); }

    @Override 
	public String readString() { return readString2(); }

    @Override 
	public void setName4(String text) { writeString(text); }

    @Override protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override protected void writeXdata(BitBuffer bs) { advanceHandle(); super.writeXdata(bs); }
}
