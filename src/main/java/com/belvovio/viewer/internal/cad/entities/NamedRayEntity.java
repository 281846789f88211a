/*
 * A RayEntity variant that wraps each read and write with handle and stream calls, and uses
 * readString2 and writeString in place of the base text methods.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRay;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class NamedRayEntity extends RayEntity {

    public NamedRayEntity(CadRay ray, int objectType, DrawingHeader header) {
        super(ray, objectType, header);
    }

    @Override
    public void read() {
        // rewindHandle must run before super.read, so every field the base reads comes after it.
        this.rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer buffer) {
        // Owner references are written first, and syncStreamState runs last, once the base write
        // has finished with the buffer.
        this.writeOwnerReferences();
        super.write(buffer);
        this.syncStreamState();
    }

    @Override
    public String readString() {
        return this.readString2();
    }

    @Override
    public void setName4(String value) {
        // Names are written with writeString, where RayEntity uses writeText.
        this.writeString(value);
    }

    @Override
    protected void beforeRead() {
        // seekToHandle runs before the base beforeRead step.
        this.seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void writeEntityData(BitBuffer buffer) {
        // advanceHandle runs before the base writes the entity data.
        this.advanceHandle();
        super.writeEntityData(buffer);
    }
}
