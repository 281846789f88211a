package com.belvovio.viewer.internal.c.a.cd.internal.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;

/**
 * Reads and writes a block table object whose names are kept in a string table.
 */
public class PairOperandsB extends AutoShape2 {
    /**
     * Initializes a new instance of the {@link PairOperandsB} class.
     *
     * @param table  The block table to store the loaded data.
     * @param index  The index of the object.
     * @param header The drawing header.
     */
    public PairOperandsB(CadBlockTableObject table, int index, DrawingHeader header) {
        super(table, index, header);
    }

    /**
     * Reads the object from the binary stream.
     */
    @Override
    public void read() {
        // Strings must be loaded before super.read, because readName takes entries from this table
        // by a running offset.
        loadStrings();
        super.read();
    }

    /**
     * Writes the object to the binary stream.
     *
     * @param buffer The target bit buffer.
     */
    @Override
    public void write(BitBuffer buffer) {
        // Owner references are written before the inherited data, and the stream state is synced
        // after it.
        writeOwnerReferences();
        super.write(buffer);
        syncStreamState();
    }

    /**
     * Writes the name field.
     *
     * @param name The entry name.
     */
    @Override
    public void writeName(String name) {
        this.writeString(name);
    }

    /**
     * Reads the name field.
     *
     * @return Returns the entry name.
     */
    @Override
    public String readName() {
        String name = this.getHandler().getString(this.getHandlerOffset());
        // Each call advances the offset by one, so names come back in table order. The calls must
        // follow the stored order.
        this.setHandlerOffset(this.getHandlerOffset() + 1);
        return name;
    }

    /**
     * Executes the action before reading the handles.
     */
    @Override
    protected void beforeRead() {
        // skipToHandle runs before the inherited handle loop, which reads from the current
        // position.
        skipToHandle();
        super.beforeRead();
    }

    /**
     * Writes the object reference handles.
     *
     * @param buffer The target bit buffer.
     */
    @Override
    protected void writeHandles(BitBuffer buffer) {
        // nextHandle runs before the inherited handles are written.
        nextHandle();
        super.writeHandles(buffer);
    }

    /**
     * Loads the string data.
     */
    private void loadStrings() {
        this.setStringTable(new StringTable());
        this.setHandlerOffset(0);
        // The string data starts one position before the handle. If the stream cannot seek there,
        // no strings are read and the offset stays 0.
        long offset = this.getHandle() - 1L;
        if (this.getStream().canSeek(offset)) {
            this.getHandler().init(this.getStream(), offset, this.getHeader());
            this.getHandler().readStrings();
        }
    }
}
