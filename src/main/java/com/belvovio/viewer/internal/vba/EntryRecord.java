/*
 * One entry of an EntryList: an optional PairOperands prefix followed by one value record picked
 * by its 16-bit id. read dispatches on the peeked id, and write replays the prefix when present,
 * then the value.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class EntryRecord extends Record
{
    private final int codePage;
    private PairOperands extension;
    private Record value;

    EntryRecord(int codePage)
    {
        this.codePage = codePage;
    }

    @Override
    void read(BinaryReader reader)
    {
        // An id of 0x16 means a PairOperands comes first; after reading it the id is peeked again
        // to choose the value record.
        if ((RecordReaders.peekUnsignedShort(reader) & 0xFFFF) == 0x16)
        {
            extension = new PairOperands(codePage);
            extension.read(reader);
        }

        // Example: id 0x33 builds a BlockRecord just like 0x2F; any id other than 0x0D, 0x0E, 0x2F
        // or 0x33 throws ImageFormatException.
        switch (RecordReaders.peekUnsignedShort(reader))
        {
            case 0x0D:
                value = new ProjectNameRecord(codePage);
                break;
            case 0x0E:
                value = new CookieRecord();
                break;
            case 0x2F:
            case 0x33:
                value = new BlockRecord(codePage);
                break;
            default:
                throw new ImageFormatException();
        }

        value.read(reader);
    }

    @Override
    void write(RecordWriter writer)
    {
        if (extension != null)
            extension.write(writer);

        // read must have run first, since value is only assigned there.
        value.write(writer);
    }

    public final PairOperands getExtension()
    {
        return extension;
    }

    public final Record getValue()
    {
        return value;
    }
}
