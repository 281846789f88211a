/*
 * Parses one length-prefixed block from a DataReader in one of two layouts. readHeader takes a
 * 32-bit length counted in 16-bit words followed by a 16-bit type, and readBlock takes a 32-bit
 * type followed by a 32-bit byte length. Both check the declared size against the bytes left in
 * the stream before reading the payload into data. readBlock marks a bad block empty by setting
 * type to 0 instead of throwing. For type 70 it also compares the payload's second 32-bit integer
 * with a constant to set hasFontMagic.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.io.ByteBuffer2;
import com.belvovio.viewer.internal.thirdparty.documents.visio.system.runtime.io.DataReader;

public class EmbeddedFontBlock
{
  private long length;
  private int dataSize;
  private int type;
  private byte[] data;
  private DataReader embeddedReader;
  private boolean hasFontMagic = false;

  public void readHeader(DataReader reader) throws Exception
  {
    this.length = reader.readUInt32();
    this.type = (reader.readUInt16() & 0xFFFF);
    // length counts 16-bit words including the header
    long size = ((this.length & 0xFFFFFFFFL) - 3L) * 2L;
    long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
    if (size < 0L || size > remaining) {
      throw new IllegalStateException("Invalid block length.");
    }
    this.dataSize = (int)size;
    this.data = reader.readBytes(this.dataSize);
  }

  public void readBlock(DataReader reader) throws Exception
  {
    // With fewer than 8 bytes left there is no room for the type and length, so the block is
    // marked empty rather than read past the end.
    if (reader.getBaseStream().getPosition() + 8L > reader.getBaseStream().getLength()) {
      this.type = 0;
      return;
    }
    this.type = (int)(reader.readUInt32() & 0xFFFFFFFFL);
    this.length = reader.readUInt32();
    // The length includes its own 8-byte header, so 20 means 12 payload bytes, and anything under
    // 8 is treated as empty.
    if ((this.length & 0xFFFFFFFFL) < 8L) {
      this.type = 0;
      return;
    }
    if ((this.length & 0xFFFFFFFFL) - 8L > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition()) {
      this.type = 0;
      return;
    }
    this.dataSize = (int)((this.length & 0xFFFFFFFFL) - 8L);
    if (this.dataSize > 0) {
      this.data = reader.readBytes(this.dataSize);
      if (getType() == 70) {
        ByteBuffer2 buffer = new ByteBuffer2();
        buffer.write(this.data, 0, getDataSize());
        // Writing leaves the position after the copied bytes, so stepping back by dataSize points
        // the reader at the start of the payload.
        buffer.setPosition(buffer.getPosition() - getDataSize());
        this.embeddedReader = new DataReader(buffer);
        // The first integer is skipped, and only the second is compared.
        this.embeddedReader.readInt32();
        this.hasFontMagic = (this.embeddedReader.readInt32() == 726027589);
      }
    }
  }

  public boolean isEmpty() {
    return this.type == 0;
  }

  public boolean hasFontMagic() {
    return this.hasFontMagic;
  }

  public int getDataSize() {
    return this.dataSize;
  }

  public int getType() {
    return this.type;
  }

  public byte[] getData() {
    return this.data;
  }
}
