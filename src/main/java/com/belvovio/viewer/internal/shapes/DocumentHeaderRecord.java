/*
 * Encodes a CommentRecord as a binary record with tag 0x1A0. The constructor fills the inherited
 * byte buffer at once: PathCommand output comes first, then position, option bits, data block,
 * size fields and author.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.binary.io.ByteConverter2;

class DocumentHeaderRecord extends RecordEncoder {

  private CommentRecord info;
  private Workbook2 context;


  DocumentHeaderRecord(CommentRecord info, Workbook2 ctx) throws Exception {
    this.info = info;
    this.context = ctx;
    tag = 0x1A0;
    writeHeader();
  }


  private void writeHeader() throws Exception {
    // The buffer grows by two bytes per author character, so "Ann" gives 50 + 4 + 6 = 60 bytes,
    // and a null author adds nothing past the 4.
    int dataLen = 50 + (4 + (info.getAuthor() == null ? 0 : info.getAuthor().length() * 2));
    bytes = new byte[dataLen];
    int pos = new PathCommand(info).toBytes(bytes);
    byte[] bytes2 = ByteConverter2.getBytes(info.row);
    System.arraycopy(bytes2, 0, bytes, pos, 4);
    pos += 4;
    bytes2 = ByteConverter2.getBytes(info.column);
    System.arraycopy(bytes2, 0, bytes, pos, 4);
    pos += 4;
    // Only the first byte of this two-byte field is set: 1 when flags is 0, else 2.
    bytes[pos] = (byte) (info.flags == 0 ? 1 : 2);
    pos += 2;
    int val = 0;
    if (info.visible) {
      val |= 0x2;
    }
    if (info.locked) {
      val |= 0x80;
    }
    if (info.hidden) {
      val |= 0x100;
    }
    // Bit 0x800 is set on every header.
    val |= 0x800;
    bytes2 = ByteConverter2.getBytes(val);
    System.arraycopy(bytes2, 0, bytes, pos, 2);
    pos += 2;
    System.arraycopy(info.data, 0, bytes, pos, 16);
    pos += 16;
    bytes2 = ByteConverter2.getBytes(info.size);
    System.arraycopy(bytes2, 0, bytes, pos, 4);
    pos += 4;
    // The field is written as id minus size, not id itself.
    bytes2 = ByteConverter2.getBytes(info.id - info.size);
    System.arraycopy(bytes2, 0, bytes, pos, 4);
    pos += 4;
    BinaryRecordCodec.writeString(bytes, pos, info.getAuthor());
  }

}
