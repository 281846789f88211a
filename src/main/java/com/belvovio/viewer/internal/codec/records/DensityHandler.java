/*
 * Decodes a PairSizeRecord: index and count as integers, then two quads. The second quad is read
 * as floats or as integers depending on hasPair(), and the result replaces headers[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.PairSizeRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.FloatQuadArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.QuadArrayReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class DensityHandler  extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      PairSizeRecord rec = new PairSizeRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);

      rec.setIndex(rdr.readInt32());
      rec.setCount(rdr.readInt32());
      // The quad read first is stored as the second size, so the stream holds the second size
      // before the first.
      rec.copySecondSizeTo(QuadArrayReader.readQuad(rdr).copy());

      // Only this last read depends on hasPair(); the fields before it are read the same way in
      // both cases.
      if (rec.hasPair()) {
        rec.copyFirstSizeTo(FloatQuadArrayReader.readFloatQuad(rdr).copy());
      }
      else  rec.copyFirstSizeTo(QuadArrayReader.readQuad(rdr).copy());
      headers[0] = rec;
      return true;
    }
}
