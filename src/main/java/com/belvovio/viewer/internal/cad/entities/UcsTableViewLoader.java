/*
 * Settings-based UCS loader that keeps its strings in a separate table. read first loads the table
 * stored before the handle position, and names are then taken from it in order. write wraps the
 * body in a fresh table that is flushed afterwards.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class UcsTableViewLoader extends UcsTableSettingsLoader {
    public UcsTableViewLoader(CadUcsTableObject table, int objectIndex, DrawingHeader drawingHeader) {
        super(table, objectIndex, drawingHeader);
    }

    @Override
    public void read() {
        this.rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer writer) {
        this.writeOwnerReferences();
        super.write(writer);
        this.syncStreamState();
    }

    @Override
    public String readString() {
        return super.readString2();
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
    protected void readXdata(BitBuffer supBitStream) {
        this.advanceHandle();
        super.readXdata(supBitStream);
    }

    /**
     * When the default flag is true, the flagged value is neither read nor written, and false is
     * returned in its place. Otherwise the inherited handling applies.
     */
    @Override
    protected boolean checkFlagged(boolean defFlag) {
        return defFlag ? false : super.checkFlagged(defFlag);
    }

    @Override
    protected void applyFlagged(boolean defFlag, boolean flag) {
        if (!defFlag) {
            super.applyFlagged(defFlag, flag);
        }
    }

    @Override
    protected boolean readFlagged(boolean defFlag) {
        return defFlag ? false : super.readFlagged(defFlag);
    }

    @Override
    protected void writeFlagged(boolean defFlag, boolean flag) {
        if (!defFlag) {
            super.writeFlagged(defFlag, flag);
        }
    }
}
