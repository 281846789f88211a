/*
 * Serializes a document's auxiliary data into one chunk framed by a leading 0xff byte and a
 * closing 64 byte, with each optional section introduced by its own tag byte. The section writers
 * share a string table and a name list held in fields. Bookmarks and string mappings append to
 * these, and only afterwards are the table and the names written, so the call order in write must
 * stay as it is.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ChunkWriter {
    /**
     * Returns the number of bytes written, taken as the stream position after writing minus the
     * position before; a document with neither fields nor content writes nothing and returns 0.
     */
    final int write(Document2 d, BinaryOutput s) throws Exception {
        if (!d.hasFields() && !d.hasContent()) {
            return 0;
        }

        this.source = d;
        this.output = s;

        int size = (int) s.getStream().getPosition();
        s.writeByte((byte) 0xff);
        // Fields go first, while the name list of a fresh writer is still empty; bookmarks and
        // strings then fill the table before writeTable emits it, and strings fill the names
        // before writeNames.
        this.writeFields();
        this.writeBookmarks();
        this.writeStrings();
        this.writeTable();
        this.writeNames();
        this.writeTail();
        s.writeByte((byte) 64);
        return (int) s.getStream().getPosition() - size;
    }

    private void writeFields() throws Exception {
        if (!source.hasFooters()) {
            return;
        }

        output.writeByte((byte) 4);
        output.writeInt(source.getFileInfos().size());
        for (FileInfoRecord info : source.getFileInfos()) {
            // Each record is given the shared name list as it stands at this point.
            BinaryKeymapRecord record = new BinaryKeymapRecord(info, this.names);
            record.write(output);
        }
    }

    private void writeBookmarks() throws Exception {
        if (!source.hasHeaders()) {
            return;
        }

        output.writeByte((byte) 2);
        output.writeInt(source.getHeaders().size());
        for (BookmarkEntry item : source.getHeaders()) {
            HeaderRecord record = new HeaderRecord();
            record.empty = item.kind == 0;
            if (!record.empty) {
                record.kind = item.kind;
                // The offset is the table count before the add, which is the index of the entry
                // about to be appended; bookmarks of kind 0 are written as empty and take no table
                // slot.
                record.offset = this.table.getCount();
                this.table.addEntry(item.data);
            }

            record.write(output);
        }
    }

    private void writeStrings() throws Exception {
        if (source.getEncryptionInfo() == null) {
            return;
        }

        ArrayList<String> mapping = source.getEncryptionInfo().getStrings();
        if (mapping == null || mapping.size() == 0) {
            return;
        }

        output.writeByte((byte) 1);
        output.writeInt(mapping.size());
        for (String mapItem : mapping) {
            StreamHeader header = new StreamHeader();
            // width is the index the upper-cased name receives and height is the index of the
            // original string in the table; with one bookmark entry already in the table, two
            // mappings get (0,1) and (1,2).
            header.width = names.size();
            ListUtil.add(names, mapItem.toUpperCase());
            header.height = this.table.getCount();
            table.addString(mapItem);
            header.write(output);
        }
    }

    private void writeTable() throws Exception {
        if (this.table.getCount() == 0) {
            return;
        }

        output.writeByte((byte) 16);
        table.write(output);
    }

    private void writeNames() throws Exception {
        int size = this.names.size();
        if (size == 0) {
            return;
        }

        output.writeByte((byte) 17);
        // The count and each index are cast to short, so values above 32767 wrap negative.
        output.writeShort((short) size);
        int index = 0;
        for (String item : names) {
            output.writeShort((short) index++);
            NodeHelper.writeString(item, 255, output, true, true);
        }
    }

    private void writeTail() throws Exception {
        TailEncoder encoder = new TailEncoder();
        // The encoder is given the current stream position; a null result means no tail bytes are
        // written.
        byte[] data = encoder.encode(source.getTail(), (int) output.getStream().getPosition());
        if (data == null) {
            return;
        }

        output.writeBytes(data);
    }

    private Document2 source;
    private BinaryOutput output;
    private StringTable3 table = new StringTable3();
    private ArrayList<String> names = new ArrayList<String>();
}
