package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.PartSource;

final class Ole10NativeEntry extends OleEntry
{
    private byte[] data;
    
    static Ole10NativeEntry read(PartSource storage) throws Exception
    {
        Ole10NativeEntry entry = null;
        if (storage.containsEntry("\u0001Ole10Native"))
        {
            BinaryReader reader;
            entry = new Ole10NativeEntry(reader = new BinaryReader(storage.openStream("\u0001Ole10Native")));
        }
        return entry;
    }
    
    Ole10NativeEntry()
	{
	}
    
    private Ole10NativeEntry(BinaryReader reader) throws Exception
    {
        int length = reader.readInt();
        if (length < 0)
        {
            throw new IllegalStateException("Ole10Native stream has invalid length.");
        }
        this.data = reader.readBytes(length);
    }
    
    @Override
    protected final void write(BinaryOutput writer) throws Exception
    {
        writer.writeInt(this.data.length);
        writer.writeBytes(this.data);
    }
    
    @Override
    protected final String getName()
    {
        return "\u0001Ole10Native";
    }
    
    final byte[] getData()
    {
        return this.data;
    }
    
    final void setData(byte[] value)
    {
        this.data = value;
    }
}
