/*
 * Builds a LineWidthRecord from the incoming header, reads one 32-bit integer from the stream as
 * its width, and puts it into headers[0] in place of the generic header.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.LineWidthRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class AlphaHandler extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      LineWidthRecord rec = new LineWidthRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);
      rec.setWidth(rdr.readInt32());
      // headers works as an out-parameter, and callers pick up the typed record from slot 0.
      headers[0] = rec;
      return true;
    }
}
