package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;

public class CadXLineExtendedLoader extends CadXLineLoader {
    /**
     * Initializes a new instance of the CadXLineExtendedLoader class with CadXLine and the bit number.
     *
     * @param xLine         The XLine object.
     * @param bitNumber     The bit number.
     * @param drawingHeader The drawing header.
     */
    public CadXLineExtendedLoader(CadXLine xLine, int bitNumber, DrawingHeader drawingHeader) {
        super(xLine, bitNumber, drawingHeader);
    }

    /**
     * Reads CAD entity
     */
    @Override
    public void read() {
        // Moves to the last handle before the base read.
        this.seekLastHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        // Owner references go out before the base data, and stream state is synced after it.
        this.writeOwnerReferences();
        super.write(bitBuffer);
        this.syncStreamState();
    }


    @Override
    public String readString() {
        // readString2 here pairs with writeString in setName4.
        return this.readString2();
    }

    @Override
    public void setName4(String value) {
        this.writeString(value);
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer buffer) {
        // The handle is advanced before the base xdata step runs.
        this.advanceHandle();
        super.readXdata(buffer);
    }
}
