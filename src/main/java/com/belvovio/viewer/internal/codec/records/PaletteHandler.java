/*
 * Decodes a FillRecord whose single integer value is both stored and used as the element count of
 * the fill array that follows. The record's flags choose among the size, alternate size and pair
 * readers, and the result replaces headers[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.FillRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.AltSizeArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.PairArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.SizeArrayReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class PaletteHandler  extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      FillRecord rec = new FillRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);

      rec.setValue(rdr.readInt32());
      // This check runs before any array is read. For example, when getOffset() is 64, values 0
      // through 64 are accepted and 65 throws.
      if (rec.getValue() < 0 || rec.getValue() > rec.getOffset()) {
        throw new IllegalArgumentException("Invalid element count in Emf+ record.");
      }

      // Flag 11 is tested before flag 14, so a record with both flags set is read with the size
      // reader.
      if (rec.isFlag11Set()) {
        rec.setFill(SystemArray.wrap(SizeArrayReader.readSizes(rec.getValue(),
          rdr)));
      }
      else if (rec.isFlag14Set()) {
        rec.setFill(SystemArray.wrap(AltSizeArrayReader.readAltSizes(
          rec.getValue(), rdr)));
      }
      else rec.setFill(SystemArray.wrap(PairArrayReader.readPairs(rec.getValue(),
        rdr)));
      headers[0] = rec;
      return true;
    }
}
