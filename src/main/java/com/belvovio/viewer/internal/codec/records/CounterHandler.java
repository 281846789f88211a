/*
 * Turns the header into an IntValueRecord carrying one 32-bit integer read from the stream, stores
 * it back in headers[0], and returns true on every path.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.IntValueRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class CounterHandler extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      IntValueRecord rec = new IntValueRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);
      rec.setValue(rdr.readInt32());
      // Replacing the generic header means later stages see the typed record in the same slot.
      headers[0] = rec;
      return true;
    }
}
