/*
 * Dimension style table loader whose strings come from a separate string table instead of inline
 * text. Before reading, it loads that table from the handle one below this object's handle, if the
 * stream contains it. readString then returns successive entries by advancing an offset. Around
 * writing and handle reading it calls writeOwnerReferences, syncStreamState, seekToHandle and
 * advanceHandle at fixed points.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DimensionStyleTableReader extends DimensionStyleTableWriter {
    public DimensionStyleTableReader(CadDimensionStyleTable cadObject, int loaderOffset, DrawingHeader header) {
        super(cadObject, loaderOffset, header);
    }

    @Override
    public void read() {
        this.loadDefaultHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer aWriter) {
        this.writeOwnerReferences();
        super.write(aWriter);
        this.syncStreamState();
    }

    @Override
    public String readString() {
        // Returns the entry at the current offset and moves on, so strings must be read in their
        // stored order; for example, the third call returns entry 2.
        String result = this.getHandler().getString(this.getHandlerOffset());
        this.setHandlerOffset(this.getHandlerOffset() + 1);
        return result;
    }

    @Override
    public void writeStringValue(String value) {
        this.writeString(value);
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void writeHandleList(BitBuffer aio) {
        this.advanceHandle();
        super.writeHandleList(aio);
    }

    private void loadDefaultHandle() {
        this.setHandler(new StringTable());
        this.setHandlerOffset(0);
        final long HANDLE_DELTA = 1;
        // For example, handle 0x40 makes the table be looked up at 0x3F. If that handle is absent,
        // the new empty table stays in place with offset 0.
        long offset = this.getHandle() - HANDLE_DELTA;
        if (this.getStream().containsHandle(offset)) {
            this.getHandler().init(this.getStream(), offset, this.getHeader());
            this.getHandler().readStrings();
        }
    }
}
