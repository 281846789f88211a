/*
 * Represents one 128-byte directory record: a 64-byte name area with its length, type and colour
 * bytes, and three 32-bit links to other entries. It also holds a class id, state bits, two
 * timestamps, a start sector and a stream size. The convenience constructors build entries with
 * unset links, the reader constructor fills fields from a stream, and writeTo emits the layout the
 * reader consumes. DirectoryTree stores these records and resolves their link fields.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sectors;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.api.shared.exceptions.OperationException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.core.api.shared.formats.encoding.Encoding;
import com.belvovio.viewer.internal.units.PdfStrings;

public class DirectoryEntry {
    public StyleGuid clsid;
    public String name;
    public int entryType;
    public int color;
    public long leftSibling;
    public long rightSibling;
    public long child;
    public long stateBits;
    public long creationTime;
    public long modifiedTime;
    public long startSector;
    public long streamSize;
    public boolean isDirty;

    /**
     * An all-ones 32-bit link means no entry, and DirectoryTree.getOtherEntry returns null for it.
     */
    public DirectoryEntry() {
        this.clsid = new StyleGuid();
        this.entryType = 0;
        this.color = 1;
        this.leftSibling = 4294967295L;
        this.rightSibling = 4294967295L;
        this.child = 4294967295L;
        StyleGuid.EMPTY.copyTo(this.clsid);
    }

    public DirectoryEntry(String systemName, boolean isStorage, StyleGuid clsid) {
        this();
        this.name = systemName;
        this.entryType = isStorage ? 5 : 1;
        clsid.copyTo(this.clsid);
        this.startSector = isStorage ? 4294967295L : 0L;
    }

    /**
     * Takes any type value and records a size, while leaving the start sector at the all-ones
     * value.
     */
    public DirectoryEntry(String systemName, int entryType, long streamSize) {
        this();
        this.name = systemName;
        this.entryType = entryType;
        this.streamSize = streamSize;
        this.startSector = 4294967295L;
    }

    /**
     * This constructor does not call this(), so fields it never reads keep 0 rather than the
     * all-ones link value.
     */
    public DirectoryEntry(BinaryReader reader) {
        this.clsid = new StyleGuid();
        // The start position lets an unused record skip to entryStart + 128.
        int entryStart = (int) reader.getBaseStream().getPosition();
        byte[] nameBuffer = reader.readBytes(64);
        if (nameBuffer.length >= 64) {
            // The length counts the name bytes plus a two-byte terminator, so 22 decodes 20 bytes.
            // A value above 64 ends the constructor after 66 bytes, with every other field at its
            // default.
            int nameByteLength = reader.readUInt16() & '\uffff';
            if (nameByteLength > 0) {
                if (nameByteLength > nameBuffer.length) {
                    return;
                }

                this.name = Encoding.getDefault().decode(nameBuffer, 0, nameByteLength - 2);
            } else {
                this.name = null;
            }

            this.entryType = reader.readByte() & 255;
            // Type 0 marks an unused record, and its remaining 61 bytes are skipped unread.
            if (this.entryType == 0) {
                reader.getBaseStream().setPosition((long) (entryStart + 128));
            } else {
                this.color = reader.readByte() & 255;
                this.leftSibling = reader.readUInt32();
                this.rightSibling = reader.readUInt32();
                this.child = reader.readUInt32();
                this.clsid = new StyleGuid(reader.readBytes(16));
                this.stateBits = reader.readUInt32();
                this.creationTime = reader.readUInt64();
                // The last 20 bytes (8 + 4 + 4 + 4) are read only when the PdfStrings.hasRemaining
                // check for 20 passes, and otherwise those fields stay 0.
                if (PdfStrings.hasRemaining(reader, 20)) {
                    this.modifiedTime = reader.readUInt64();
                    this.startSector = reader.readUInt32();
                    this.streamSize = reader.readUInt32() & 4294967295L;
                    reader.readInt32();
                }

            }
        }
    }

    /**
     * Writes exactly 128 bytes, and the part of the name area past the encoded name stays zero.
     */
    public final void writeTo(RecordWriter writer) {
        byte[] nameBuffer = new byte[64];
        byte[] nameBytes;
        int nameLength;
        if (PdfStrings.hasValue(this.name)) {
            nameBytes = Encoding.getDefault().encode(this.name);
            // The 62-byte limit leaves room for the two terminator bytes in the 64-byte area. The
            // written length is the encoded size plus 2, which the reader subtracts again.
            if (nameBytes.length > 62) {
                throw new OperationException(StringUtil.format("The name '{0}' is too long for writing to structured storage.", this.name));
            }

            SystemArray.copyArray(SystemArray.wrap(nameBytes), 0, SystemArray.wrap(nameBuffer), 0, nameBytes.length);
            nameLength = nameBytes.length + 2;
        } else {
            nameLength = 0;
        }

        writer.writeBytes(nameBuffer);
        writer.writeUInt16(nameLength & '\uffff');
        writer.writeByte((byte) this.entryType);
        writer.writeByte((byte) this.color);
        writer.writeUInt32(this.leftSibling & 4294967295L);
        writer.writeUInt32(this.rightSibling & 4294967295L);
        writer.writeUInt32(this.child & 4294967295L);
        nameBytes = this.clsid.toBytes();
        writer.writeBytes(nameBytes);
        writer.writeUInt32(this.stateBits & 4294967295L);
        writer.writeUInt64(this.creationTime);
        writer.writeUInt64(this.modifiedTime);
        writer.writeUInt32(this.startSector & 4294967295L);
        writer.writeUInt32(this.streamSize & 4294967295L);
        writer.writeInt32(0);
    }
}
