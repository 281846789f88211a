/*
 * Decodes a TextBoxRecord: four integers, a short array of length getRight(), optional text built
 * from those codes, a pair array, and an optional trailing point. Bits in getTop() and the value
 * of getCount() decide which optional parts are read, so the stream layout differs from record to
 * record.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.readers.ArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.PairArrayReader;
import com.belvovio.viewer.internal.codec.imaging.core.metafile.emfplus.PointReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class HeaderFlagsHandler extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      com.belvovio.viewer.internal.core.common.engine.format.records.TextBoxRecord rec
        = new com.belvovio.viewer.internal.core.common.engine.format.records.TextBoxRecord(headers[0]);

      BinaryReader rdr = new BinaryReader(stream);

      rec.setLeft(rdr.readInt32());
      rec.setTop(rdr.readInt32());
      rec.setCount(rdr.readInt32());
      rec.setRight(rdr.readInt32());
      // getRight() sizes the code array, and also the pair array unless bit 4 is set, so it is
      // bounded by getOffset() first.
      if (rec.getRight() < 0 || rec.getRight() > rec.getOffset()) {
        throw new IllegalArgumentException("Invalid element count in Emf+ record.");
      }
      rec.setCodes(ArrayReader.readShortArray(rec.getRight(), rdr));

      // bit 1 set: build the text from the codes just read
      if ((rec.getTop() & 1) == 1) {
        rec.setText(ArrayReader.encodeShorts(rec.getCodes()));
      }

      // bit 4 set: only a single pair follows
      int count = (rec.getTop() & 4) == 4 ? 1 : rec.getRight();
      rec.setPoints(PairArrayReader.readPairs(count, rdr));

      // Any other count, including 0, reads no trailing point.
      if (rec.getCount() == 1) {
        rec.setStyle(PointReader.readPoint(rdr));
      }

      headers[0] = rec;
      return true;
    }
}
