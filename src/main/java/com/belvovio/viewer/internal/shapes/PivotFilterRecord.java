/*
 * Serializes a TableCell filter into a tag-601 record: a 30-byte fixed header followed by up to
 * three optional strings.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.util.bytes.ByteConverter2;

class PivotFilterRecord extends RecordEncoder {

  PivotFilterRecord(TableCell filter) throws Exception {
    tag = 601;
    // Each present string adds 4 bytes plus two per char; for rawValue "x" and no other text the
    // size is 30+6 = 36.
    int size = 30;
    if (filter.rawValue != null)
      size += (filter.rawValue.length() * 2) + 4;
    if (filter.getText() != null)
      size += (filter.getText().length() * 2) + 4;
    if (filter.getSecondaryText() != null)
      size += (filter.getSecondaryText().length() * 2) + 4;
    bytes = new byte[size];
    System.arraycopy(ByteConverter2.toBytes(filter.getWidth()), 0, bytes, 0, 4);
    System.arraycopy(ByteConverter2.toBytes(filter.index), 0, bytes, 4, 4);
    System.arraycopy(ByteConverter2.toBytes(Paragraph2.toCode(filter.getFilterType())), 0, bytes, 8, 4);
    System.arraycopy(ByteConverter2.toBytes(filter.getOrder()), 0, bytes, 12, 4);
    System.arraycopy(ByteConverter2.toBytes(filter.startRow), 0, bytes, 16, 4);
    System.arraycopy(ByteConverter2.toBytes(filter.endRow), 0, bytes, 20, 4);
    bytes[24] = (byte) 0xff;
    bytes[25] = (byte) 0xff;
    bytes[26] = (byte) 0xff;
    bytes[27] = (byte) 0xff;
    // Flag bits mark which strings follow: 0x0001 rawValue, 0x0004 text, 0x0008 secondary text,
    // and 0x0002 is never set here. The strings are appended in this same order, so a reader must
    // use the flags to find each one.
    short flags = 0;
    if (filter.rawValue != null)
      flags |= 0x0001;
    if (filter.getText() != null)
      flags |= 0x0004;
    if (filter.getSecondaryText() != null)
      flags |= 0x0008;
    System.arraycopy(ByteConverter2.toBytes(flags), 0, bytes, 28, 2);
    int pos = 30;
    if (filter.rawValue != null)
      pos = RecordStrings.writeString(bytes, pos,filter.rawValue);
    if (filter.getText() != null)
      pos = RecordStrings.writeString(bytes, pos,filter.getText());
    if (filter.getSecondaryText() != null)
      RecordStrings.writeString(bytes, pos,filter.getSecondaryText());
  }
}
