/*
 * Handles a structure tagged by a type byte of 1, followed by a PrcDataList. Reading rejects any
 * other tag; writing rejects a null list, then emits the tag and the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class PrcData extends AbstractMlWriter {
    private static final byte TYPE = 1;

    private PrcDataList list;

    public PrcData() {
        list = new PrcDataList();
    }

    public PrcDataList getList() {
        return list;
    }

    public void setList(PrcDataList value) {
        list = value;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        if (TYPE != reader.readByte())
            throw new ArgumentException2("'clxt' structure is not valid");

        getList().visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        if (getList() == null)
            throw new ArgumentException2("'PrcData' structure is not valid");

        writer.write(TYPE);
        getList().visitBinary(writer);
    }

    /**
     * This check consumes the byte when it is 1 and rewinds one byte otherwise. After a true
     * result, visitText would treat the following byte as the tag.
     */
    public boolean isTypeOne(BinaryReader reader) {
        if (TYPE != reader.readByte()) {
            reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 1);
            return false;
        }

        return true;
    }
}
