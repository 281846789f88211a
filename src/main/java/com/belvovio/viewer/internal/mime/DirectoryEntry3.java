/*
 * Holds one directory record of a sector-based container: a name, entry type, color, left, right
 * and child ids, a 16-byte class id, flags, two timestamps, start sector and size. The reader
 * constructor parses the 128-byte stored form and write produces the record again, while the other
 * constructors build entries in memory. Ids use 4294967295 to mean no entry, which is the value
 * DirectoryEntryList.findEntry tests for.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.thirdparty.mail.mime.support.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class DirectoryEntry3 {

    /**
     * Starts an empty entry of type 0 with color 1, no siblings or child, and an empty class id.
     */
    DirectoryEntry3() {
        this.type = 0;
        this.color = 1;
        this.leftId = 4294967295L;
        this.rightId = 4294967295L;
        this.childId = 4294967295L;
        ByteSequence.EMPTY.copyTo(this.clsid);
    }

    /**
     * Storages get type 5 and no start sector; streams get type 1 and start sector 0.
     */
    DirectoryEntry3(String name, boolean isStorage, ByteSequence clsid) {
        this();
        this.name = name;
        this.type = (isStorage ? 5 : 1);
        clsid.copyTo(this.clsid);
        this.startSector = (isStorage ? 4294967295L : 0L);
    }

    DirectoryEntry3(String name, int type, long size) {
        this();
        this.name = name;
        this.type = type;
        this.size = size;
        this.startSector = 4294967295L;
    }

    /**
     * Reads 64 name bytes, then a 16-bit name length in bytes that includes a two-byte terminator,
     * so a 4-char name has length 10 and 8 bytes are decoded. A length above 64 leaves the name
     * null. For a type 0 record only the name and type are read before the stream jumps to the
     * record end, so the other fields keep Java defaults of 0 rather than the no-entry marker.
     */
    DirectoryEntry3(BinaryReader reader) {
        long offset = reader.getStream().getPosition();
        byte[] chunk = reader.readBytes(64);
        int nameLen = reader.readUInt16() & '\uffff';
        if (nameLen > 0) {
            this.name = nameLen > chunk.length ? null : Encoding2.getUnicodeEncoding().getString(chunk, 0, nameLen - 2);
        } else {
            this.name = null;
        }

        this.type = reader.readByte() & 255;
        if (this.type == 0) {
            // unused entry: skip the rest of the 128-byte record
            reader.getStream().setPosition(offset + 128L);
        } else {
            this.color = reader.readByte() & 255;
            this.leftId = reader.readUInt32();
            this.rightId = reader.readUInt32();
            this.childId = reader.readUInt32();
            this.clsid = new ByteSequence(reader.readBytes(16));
            this.userFlags = reader.readUInt32();
            this.creationTime = reader.readUInt64();
            this.modificationTime = reader.readUInt64();
            this.startSector = reader.readUInt32();
            this.size = reader.readUInt32() & 4294967295L;
            reader.readInt32();
        }
    }

    /**
     * Names are written as UTF-16 into a zeroed 64-byte field, and anything over 62 bytes (31 code
     * units) throws, which keeps room for the terminator counted in nameLen. An empty or missing
     * name writes a zero length.
     */
    final void write(BinaryWriter writer) {
        byte[] buf = new byte[64];
        int nameLen;
        if (StringChecks.hasText(this.name)) {
            byte[] nameBytes = Encoding2.getUnicodeEncoding().getBytes(this.name);
            if (nameBytes.length > 62) {
                throw new InvalidOperationException2(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{this.name}));
            }

            SystemArray.copy(SystemArray.wrap(nameBytes), 0, SystemArray.wrap(buf), 0, nameBytes.length);
            nameLen = nameBytes.length + 2;
        } else {
            nameLen = 0;
        }

        writer.writeBytes(buf);
        writer.writeInt(nameLen);
        writer.writeByte((byte)this.type);
        writer.writeByte((byte)this.color);
        // The unsigned 32-bit fields are held in longs and masked to their low 32 bits before
        // writing.
        writer.writeLong(this.leftId & 4294967295L);
        writer.writeLong(this.rightId & 4294967295L);
        writer.writeLong(this.childId & 4294967295L);
        writer.writeBytes(this.clsid.getBytes());
        writer.writeLong(this.userFlags & 4294967295L);
        writer.writeUInt64(this.creationTime);
        writer.writeUInt64(this.modificationTime);
        writer.writeLong(this.startSector & 4294967295L);
        writer.writeLong(this.size);
        writer.writeInt32(0);
    }

    String name;
    int type;
    int color;
    long leftId;
    long rightId;
    long childId;
    ByteSequence clsid = new ByteSequence();
    long userFlags;
    long creationTime;
    long modificationTime;
    long startSector;
    long size;
    boolean flag;
}
