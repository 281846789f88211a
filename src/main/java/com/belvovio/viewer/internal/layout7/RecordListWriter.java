/*
 * Collects id/data records and writes them as one block: a fixed marker, the total size, the
 * record count, each record in insertion order, and then a trailer that receives the same total.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class RecordListWriter {
  private BinaryWriter writer;
  
  private ArrayList<RtfBinaryBlock> records;
  
  RecordListWriter(BinaryWriter writer) {
    this.writer = writer;
    this.records = new ArrayList<RtfBinaryBlock>();
  }
  
  final void addRecord(int id, byte[] data) {
    ListUtil.add(this.records, new RtfBinaryBlock(id, data));
  }
  
  final void writeRecords() throws Exception {
    // The total starts at 12 and adds each record's length using int addition, which wraps on
    // overflow; records of 20 and 8 give 40.
    int i = 12;
    for (RtfBinaryBlock rtfBinaryBlock : this.records)
      i = (int)(i & 0xFFFFFFFFL) + (int)(rtfBinaryBlock.getLength() & 0xFFFFFFFFL); 
    this.writer.writeInt(1163416648);
    this.writer.writeInt(i);
    this.writer.writeInt(this.records.size());
    for (RtfBinaryBlock rtfBinaryBlock : this.records)
      rtfBinaryBlock.writeTo(this.writer); 
    NodeHelper.writeTrailer(this.writer, i);
  }
}
