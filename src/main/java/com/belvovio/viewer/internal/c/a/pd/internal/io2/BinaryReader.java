/*
 * Wraps a lower-level binary reader over a Stream and returns multi-byte values with their byte
 * order swapped relative to that reader. Integer reads pass the wrapped reader's value through
 * BitUtils swap helpers, while float and char reads take the raw bytes, reverse them and convert
 * them with BitConverter2. Single-byte, boolean, char-array and raw byte reads pass straight
 * through unchanged. Every read goes through the one wrapped reader, so reads advance the same
 * stream position in the order they are called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.UncheckedConversion;

/**
 * Defines convenient read methods for all primitive types.
 * Byte order is swapped from the default one.
 */
public class BinaryReader
{
  private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader source;

  /**
   * Leaves source null, so an instance made here cannot read until source is set.
   */
  private BinaryReader()
  {
  }

  public BinaryReader(final Stream input)
  {
    source = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader(input);
  }

  public Stream  getBaseStream()
  {
    return source.getBaseStream();
  }

  public int  readInt()
  {
    return BitUtils.swapInt32(source.readInt32());
  }

  @UncheckedConversion(enabled = false)
  public long  readLong()
  {
    return BitUtils.swapBytesLong(source.readInt64());
  }

  public short  readShort()
  {
    return BitUtils.swapInt16(source.readInt16());
  }

  @UncheckedConversion(enabled = false)
  public int  readUInt()
  {
    return BitUtils.swapUInt16(source.readUInt16());
  }

  public float  readFloat()
  {
    // The four bytes are reversed in place before BitConverter2 converts them, which gives the
    // same swapped order the integer reads use.
    byte[] bytes = this.readBytes(4);
    ArrayUtil.reverse(ArrayUtil.wrap(bytes));

    return BitConverter2.toSingle(bytes, 0);
  }

  public boolean  readBoolean()
  {
    return source.readBoolean();
  }

  public char  readChar()
  {
    byte[] bytes = this.readBytes(2);
    ArrayUtil.reverse(ArrayUtil.wrap(bytes));

    return BitConverter2.toChar(bytes, 0);
  }

  public char[] readChars(final int len)
  {
    return source.readChars(len);
  }

  public byte  readByte()
  {
    return source.readByte();
  }

  public byte[] readBytes(final int len)
  {
    return source.readBytes(len);
  }

  public int  read(final byte[] buffer, final int index, final int count)
  {
    return source.read(buffer, index, count);
  }

  /**
   * Reads allocated byte data as an array of chars (no explicit conversion being made).
   */
  public char[]  readByteChars(final int length)
  {
    final char[]  result = new char[length];
    for (int i = 0; i < result.length; ++i)
    {
      // Masking with 0xff widens a byte such as -1 to char 255 instead of a sign-extended value; a
      // length of 0 reads nothing and returns an empty array.
      result[i] = (char) (source.readByte() & 0xff);
    }
    return result;
  }
}
