/*
 * Reads and writes a 16-byte table header: a 32-bit code, 8 reserved bytes, then the depth, mode
 * and colorSpace bytes and one reserved byte. Reading also sizes the entries array from depth, but
 * neither method reads or writes the LayerRecord entries themselves.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class TableHeader extends AbstractMlWriter {

    private int code;
    private byte depth;
    private byte mode;
    private byte colorSpace;
    public LayerRecord[] entries;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public byte getDepth() {
        return depth;
    }

    public void setDepth(byte value) {
        this.depth = value;
    }


    public LayerRecord[] getEntries() {
        return entries;
    }

    public void setEntries(LayerRecord[] value) {
        this.entries = value;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(byte colorSpace) {
        this.colorSpace = colorSpace;
    }

    @Override
    protected void writeText(BinaryReader DateTime) {
        code = DateTime.readInt32();
        DateTime.readBytes(8);//reserved
        depth = DateTime.readByte();
        mode = DateTime.readByte();
        colorSpace = DateTime.readByte();
        DateTime.readByte();//reserved
        // depth is treated as unsigned, so a stored 0xc8 yields 200 slots. Every slot starts null
        // until something assigns it.
        entries = new LayerRecord[(depth) & 0xff];
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeInt32(code);
        // Two zero int32 values fill the 8 reserved bytes that reading skips, which keeps the
        // written header at 16 bytes.
        writer.writeInt32(0);
        writer.writeInt32(0);//reserved
        writer.writeByte(depth);
        writer.writeByte(mode);
        writer.writeByte(colorSpace);
        writer.writeByte((byte) 0);//reserved
    }
}
