/*
 * Reads a byte array one step at a time through a single position cursor that every read method
 * shares. Each peek or read first checks the cursor against the array and throws
 * IndexOutOfRangeException2 once it reaches the end, so callers should test hasRemaining before
 * reading.
 */
package com.belvovio.viewer.internal.pdf.tokens;

import com.belvovio.viewer.internal.exceptions2.IndexOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ByteReader {
  /**
   * Kept as a long but cast to int for every array access.
   */
  private long position = 0L;
  private byte[] data;
  
  public ByteReader(byte[] source) {
    this.data = source;
    this.position = 0L;
  }
  
  public long remaining() {
    return this.data.length - this.position;
  }
  
  public boolean hasRemaining() {
    return remaining() > 0L;
  }
  
  public int peekByte() {
    checkBounds(); 
    // Masks the byte to 0..255, while readByte returns the signed byte; for example 0xFE peeks as
    // 254 but reads as -2.
    return this.data[(int)this.position] & 0xFF;
  }
  
  public byte readByte() {
    checkBounds(); 
    return this.data[(int)(this.position++)];
  }
  
  public char readChar() {
    checkBounds(); 
    return HandleConverter.toChar(Byte.valueOf(this.data[(int)(this.position++)]));
  }
  
  // Copies the bytes as chars without moving the position
  public char[] readChars(int len) {
    checkBounds();
    if (len > remaining()) {
      throw new IndexOutOfRangeException2(Strings.format("Can not take {0} bytes from source", new Object[] { Integer.valueOf(len) })); 
    } 
    char[] retVal = new char[len];
    int j = 0;
    int i = (int)this.position;
    for (int last = (int)(this.position + len); i < last; i++, j++)
      retVal[j] = (char)(this.data[i] & 0xFF); 
    return retVal;
  }
  
  private void checkBounds() {
    if (this.position >= 0L && this.position < this.data.length)
      return; 
    throw new IndexOutOfRangeException2("Can not peek data. Out of bounds");
  }
}
