/*
 * Reads and writes an object entry laid out as a FlagsRecord byte, a 16-byte identifier and a
 * PropertyRecord, in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class ObjectRecord extends AbstractMlWriter {

    private FlagsRecord flags;
    private byte[] guid;
    private PropertyRecord properties;

    /**
     * Both child records are created up front because writeText fills them in place instead of
     * creating new ones.
     */
    public ObjectRecord() {
        this.flags = new FlagsRecord();
        this.properties = new PropertyRecord();
    }


    public FlagsRecord getFlags() {
        return flags;
    }

    public void setFlags(FlagsRecord flags) {
        this.flags = flags;
    }


    public byte[] getGuid() {
        return guid;
    }

    public void setGuid(byte[] value) {
        this.guid = value;
    }


    public PropertyRecord getProperties() {
        return properties;
    }

    public void setProperties(PropertyRecord properties) {
        this.properties = properties;
    }


    @Override
    protected void writeText(BinaryReader DateTime) {
        flags.visitText(DateTime);
        guid = DateTime.readBytes(16);
        properties.visitText(DateTime);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        flags.visitBinary(writer);
        // guid is null until it is read or set, and it is written at whatever length it has. Only
        // 16 bytes keep the layout that writeText expects.
        writer.writeBytes(guid);
        properties.visitBinary(writer);
    }
}
