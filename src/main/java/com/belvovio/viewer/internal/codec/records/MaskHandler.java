/*
 * Reads a ParagraphRecord: an integer alignment, then an indent color quad. The quad is read in
 * float form when flag 14 is set and in integer form otherwise, and the record replaces
 * headers[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.ParagraphRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.FloatQuadArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.QuadArrayReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class MaskHandler  extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      ParagraphRecord rec = new ParagraphRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);

      rec.setAlignment(rdr.readInt32());
      // Alignment is read first on both paths; only the color read depends on the flag.
      if (rec.isFlag14Set()) {
        rec.copyIndentColor(FloatQuadArrayReader.readFloatQuad(rdr).copy());
      }
      else rec.copyIndentColor(QuadArrayReader.readQuad(rdr).copy());
      headers[0] = rec;
      return true;
    }
}
