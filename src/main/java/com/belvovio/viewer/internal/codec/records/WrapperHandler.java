/*
 * Wraps the header in a StrictByteRecord without touching the stream, so its position is
 * unchanged, and places the wrapper in headers[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.StrictByteRecord;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;

public class WrapperHandler  extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      // The caller gets the wrapper back through slot 0, and the method returns true on every
      // call.
      headers[0] = new StrictByteRecord(headers[0]);
      return true;
    }
}
