/*
 * Decodes a BorderRecord: an integer weight, a float thickness, then a style value that also
 * serves as the element count for the border fill array read after it. The record's flags pick one
 * of three array readers.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.BorderRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.AltSizeArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.PairArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.SizeArrayReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class GammaHandler  extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      BorderRecord rec = new BorderRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);

      rec.setWeight(rdr.readInt32());
      rec.setThickness(rdr.readSingle());
      rec.setStyle(rdr.readInt32());
      // Counts below zero or above getOffset() are rejected before any array is read. For example,
      // style 12 with getOffset() 8 throws IllegalArgumentException.
      if (rec.getStyle() < 0 || rec.getStyle() > rec.getOffset()) {
        throw new IllegalArgumentException("Invalid element count in Emf+ record.");
      }

      // Flag 11 is tested first, so it wins over flag 14. If neither is set, the array is read as
      // pairs.
      if (rec.isFlag11Set()) {
        rec.setBorderFill(SystemArray.wrap(SizeArrayReader.readSizes(
          rec.getStyle(), rdr)));
      }
      else if (rec.isFlag14Set()) {
        rec.setBorderFill(SystemArray.wrap(AltSizeArrayReader
          .readAltSizes(rec.getStyle(), rdr)));
      }
      else rec.setBorderFill(SystemArray.wrap(PairArrayReader.readPairs(
        rec.getStyle(), rdr)));
      headers[0] = rec;
      return true;
    }
}
