package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.ByteConverter2;
import com.belvovio.viewer.internal.runtime.StringUtils;
import com.belvovio.viewer.internal.runtime.collections.ListUtils;
import java.util.ArrayList;

// Referenced classes of package com.belvovio.viewer.internal.shapes:
//            DataRecord2, StyleCollection, Encoding2

class StringTableRecord extends DataRecord2
{

    StringTableRecord(StyleCollection styleCollection)
    {
        super();
        // Type 2190 with a fixed 20-byte header. Each present string then adds two bytes per
        // character.
        setTypeFromInt(2190);
        setDataLengthFromInt(20);
        if (styleCollection.getId() != null)
        {
            // Example: id "AB" and name "Cat" give 20 + 4 + 6 = 30 bytes.
            setDataLengthFromInt(getDataLength() + (short)(styleCollection.getId().length() * 2));
        }
        if (styleCollection.getName() != null)
        {
            setDataLengthFromInt(getDataLength() + (short)(styleCollection.getName().length() * 2));
        }
        data = new byte[getDataLength()];
        // Bytes 0-1 repeat type 2190 low byte first (0x8E, 0x08).
        data[0] = -114;
        data[1] = 8;
        // Bytes 12-15 hold the count offset by 144.
        byte countBytes[] = ByteConverter2.getBytes(144 + styleCollection.getCount());
        System.arraycopy(countBytes, 0, data, 12, 4);
        // Strings are packed from offset 20, id before name. Readers split them using the
        // character counts at bytes 16 and 18.
        int dataPos = 20;
        if (styleCollection.getId() != null)
        {
            // The byte cast keeps only the low 8 bits of the length.
            data[16] = (byte)styleCollection.getId().length();
            byte idBytes[] = Encoding2.forUnicode().encode4(styleCollection.getId());
            System.arraycopy(idBytes, 0, data, dataPos, idBytes.length);
            dataPos += idBytes.length;
        }
        if (styleCollection.getName() != null)
        {
            data[18] = (byte)styleCollection.getName().length();
            byte nameBytes[] = Encoding2.forUnicode().encode4(styleCollection.getName());
            System.arraycopy(nameBytes, 0, data, dataPos, nameBytes.length);
            dataPos += nameBytes.length;
        }
    }

    private ArrayList continuations;

    StringTableRecord()
    {
        this.continuations = null;
        this.setTypeFromInt(430);
    }

    void writeLink(final ExternalLink2 externalLink2, final int i) throws Exception
    {
        switch (externalLink2.getLinkType())
        {
            case 5:
            {
                this.writeString("\u0000");
                break;
            }
            case 3:
            case 4:
            {
                this.writeString(externalLink2.getTarget());
                break;
            }
            case 1:
            {
                this.writeInt(i);
                break;
            }
            case 2:
            {
                this.writeBlank();
                break;
            }
            case 0:
            {
                if (externalLink2.getSheetNames() == null)
                {
                    this.writeString(externalLink2.getTarget());
                    break;
                }
                this.writeStringWithSheets(externalLink2.getTarget(), externalLink2.getSheetNames());
                break;
            }
        }
    }

    void writeInt(final int value)
    {
        this.setDataLengthFromInt(4);
        this.data = new byte[4];
        this.data[0] = com.belvovio.viewer.internal.runtime.ByteConverter2.toBytes(value)[0];
        this.data[1] = com.belvovio.viewer.internal.runtime.ByteConverter2.toBytes(value)[1];
        this.data[2] = 1;
        this.data[3] = 4;
    }

    void writeBlank()
    {
        this.setDataLengthFromInt(4);
        this.data = new byte[4];
        this.data[0] = 1;
        this.data[2] = 1;
        this.data[3] = 58;
    }

    void writeString(final String s) throws Exception
    {
        if (StringUtils.isNullOrEmpty(s))
        {
            this.setDataLengthFromInt(5);
            this.data = new byte[5];
            return;
        }
        final byte[] compressedBytes = StringRecordCodec.toCompressedBytes(s);
        this.setDataLength((short)(5 + compressedBytes.length));
        this.data = new byte[this.getDataLength()];
        System.arraycopy(com.belvovio.viewer.internal.runtime.ByteConverter2.toBytes(s.length()), 0, this.data, 2, 2);
        this.data[4] = (byte)((s.length() == compressedBytes.length) ? 0 : 1);
        System.arraycopy(compressedBytes, 0, this.data, 5, compressedBytes.length);
    }

    void writeStringWithSheets(final String s, final String[] sheetNames) throws Exception
    {
        byte[] compressedBytes = StringRecordCodec.toCompressedBytes(s);
        if (compressedBytes == null)
        {
            compressedBytes = new byte[0];
        }
        this.setDataLength((short)(5 + compressedBytes.length));
        final byte[][] encodedNames = new byte[sheetNames.length][];
        int splitIndex = -1;
        for (int i = 0; i < sheetNames.length; ++i)
        {
            encodedNames[i] = StringRecordCodec.toCompressedBytes(sheetNames[i]);
            if (splitIndex == -1)
            {
                final int entrySize = 3 + ((encodedNames[i] == null) ? 0 : encodedNames[i].length);
                if (this.getDataLength() + entrySize > 8224)
                {
                    splitIndex = i;
                }
                else
                {
                    this.setDataLengthFromInt(this.getDataLength() + (short)entrySize);
                }
            }
        }
        this.data = new byte[this.getDataLength()];
        System.arraycopy(com.belvovio.viewer.internal.runtime.ByteConverter2.toBytes(sheetNames.length), 0, this.data, 0, 2);
        if (compressedBytes.length != 0)
        {
            System.arraycopy(com.belvovio.viewer.internal.runtime.ByteConverter2.toBytes(s.length()), 0, this.data, 2, 2);
            this.data[4] = (byte)((s.length() == compressedBytes.length) ? 0 : 1);
            System.arraycopy(compressedBytes, 0, this.data, 5, compressedBytes.length);
        }
        int offset = 5 + compressedBytes.length;
        int inlineCount;
        if (splitIndex == -1)
        {
            inlineCount = sheetNames.length;
        }
        else
        {
            inlineCount = splitIndex;
        }
        for (int j = 0; j < inlineCount; ++j)
        {
            if (!StringUtils.isNullOrEmpty(sheetNames[j]))
            {
                System.arraycopy(com.belvovio.viewer.internal.runtime.ByteConverter2.toBytes(sheetNames[j].length()), 0, this.data, offset, 2);
                this.data[offset + 2] = (byte)((sheetNames[j].length() == encodedNames[j].length) ? 0 : 1);
                System.arraycopy(encodedNames[j], 0, this.data, offset + 3, encodedNames[j].length);
                offset += 3 + encodedNames[j].length;
            }
            else
            {
                System.arraycopy(com.belvovio.viewer.internal.runtime.ByteConverter2.toBytes(0), 0, this.data, offset, 2);
                this.data[offset + 2] = 0;
                offset += 3;
            }
        }
        // names that do not fit are written to continuation records of at most 8224 bytes each
        if (splitIndex != -1)
        {
            int chunkSize = 0;
            this.continuations = new ArrayList();
            for (int k = splitIndex; k < sheetNames.length; ++k)
            {
                final int entrySize = 3 + ((encodedNames[k] == null) ? 0 : encodedNames[k].length);
                if (chunkSize + entrySize > 8224)
                {
                    offset = 0;
                    final byte[] chunk = new byte[chunkSize];
                    while (splitIndex < k)
                    {
                        System.arraycopy(com.belvovio.viewer.internal.runtime.ByteConverter2.toBytes(sheetNames[splitIndex].length()), 0, chunk, offset, 2);
                        if (encodedNames[splitIndex] == null)
                        {
                            chunk[offset + 2] = 0;
                            offset += 3;
                        }
                        else
                        {
                            chunk[offset + 2] = (byte)((sheetNames[splitIndex].length() == encodedNames[splitIndex].length) ? 0 : 1);
                            System.arraycopy(encodedNames[splitIndex], 0, chunk, offset + 3, encodedNames[splitIndex].length);
                            offset += 3 + encodedNames[splitIndex].length;
                        }
                        ++splitIndex;
                    }
                    final TextRecord3 textRecord3 = new TextRecord3();
                    textRecord3.setData(chunk);
                    ListUtils.add(this.continuations, textRecord3);
                    chunkSize = 0;
                }
                chunkSize += entrySize;
            }
            if (chunkSize != 0)
            {
                offset = 0;
                final byte[] lastChunk = new byte[chunkSize];
                while (splitIndex < sheetNames.length)
                {
                    System.arraycopy(com.belvovio.viewer.internal.runtime.ByteConverter2.toBytes(sheetNames[splitIndex].length()), 0, lastChunk, offset, 2);
                    if (sheetNames[splitIndex] == null || encodedNames[splitIndex] == null)
                    {
                        lastChunk[offset + 2] = 0;
                        offset += 3;
                    }
                    else
                    {
                        lastChunk[offset + 2] = (byte)((sheetNames[splitIndex].length() == encodedNames[splitIndex].length) ? 0 : 1);
                        System.arraycopy(encodedNames[splitIndex], 0, lastChunk, offset + 3, encodedNames[splitIndex].length);
                        offset += 3 + encodedNames[splitIndex].length;
                    }
                    ++splitIndex;
                }
                final TextRecord3 lastRecord = new TextRecord3();
                lastRecord.setData(lastChunk);
                ListUtils.add(this.continuations, lastRecord);
            }
        }
    }

    @Override
    void writeTo(final RecordWriter13 recordWriter13) throws Exception
    {
        final byte[] dst = new byte[this.data.length + 4];
        System.arraycopy(com.belvovio.viewer.internal.runtime.ByteConverter2.toBytes(this.getType5()), 0, dst, 0, 2);
        System.arraycopy(com.belvovio.viewer.internal.runtime.ByteConverter2.toBytes(this.getDataLength()), 0, dst, 2, 2);
        System.arraycopy(this.data, 0, dst, 4, this.data.length);
        recordWriter13.write(dst);
        if (this.continuations != null && this.continuations.size() != 0)
        {
            for (int i = 0; i < this.continuations.size(); ++i)
            {
                ((TextRecord3)this.continuations.get(i)).writeTo(recordWriter13);
            }
        }
    }
}
