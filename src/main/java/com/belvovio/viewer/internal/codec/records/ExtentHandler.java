/*
 * Reads a MarginRecord: an integer style, two single-precision floats for top and bottom, then a
 * margin color quad whose reader depends on flag 14. The record is then stored back into
 * headers[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.MarginRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.FloatQuadArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.QuadArrayReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class ExtentHandler  extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      MarginRecord rec = new MarginRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);

      rec.setMarginStyle(rdr.readInt32());
      rec.setTop(rdr.readSingle());
      rec.setBottom(rdr.readSingle());

      // When flag 14 is set the float quad reader is used, and when it is clear the integer one is
      // used. Both paths end in copyMarginColor, so the record always gets a color.
      if (rec.isFlag14Set()) {
        rec.copyMarginColor(FloatQuadArrayReader.readFloatQuad(rdr).copy());
      }
      else rec.copyMarginColor(QuadArrayReader.readQuad(rdr).copy());
      headers[0] = rec;
      return true;
    }
}
