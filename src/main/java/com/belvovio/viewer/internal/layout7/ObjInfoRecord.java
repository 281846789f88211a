package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.PartSource;

final class ObjInfoRecord extends BiffRecord
{
    private int flags;
    private int sizeCode;
    private int version = 0;

    static ObjInfoRecord read(PartSource source) throws Exception
    {
        if (!source.exists("\u0003ObjInfo"))
            return null;

        ByteBuffer2 stream = source.openStream("\u0003ObjInfo");
        if (stream.length() == 0L)
            return null;

        return new ObjInfoRecord(new BinaryReader(stream));
    }

    private ObjInfoRecord() {}

    static ObjInfoRecord createDefault()
    {
        ObjInfoRecord result = new ObjInfoRecord();
        result.flags = 0x1200;
        result.sizeCode = 4;
        result.version = 3;
        return result;
    }

    static ObjInfoRecord create(boolean hashNumIterations, boolean spinCount)
    {
        ObjInfoRecord result = new ObjInfoRecord();
        result.flags = (spinCount ? 16 : 0) | (hashNumIterations ? 64 : 0);
        result.sizeCode = 1;
        result.version = 3;
        return result;
    }

    private ObjInfoRecord(BinaryReader stream) throws Exception
    {
        this.flags = stream.readUInt16() & 65535;
        this.version = stream.readUInt16() & 65535;
        if (ArchiveUtil.hasSize(stream, 2))
            this.sizeCode = (stream.readUInt16() & 65535) & 15;
    }

    @Override
    protected final void writeBody(BinaryOutput o) throws Exception
    {
        o.writeInt16((short) this.flags);
        o.writeInt16((short) this.version);
        o.writeInt16((short) this.sizeCode);
    }

    @Override
    protected final String getName()
    {
        return "\u0003ObjInfo";
    }

    final int getFlags()
    {
        return this.flags;
    }

    final void setFlags(int value)
    {
        this.flags = value;
    }

    final boolean isFlagSet()
    {
        if ((this.flags & 64) != 0)
            return true;

        return false;
    }
}
