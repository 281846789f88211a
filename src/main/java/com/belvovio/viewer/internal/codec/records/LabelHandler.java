/*
 * Builds a SpacingRecord from the header, fills its spacing with one 32-bit integer from the
 * stream, puts it back in headers[0], and returns true.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.SpacingRecord;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class LabelHandler extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      SpacingRecord rec = new SpacingRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);
      rec.setSpacing(rdr.readInt32());
      // Callers read the replaced slot, not the original header object.
      headers[0] = rec;
      return true;
    }
}
