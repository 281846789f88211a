/*
 * Represents one directory record of a structured-storage file. The record is either read from a
 * 128-byte slot through a CellType reader or built in memory, and it is written back field by
 * field through a UnicodeWriter. The no-argument constructor sets defaults that the in-memory
 * constructors then refine: all-ones sibling and child ids and the default class id. The reading
 * constructor does not call it, so its fields start from Java defaults.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.visio.platform.system.EncodedStringSource;
import com.belvovio.viewer.internal.visio.platform.system.MessageFormatter;
import com.belvovio.viewer.internal.visio.platform.system.io.CellType;
import com.belvovio.viewer.internal.visio.platform.system.io.UnicodeWriter;

class DirectoryEntry {
    String name;
    int type;
    int color;
    long leftSiblingId;
    long rightSiblingId;
    long childId;
    EncodedStringSource classId;
    long stateBits;
    long creationTime;
    long modifiedTime;
    long startSector;
    long size;
    /**
     * No code here sets this flag, so it starts false.
     */
    boolean marked;

    /**
     * Sibling and child ids start as 0xFFFFFFFF, so an entry not yet linked to others carries
     * all-ones ids; color starts at 1.
     */
    DirectoryEntry() {
        type = 0;
        color = 1;
        leftSiblingId = 0xFFFFFFFFL;
        rightSiblingId = 0xFFFFFFFFL;
        childId = 0xFFFFFFFFL;
        classId = EncodedStringSource.DEFAULT;
    }

    /**
     * Storage entries get type 5 and start sector 0xFFFFFFFF; stream entries get type 1 and start
     * sector 0.
     */
    DirectoryEntry(String name, boolean isStorage, EncodedStringSource id) {
        this();

        this.name = name;
        type = isStorage ? 5 : 1;
        classId = id;
        startSector = isStorage ? 0xffffffffL : 0L;
    }

    /**
     * Takes an explicit type and size; the start sector is set to 0xFFFFFFFF whatever the type.
     */
    DirectoryEntry(String name, int entryType, long size) {
        this();

        this.name = name;
        type = entryType;
        this.size = size;
        startSector = 0xffffffffL;
    }

    /**
     * Reads from the reader's current position; start is kept so that an empty entry can jump to
     * the end of its 128-byte slot.
     */
    DirectoryEntry(CellType r) throws Exception {
        int start = (int) r.getBaseStream().getPosition();

        byte[] nameBytes = r.readBytes(64);

        // Fewer than 64 bytes means the stream ran out, so the entry keeps Java defaults: type 0,
        // zero ids and a null class id.
        if (nameBytes.length < 64)
            return;

        // The stored length is in bytes and includes the two-byte UTF-16 terminator; "Root" stores
        // 10, and 8 bytes are decoded.
        int nameLen = r.readUInt16() & 0xFFFF;

        if (nameLen > 0) {
            if (nameLen > nameBytes.length)
                name = Encoding.getUnicode().getString(nameBytes, 0, nameBytes.length); // name terminator absent or length is wrong
            else
                name = Encoding.getUnicode().getString(nameBytes, 0, nameLen - 2); // discard null terminator
        } else
            name = null;

        type = r.readByte() & 0xFF;
        if (type == 0) {
            // empty entry: skip the rest of the 128-byte record
            r.getBaseStream().setPosition(start + 128);
            return;
        }

        color = r.readByte() & 0xFF;
        leftSiblingId = r.readUInt32();
        rightSiblingId = r.readUInt32();
        childId = r.readUInt32();

        classId = new EncodedStringSource(r.readBytes(16));
        stateBits = r.readUInt32();
        creationTime = r.readInt64();
        modifiedTime = r.readInt64();
        startSector = r.readUInt32();
        size = r.readUInt32() & 0xffffffffL;

        r.readInt32(); // trailing field, not used
    }

    /**
     * Writes fields in the same order the reading constructor consumes them, filling one 128-byte
     * record.
     */
    void write(UnicodeWriter w) throws Exception {
        byte[] nameBytes = new byte[64];
        int len = 0;
        if (PdfHelper.isNotEmpty(name)) {
            byte[] unicode = Encoding.getUnicode().getBytes(name);
            // 62 bytes leaves room for the two-byte terminator inside the 64-byte area, which is
            // at most 31 UTF-16 units.
            if (unicode.length > 62)
                throw new IllegalStateException(MessageFormatter.format("The name '{0}' is too long for writing to structured storage.", new Object[] { name }));
            System.arraycopy(unicode, 0, nameBytes, 0, unicode.length);
            // The length counts the terminator, mirroring the nameLen - 2 used when reading; a
            // null or empty name writes length 0 and zeroed name bytes.
            len = unicode.length + 2;
        }

        w.write(nameBytes);
        w.write(len);
        w.write((byte)type);
        w.write((byte)color);
        // Link ids are masked to their low 32 bits before writing.
        w.write(leftSiblingId & 0xffffffffL);
        w.write(rightSiblingId & 0xffffffffL);
        w.write(childId & 0xffffffffL);
        w.write(classId.toByteArray());
        w.write(stateBits & 0xffffffffL);
        // Times are written signed, matching the readInt64 calls used when reading.
        w.writeSigned(creationTime);
        w.writeSigned(modifiedTime);
        w.write(startSector & 0xffffffffL);
        w.write(size);
        w.writeSigned(0); //padding
    }
}
