/*
 * A spline variant with extra steps around the inherited ones. readObject calls rewindHandle
 * first, and beforeRead calls seekToHandle first. writeObject writes owner references before the
 * base output and calls syncStreamState after it. readXdata calls advanceHandle before the base.
 * Entity text uses readString2 and writeString.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SplineWriterExt extends SplineWriter {
    public SplineWriterExt(CadSpline spline, int handle, DrawingHeader drawingHeader) {
        super(spline, handle, drawingHeader);
    }

    @Override
    public void readObject() {
        this.rewindHandle();
        super.readObject();
    }

    @Override
    public void writeObject(BitBuffer stream) {
        this.writeOwnerReferences();

        super.writeObject(stream);

        this.syncStreamState();
    }

    @Override
    public String readEntityText() {
        return this.readString2();
    }

    @Override
    public void writeEntityText(String s) {
        this.writeString(s);
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer stream) {
        this.advanceHandle();
        super.readXdata(stream);
    }
}
