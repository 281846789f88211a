package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.lang.ByteConverter2;

/**
 * Writes an entry list record; lists too long for one record continue in further records.
 */
class EntryListWriter extends DataRecord2 {
  EntryListWriter() {
    setTypeFromInt(0xEF);
  }

  void write(EntryBlock block, RecordWriter13 writer) throws Exception {
    // Payload is 6 header bytes (key 2, kind 1, one spare, count 2) plus 8 per range; e.g. 3
    // ranges give 30 bytes in a 34-byte buffer.
    int total = 6 + block.cells.size() * 8;

    // 8224 is the payload limit; larger lists fill an 8228-byte buffer (limit plus 4-byte header)
    // and spill over.
    if (total > 8224) {
      // Too large for one record; the remaining entries go into continuation records.
      data = new byte[8228];
    }
    else {
      setDataLength((short) total);
      data = new byte[(total + 4)];
    }

    int index = 0;
    data[index++] = (byte) getType5();
    // Skip byte 1 and the two length bytes, which are set just before each write.
    index += 3;

    // Copy the key
    System.arraycopy(ByteConverter2.toBytes(block.key), 0, data, index, 2);
    index += 2;

    data[index++] = block.kind;
    index++;

    // Copy the entry count
    System.arraycopy(ByteConverter2.toBytes(block.cells.size()), 0, data, index, 2);
    index += 2;

    for (int i = 0; i < block.cells.size(); i++) {
      if ((index + 8) > data.length) {
        // The record is full: write it out.

        System.arraycopy(ByteConverter2.toBytes((index - 4)), 0, data, 2, 2);

        writer.write(data, index);

        // Start a continuation record.
        data[0] = (byte) 0x3c;
        // Continuation records hold only ranges, with no key, kind or count.
        index = 4;
      }

      CellArea range = (CellArea) block.cells.get(i);

      System.arraycopy(ByteConverter2.toBytes(range.startColumn), 0, data, index, 2);
      index += 2;

      System.arraycopy(ByteConverter2.toBytes(range.endColumn), 0, data, index, 2);
      index += 2;

      System.arraycopy(ByteConverter2.toBytes(range.startRow), 0, data, index, 2);
      index += 2;

      System.arraycopy(ByteConverter2.toBytes(range.endRow), 0, data, index, 2);
      index += 2;
    }

    // The last record's length covers only the bytes filled since the last flush.
    System.arraycopy(ByteConverter2.toBytes((index - 4)), 0, data, 2, 2);
    writer.write(data, index);
  }
}
