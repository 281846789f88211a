/*
 * Decodes a StrokeRecord: an integer style, then an integer width that is used as the number of
 * quads in the stroke fill. Those quads are read in float or integer form depending on flag 14,
 * and the result replaces headers[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.StrokeRecord;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.FloatQuadArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.QuadArrayReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class ThresholdHandler  extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      StrokeRecord rec = new StrokeRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);
      rec.setStrokeStyle(rdr.readInt32());
      // The width value is also the quad count, so a width of 4 reads four quads.
      rec.setStrokeWidth(rdr.readInt32());

      // When the flag is set float quads are read, and when it is clear integer quads are read.
      // Both are wrapped with SystemArray.wrap.
      if (rec.isFlag14Set()) {
        rec.setStrokeFill(SystemArray.wrap(FloatQuadArrayReader.readFloatQuads(
          rec.getStrokeWidth(), rdr)));
      }
      else  rec.setStrokeFill(SystemArray.wrap(QuadArrayReader.readQuads(
          rec.getStrokeWidth(), rdr)));
      headers[0] = rec;
      return true;
    }
}
