/*
 * A RegionEntityBase variant that wraps each read and write with handle and stream calls, and uses
 * readString2 and writeString for its strings.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class NamedRegionEntity extends RegionEntityBase {
    public NamedRegionEntity(CadRegion region, int objectType, DrawingHeader header) {
        super(region, objectType, header);
    }

    @Override
    public void read() {
        // rewindHandle must run before super.read, so every field the base reads comes after it.
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer buffer) {
        // Owner references are written first, and syncStreamState runs only after the base write
        // has finished.
        writeOwnerReferences();
        super.write(buffer);
        syncStreamState();
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    public void setName4(String value) {
        // Names go out through writeString rather than a text-writing method.
        writeString(value);
    }

    @Override
    protected void beforeRead() {
        // seekToHandle runs before the base beforeRead step.
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void writeEntityData(BitBuffer buffer) {
        // advanceHandle runs before the base writes the entity data.
        advanceHandle();
        super.writeEntityData(buffer);
    }
}
