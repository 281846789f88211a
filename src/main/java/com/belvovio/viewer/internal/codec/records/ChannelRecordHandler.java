/*
 * Decodes a PathSegmentRecord in this order: two integers, a quad, then an element count that
 * sizes a trailing brush array. The record's flags choose which element reader fills that array,
 * and the finished record replaces headers[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.PathSegmentRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.AltSizeArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.PairArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.QuadArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.SizeArrayReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class ChannelRecordHandler extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      PathSegmentRecord rec = new PathSegmentRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);

      rec.setIndex(rdr.readInt32());
      rec.setWidth(rdr.readInt32());
      rec.setMatrix(QuadArrayReader.readQuad(rdr).copy());
      rec.setHeight(rdr.readInt32());
      // The count is checked against getOffset() before any array is read. A negative count, or
      // one above that bound (for example 50 when getOffset() is 40), throws instead of reading.
      if (rec.getHeight() < 0 || rec.getHeight() > rec.getOffset()) {
        throw new IllegalArgumentException("Invalid element count in Emf+ record.");
      }

      // Flag 11 is tested first, so if both flags are set only the size reader runs. With neither
      // flag set, the pair reader is used.
      if (rec.isFlag11Set()) {
        rec.setBrush(SystemArray.wrap(SizeArrayReader.readSizes(rec.getHeight(),
          rdr)));
      }
      else if (rec.isFlag14Set()) {
        rec.setBrush(SystemArray.wrap(AltSizeArrayReader.readAltSizes(
          rec.getHeight(), rdr)));
      }
      else rec.setBrush(SystemArray.wrap(PairArrayReader.readPairs(
        rec.getHeight(), rdr)));
      headers[0] = rec;
      return true;
    }
}
