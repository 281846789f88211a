/*
 * Specialises the app-id entry handler so names are read inline from the stream. The handle
 * position is moved before each read and before handle writes, and owner references wrap the base
 * write. It always reports zero handles and ignores any new handle count.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;

public class CadAppIdEntryWriter extends CadAppIdEntryHandler {
    public CadAppIdEntryWriter(CadAppIdTableObject symbol, int ObjectMapIndex, DrawingHeader drawingHeader) {
        super(symbol, ObjectMapIndex, drawingHeader);
    }

    /**
     * Reads common entity data.
     */

    @Override
    public void read() {
        // The handle is rewound before the base read runs, so that read starts from the rewound
        // position.
        rewindHandle();

        super.read();
    }

    @Override
    public void write(BitBuffer buffer) {
        // Owner references go out before the base data, and the stream state is synced only after
        // the base write finishes.
        writeOwnerReferences();
        super.write(buffer);

        syncStreamState();
    }

    @Override
    public String readString() {
        return readInlineString();
    }

    @Override
    public void writeName(String value) {
        writeString(value);
    }

    /**
     * Carry out tasks that need to be performed before reading takes place.
     */
    @Override
    protected void beforeRead() {
        // The seek must come first so the inherited beforeRead starts at the handle position.
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void writeHandles(BitBuffer buffer) {
        advanceHandle();
        super.writeHandles(buffer);
    }

    @Override
    protected int getHandleCount() {
        // The count is fixed at 0, and the setter below discards whatever value it is given.
        return 0;
    }

    @Override
    protected void setHandleCount(int value) {
    }
}
