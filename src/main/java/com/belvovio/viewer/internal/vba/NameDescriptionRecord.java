/*
 * Reads and writes a name and a description. The name is stored in the code page passed to the
 * constructor and ends with one zero byte. The description uses the default encoding and ends with
 * two zero bytes.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.engine.shared.common.text.EncodingDefaults;

class NameDescriptionRecord extends Record {
    private final int codePage;
    private String name;
    private String description;

    NameDescriptionRecord(int codePage) {
        this.codePage = codePage;
    }

    @Override
    void read(BinaryReader reader) {
        name = StringDecoder.decodeWithCodePage(RecordReaders.readBytesUntil(reader, (byte) 0), codePage);
        ItemList<Byte> buf = new ItemList<Byte>();
        // The description is taken two bytes at a time until the next peeked byte is zero. Each
        // step adds a whole pair, and the check on a single byte decides where the text ends.
        while ((RecordReaders.peekByte(reader) & 0xff) != 0 &&
                (RecordReaders.peekByte(reader) & 0xff) != 0) {
            buf.add(SystemArray.wrapBoxed(CommonUtil.boxBytes(reader.readBytes(2))));
        }

        // consume the two terminating bytes
        reader.readBytes(2);
        description = StringDecoder.decode(CommonUtil.byteListToArray(buf), EncodingDefaults.defaultEncoding());
    }

    @Override
    void write(RecordWriter writer) {
        // write mirrors read: one zero byte after the name and two after the description, the same
        // terminators read consumes.
        StringCodec.writeString(writer, name, codePage);
        writer.writeByte((byte) 0);
        StringCodec.writeString(writer, description, EncodingDefaults.defaultEncoding());
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0);
    }
}
