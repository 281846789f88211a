/*
 * Reads record type 0x47 as a bounds rectangle, one integer and a region payload. On playback it
 * selects that integer as a resource and adds the payload as another resource. Both calls are
 * wrapped in a saveState and restoreState(-1) pair on the recorder.
 */
package com.belvovio.viewer.internal.imaging.vector.emf.core.records;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ShapeRegions;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.awt.Rectangle;
import java.io.IOException;

public final class ClipPathRecord extends RecordParser {

  Rectangle bounds;
  int value;
  ShapeRegions payload;

  @Override
  public void readData(byte[] data, int offset, int dataSize) throws StreamException, IOException {
    // The rectangle takes four ints, 16 bytes, so the offset moves past it before the next field
    // is read.
    bounds = ByteReader.readRectInt(data, offset); // Bounds
    offset += 16;

    // four bytes not used here
    offset += 4;

    value = ByteReader.readInt(data, offset);
    offset += 4;

    payload = new ShapeRegions();
    // readRegions returns the number of bytes it consumed, and that count moves offset past the
    // payload.
    offset += payload.readRegions(data, offset);
  }

  @Override
  public int getType() {
    return 0x47;
  }

  @Override
  protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int playCount) throws StreamException {
    // The state is saved before the select and add calls and restored right after them, in that
    // order. The meaning of -1 is left to the recorder.
    graphics.saveState();
    graphics.selectResource(value);
    graphics.addResource(payload);
    graphics.restoreState(-1);
  }


}
