/*
 * Tolerance handler variant that adds handle-stream positioning around the base steps. read
 * rewinds the handle first, beforeRead seeks to the handle, and readXdata advances it before
 * delegating. write emits owner references before the base write and syncs stream state after it.
 * Strings use readString2 and writeString instead of the base text calls.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Tolerance drawing handler.
 */
public class CadToleranceExtendedHandler extends CadToleranceHandler {
    public CadToleranceExtendedHandler(CadTolerance tolerance, int handle, DrawingHeader header) {
        super(tolerance, handle, header);
    }

    @Override
    public void read() {
        // The rewind must come before the base read so that the base steps start from the rewound
        // handle position.
        this.rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer buffer) {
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
        this.writeString(value);
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer buff) {
        this.advanceHandle();
        super.readXdata(buff);
    }
}
