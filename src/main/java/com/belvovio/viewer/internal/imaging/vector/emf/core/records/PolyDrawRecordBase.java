/*
 * Reads a bounds rectangle, an integer, two floats and a counted list of ExtTextRecord entries. On
 * playback, drawTextRuns receives all of them together with the metafile. Subclasses decide
 * through isWideCoords how each entry reads its coordinates.
 */
package com.belvovio.viewer.internal.imaging.vector.emf.core.records;

import com.belvovio.viewer.internal.bitmap.ExtTextRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.awt.Rectangle;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class PolyDrawRecordBase extends RecordParser {

  Rectangle bounds;
  int value;
  float floatX;
  float floatY;
  ExtTextRecord[] segments;

  @Override
  public void readData(byte[] data, int offset, int dataSize) throws StreamException, IOException {
    bounds = ByteReader.readRectInt(data, offset);
    offset += 16;

    value = ByteReader.readInt(data, offset);
    offset += 4;

    // The two floats are read little-endian from the 8 bytes after the integer. Reading them
    // through the wrapped buffer does not move offset, so offset is advanced by 8 by hand.
    ByteBuffer buffer = ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
    floatX = buffer.getFloat();
    floatY = buffer.getFloat();
    offset += 8;
    int count = ByteReader.readInt(data, offset);
    offset += 4;

    segments = new ExtTextRecord[count];
    for (int i = 0; i < count; i++) {
      segments[i] = new ExtTextRecord();
      // Each entry returns the number of bytes it consumed, which moves offset to the next entry.
      // The -8 and the wide flag are passed to read as they are.
      offset += segments[i].read(data, offset, -8, isWideCoords());
    }
  }

  @Override
  protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int playCount) throws StreamException {
    graphics.drawTextRuns(metafile, segments, value, floatX, floatY);
  }

  /**
   * The returned flag goes straight into every ExtTextRecord.read call in readData.
   */
  protected abstract boolean isWideCoords();
}
