/*
 * Adapts a CadRegion to the AcisSolid3DObject loader. It keeps a reference to the region and
 * passes reading and writing straight through to the base class.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class RegionEntity extends AcisSolid3DObject {

    private CadRegion region;

    /**
     * Called once, from the constructor, with the same region that is passed to the base.
     */
    @Tag(name = "Region")
    protected final void setRegion(CadRegion value) {
        region = value;
    }

    public RegionEntity(CadRegion region, int objectType, DrawingHeader header) {
        super(region, objectType, header);
        setRegion(region);
    }

    @Override
    public boolean isDeferred() {
        // The result of the base step is returned unchanged.
        boolean lResult = super.isDeferred();
        return lResult;
    }

    @Override
    protected boolean writesExtraData(BitBuffer buffer) {
        // Writing is left entirely to the base class, and its result is passed back as is.
        return super.writesExtraData(buffer);
    }
}
