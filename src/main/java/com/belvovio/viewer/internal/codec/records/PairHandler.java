/*
 * Decodes a DashRecord: an integer style, then an integer dash length that serves as the element
 * count of the dash fill array read next. Flag 14 selects the alternate size reader; otherwise
 * pairs are read, and the result replaces headers[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.DashRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.AltSizeArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.PairArrayReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class PairHandler  extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      DashRecord rec = new DashRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);

      rec.setDashStyle(rdr.readInt32());
      rec.setDashLength(rdr.readInt32());
      // The count is kept within 0 to getOffset() before reading. For example, a length of -1
      // throws IllegalArgumentException and no array is read.
      if (rec.getDashLength() < 0 || rec.getDashLength() > rec.getOffset()) {
        throw new IllegalArgumentException("Invalid element count in Emf+ record.");
      }

      // Only two readers apply here, and flag 11 is not consulted.
      if (rec.isFlag14Set()) {
        rec.setDashFill(SystemArray.wrap(AltSizeArrayReader.readAltSizes(
          rec.getDashLength(), rdr)));
      }
      else rec.setDashFill(SystemArray.wrap(PairArrayReader.readPairs(
        rec.getDashLength(), rdr)));
      headers[0] = rec;
      return true;
    }
}
