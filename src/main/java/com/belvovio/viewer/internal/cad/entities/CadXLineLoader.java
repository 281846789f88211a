package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;

/**
 * Reads and writes an XLine object.
 */
public class CadXLineLoader extends CadReferencedEntity {
    /**
     * Gets the XLine instance.
     */
    private final CadXLine xLine;

    /**
     * Initializes a new instance of the CadXLineLoader class with CadXLine and the bit number.
     *
     * @param cadXLine      The XLine object.
     * @param bitNumber     The bit number.
     * @param drawingHeader The drawing header.
     */
    public CadXLineLoader(CadXLine cadXLine, int bitNumber, DrawingHeader drawingHeader) {
        super(cadXLine, bitNumber, drawingHeader);
        this.xLine = cadXLine;
    }

    /**
     * Reads CAD entity
     *
     * @return boolean
     */
    @Override
    public boolean isDeferred() {
        // Reads the first point, then the direction; writesExtraData writes them in the same
        // order, and the two must stay in step. Always returns true.
        this.readPoint3D(this.xLine.getFirstPoint());
        this.readPoint3D(this.xLine.getUnitDirectionVector());
        return true;
    }

    @Override
    public String readString() {
        // readText here pairs with writeText in setName4.
        return this.readText();
    }

    @Override
    public void setName4(String value) {
        this.writeText(value);
    }

    @Override
    protected boolean writesExtraData(BitBuffer buffer) {
        this.writer.writePoint3D(this.xLine.getFirstPoint());
        this.writer.writePoint3D(this.xLine.getUnitDirectionVector());

        return true;
    }
}
