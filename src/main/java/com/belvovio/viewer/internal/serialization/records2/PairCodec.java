/*
 * Reads and writes an OriginRecord as two ints.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.OriginRecord;

public final class PairCodec {
  public static OriginRecord readPair(InputStreamReader2 reader) {
    OriginRecord record = new OriginRecord();
    // X is read before Y, the same order writePair writes them, so a written pair reads back
    // unchanged.
    record.setOriginX(reader.readInt());
    record.setOriginY(reader.readInt());
    return record;
  }

  public static void writePair(BinaryWriter writer, OriginRecord record) {
    writer.writeInt(record.getOriginX());
    writer.writeInt(record.getOriginY());
  }
}
