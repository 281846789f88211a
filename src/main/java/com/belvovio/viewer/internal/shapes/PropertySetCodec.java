/*
 * Reads and writes a binary property set. Its layout is a header of two shorts, an int, a 16-byte
 * format id and a section count, then a 16-byte id and an int offset per section, followed by the
 * section data. The reading constructor fills the property list from a stream. write emits the
 * header and the entry table and then appends the buffered entry bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.c.a.c.platform.system.ColorInfo;
import com.belvovio.viewer.internal.c.a.c.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.c.a.c.platform.system.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.c.platform.system.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.c.platform.system.io.ByteStream;
import com.belvovio.viewer.internal.c.a.c.platform.system.io.OutputStream2;

class PropertySetCodec {
  private ColorInfo formatId;
  private PropertyList properties;

  PropertySetCodec() {
    this.formatId = ColorInfo.EMPTY;
    this.properties = new PropertyList();
  }

  PropertySetCodec(OutputStream2 stream) throws Exception {
    this.formatId = ColorInfo.EMPTY;
    this.properties = new PropertyList();
    // Reading starts at the stream beginning, and each section is later read by seeking to its
    // stored offset measured from that start.
    stream.seek(0L);
    BinaryReader binFile = new BinaryReader(stream, Encoding2.forUnicode());
    binFile.readUnsignedShort();
    int secMark = binFile.readUnsignedShort();
    // Only a second header short of zero is accepted.
    if ((secMark & '\uffff') != 0) {
      throw new UnsupportedOperationException("Cannot read property set in this format.");
    } else {
      binFile.readUnsignedInt();
      byte[] array = binFile.readBytes(16);
      this.formatId = new ColorInfo(array);
      int secSize1 = binFile.readInt();
      ColorInfo[] section1Ids = new ColorInfo[secSize1];
      int[] section1Offsets = new int[secSize1];

      int i;
      for (i = 0; i < secSize1; ++i) {
        array = binFile.readBytes(16);
        section1Ids[i] = new ColorInfo(array);
        section1Offsets[i] = binFile.readInt();
      }

      for (i = 0; i < secSize1; ++i) {
        binFile.getStream().seek((long) section1Offsets[i]);
        ListUtils.add(this.properties, new PropertyEntry(section1Ids[i], binFile));
      }

    }
  }

  void write(OutputStream2 stream) throws Exception {
    BinaryWriter docStream = new BinaryWriter(stream, Encoding2.forUnicode());
    docStream.writeUnsignedShort(65534);
    docStream.writeUnsignedShort(0);
    docStream.writeUnsignedInt(131333L);
    docStream.writeBytes(this.formatId.toBytes());
    docStream.writeInt(this.properties.size());
    // Section data starts after the header entries of 20 bytes each (16-byte id plus offset).
    int dataBase = (int) stream.position() + 20 * this.properties.size();
    ByteStream memory = new ByteStream();

    for (int i = 0; i < this.properties.size(); ++i) {
      docStream.writeBytes(this.properties.get(i).getKey().toBytes());
      // Offsets count from dataBase: when writing starts at position 0 the header ends at 28, so
      // with two properties the data starts at 68 and the second offset is 68 plus the length of
      // the first entry.
      docStream.writeInt(dataBase + (int) memory.length());
      byte[] entryBytes = this.properties.get(i).getBytes();
      memory.write(entryBytes, 0, entryBytes.length);
    }

    // Entry bytes are buffered so that the whole offset table comes first, and they are written
    // after the last table entry.
    stream.write(memory.toArray(), 0, (int) memory.length());
  }

  PropertyList getProperties() {
    return this.properties;
  }
}
