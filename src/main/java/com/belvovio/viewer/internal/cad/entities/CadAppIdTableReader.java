/*
 * Reads app-id tables whose strings come from a StringTable rather than from the stream inline.
 * read first builds that table from the stream at the handle minus one, then runs the inherited
 * read. Each readString call returns the next string by a running offset. The handle position is
 * moved before reads and before handle writes, and writes are wrapped with owner references and a
 * stream sync.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;

public class CadAppIdTableReader extends CadAppIdTableEntryHandler{

    public CadAppIdTableReader(CadAppIdTableObject table, int ObjectMapIndex, DrawingHeader drawingHeader) {
        super(table, ObjectMapIndex, drawingHeader);
    }

    @Override
    public void read()
    {
        // The string table must exist before super.read, because readString calls made during the
        // read draw from it.
        initStream();

        super.read();
    }

    @Override
    public void write(BitBuffer buffer) {
        writeOwnerReferences();
        super.write(buffer);

        syncStreamState();
    }

    @Override
    public String readString() {
        // The offset advances after each call: the first call returns string 0, the next returns
        // string 1, and so on.
        final String value = getHandler().getString(getHandlerOffset());

        setHandlerOffset(getHandlerOffset() + 1);

        return value;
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
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void writeHandles(BitBuffer buffer)
    {
        advanceHandle();
        super.writeHandles(buffer);
    }

    private void initStream()
    {
        setHandler(new StringTable());
        // The offset is reset here, so reading a table again starts at string 0.
        setHandlerOffset(0);

        // For a handle of 100 the strings are read from position 99.
        final long handleOffset = getHandle() - 1L;
        // If that position is outside the stream, the table stays empty and the offset stays at 0.
        if (getStream().hasPosition(handleOffset))
        {
            getHandler().init(getStream(), handleOffset, getHeader());
            getHandler().readStrings();
        }
    }
}
