/*
 * Reads four 32-bit integers in a fixed order into a ColorRecord. The first goes to the marker of
 * a new ControlInfo and the next three to red, green and blue, and the record then replaces
 * headers[0].
 */
package com.belvovio.viewer.internal.codec.records;

import com.belvovio.viewer.internal.c.a.e.a.structures.ControlInfo;
import com.belvovio.viewer.internal.emfplus.records2.RecordParser;
import com.belvovio.viewer.internal.core.common.engine.format.records.ColorRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.codec.imaging.core.system.io.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public final class ContextHandler extends RecordParser {
    @Override
    public boolean execute(RecordHeader[] headers, SeekableStream stream) {
      ColorRecord rec = new ColorRecord(headers[0]);
      BinaryReader rdr = new BinaryReader(stream);
      // The ControlInfo has to be attached first, because the next line reaches it through
      // getColorSpace() to set the marker.
      rec.setColorSpace(new ControlInfo());
      rec.getColorSpace().setMarker(rdr.readInt32());
      rec.setRed(rdr.readInt32());
      rec.setGreen(rdr.readInt32());
      rec.setBlue(rdr.readInt32());
      headers[0] = rec;
      return true;
    }
}
