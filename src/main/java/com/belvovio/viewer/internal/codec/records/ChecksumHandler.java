/*
 * Decodes a FontRecord2 from fixed fields, a string and whatever bytes remain in the record. The
 * remainder is measured from the stream position taken before the first read.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.FontRecord2;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.readers.ArrayReader;
import com.belvovio.viewer.internal.c.a.e.a.emfplus.QuadArrayReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class ChecksumHandler  extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      FontRecord2 rec = new FontRecord2(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);
      // This is captured before any field is read, so the consumed byte count below covers every
      // field.
      long position = stream.getPosition();

      rec.setFontId(rdr.readInt32());
      rec.setFontSize(rdr.readInt32());
      rec.setFontStyle(rdr.readInt32());
      rec.copyFontColor(QuadArrayReader.readQuad(rdr).copy());
      // The value just stored by setFontStyle is passed as the string length argument, so these
      // reads must stay in this order.
      rec.setFontName(ArrayReader.readString(rec.getFontStyle(), rdr));
      // the bytes left in the record after the fields read above
      int length = rec.getOffset() - (int)(stream.getPosition() - position);
      if (length < 0) {
        // On failure headers[0] is left untouched. For example, getOffset() 100 with 110 bytes
        // consumed gives -10 and returns false.
        return false;
      }
      // For example, getOffset() 100 with 70 bytes consumed reads the last 30 bytes as font data.
      rec.setFontData(rdr.readBytes(length));
      headers[0] = rec;
      return true;
    }
}
