/*
 * Decodes an ImageFillRecord: an integer read into the image index, then that many quads, in float
 * or integer form depending on flag 14, wrapped as the image fill. The result replaces headers[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.ImageFillRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.FloatQuadArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.QuadArrayReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class OffsetHandler  extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      ImageFillRecord rec = new ImageFillRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);

      // The value read here is also the quad count, so a value of 3 reads three quads of the form
      // the flag selects.
      rec.setImageIndex(rdr.readInt32());
      // When flag 14 is set float quads are read, and when it is clear integer quads are read.
      // Both results are wrapped with SystemArray.wrap.
      if (rec.isFlag14Set()) {
        rec.setImageFill(SystemArray.wrap(FloatQuadArrayReader.readFloatQuads(
          rec.getImageIndex(), rdr)));
      }
      else rec.setImageFill(SystemArray.wrap(QuadArrayReader.readQuads(
          rec.getImageIndex(), rdr)));
      headers[0] = rec;
      return true;
    }
}
