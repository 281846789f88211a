package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;

/**
 * VPORT table object loader.
 */
public class CadVportTableObjectLoader extends VportTableLoader {
    /**
     * Initializes a new instance of the CadVportTableObjectLoader class with CadVportTableObject and the drawing header.
     *
     * @param vportTable    The vport table object.
     * @param bitNumber     The bit number.
     * @param drawingHeader The drawing header.
     */
    public CadVportTableObjectLoader(CadVportTableObject vportTable, int bitNumber, DrawingHeader drawingHeader) {
        super(vportTable, bitNumber, drawingHeader);
    }

    /**
     * Reads CAD entity
     */
    @Override
    public void read() {
        // The string table must be loaded first, since readString draws from it during the base
        // read.
        this.loadStringTable();
        super.read();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        // Owner references are written before the base data, and stream state is synced only after
        // it.
        this.writeOwnerReferences();
        super.write(bitBuffer);
        this.syncStreamState();
    }

    /**
     * Reads string.
     *
     * @return String.
     */
    @Override
    public String readString() {
        // Strings come back in table order; each call moves to the next entry.
        String result = this.getHandler().getString(this.getHandlerOffset());
        this.setHandlerOffset(this.getHandlerOffset() + 1);
        return result;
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
        this.advanceHandle();
        super.readXdata(buffer);
    }

    private void loadStringTable() {
        this.setHandler(new StringTable());
        this.setHandlerOffset(0);

        // A fresh table is started on each load; if the handle minus one is not a valid stream
        // offset, the table stays empty.
        long offset = this.getHandle() - 1L;
        if (this.getStream().isValidOffset(offset) == false)
            return;

        this.getHandler().init(this.getStream(), offset, this.getHeader());
        this.getHandler().readStrings();
    }
}
