/*
 * Wraps each inherited read and write step of the angular dimension with a handle step that runs
 * before it: rewindHandle, seekToHandle, advanceHandle or writeOwnerReferences. For write,
 * syncStreamState also runs after it. String reads go to readString2, and setName4 passes its
 * value to writeString.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;

public class AngularDimensionWithText extends AngularDimensionBase {
    public AngularDimensionWithText(CadAngularDimension dimension, int type, DrawingHeader header) {
        super(dimension, type, header);
    }

    @Override
    public void read() {
        this.rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer repository) {
        this.writeOwnerReferences();
        super.write(repository);
        // Runs only after the inherited write has finished.
        this.syncStreamState();
    }

    @Override
    public String readString() {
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
    protected void readXdata(BitBuffer repository) {
        this.advanceHandle();
        super.readXdata(repository);
    }
}
