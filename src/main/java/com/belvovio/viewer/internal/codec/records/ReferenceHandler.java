/*
 * Builds a ShadowRecord whose shadow offset is one point read from the stream by PointReader, then
 * stores it in headers[0]. Nothing else is read from the stream.
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.codec.imaging.core.metafile.emfplus.PointReader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public class ReferenceHandler  extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      com.belvovio.viewer.internal.core.common.engine.format.records.ShadowRecord rec
              = new com.belvovio.viewer.internal.core.common.engine.format.records.ShadowRecord(
                headers[0]
              );
      // The BinaryReader is created only for this single read and is not kept.
      rec.setShadowOffset(PointReader.readPoint(new BinaryReader(stream)));
      headers[0] = rec;
      return true;
    }
}
