/*
 * Copies data between primitive arrays, with offsets and counts mostly in bytes rather than
 * elements. copy unwraps SystemArray values and hands them to copyGeneric, which validates, finds
 * each side's buffer type and element size, and uses System.arraycopy when both sides share a type
 * and are byte arrays or are aligned to whole elements. Otherwise it moves one byte at a time
 * through ArrayBuffer byte views and flushes the destination. The typed helpers divide byte
 * offsets by element size, and the byte/number helpers reinterpret data through little-endian
 * ByteBuffer views.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.conversion.ArrayBuffer;
import com.belvovio.viewer.internal.conversion.ArrayBuffer.ChannelBufferType;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteRecord
{
  public static void copy(SystemArray src, int srcOffset
    , SystemArray dst, int dstOffset, int count)
  {
    copyGeneric(
      SystemArray.unwrap(src),
      srcOffset,
      SystemArray.unwrap(dst),
      dstOffset,
      count);
  }
  public static void copyGeneric(Object src, int srcOffset
    , Object dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    // Element class and buffer type decide both the fast path and the element size used to turn
    // byte offsets into indexes.
    ChannelBufferType srcType = ArrayBuffer.getBufferType(ArrayBuffer.getElementClass(
      src));
    ChannelBufferType dstType = ArrayBuffer.getBufferType(ArrayBuffer.getElementClass(
      dst));

    int srcSize = ArrayBuffer.sizeOf(
      srcType);
    int dstSize = ArrayBuffer.sizeOf(
      dstType);

    if (srcType.equals(dstType))
    {
      // Byte arrays have size 1, so any offset and count is already a whole element and no
      // alignment test is needed.
      if (srcType.equals(ChannelBufferType.ByteObject)
        || srcType.equals(ChannelBufferType.BytePrimitive))
      {
        copyByElementSize(
          src, srcOffset, dst, dstOffset, count, srcSize);
        return;
      }

      // All four values must be multiples of the element size so the divisions in
      // copyByElementSize lose nothing; for int arrays with srcOffset 6, 6 % 4 is 2, so the copy
      // takes the byte-wise path below.
      boolean canSameTypeCopy = 
        srcOffset % srcSize == 0 
        && dstOffset % dstSize == 0
        && count % srcSize == 0
        && count % dstSize == 0
        ;

      if (canSameTypeCopy)
      {
        copyByElementSize(
          src, srcOffset, dst, dstOffset, count, srcSize);
        return;
      }
    }

    // Both views span count bytes from the requested offsets, so mixed element types can be copied
    // byte by byte.
    ArrayBuffer srcBuffer = ArrayBuffer.create(
      src,
      srcOffset,
      count,
      srcType,
      srcSize
      );
    ArrayBuffer dstBuffer = ArrayBuffer.create(
      dst,
      dstOffset,
      count,
      dstType,
      dstSize
      );

    ByteBuffer srcBytes = srcBuffer.getByteBuffer();
    ByteBuffer dstBytes = dstBuffer.getByteBuffer();

    // Positions are taken relative to the offset each buffer reports, so reading and writing start
    // at the requested bytes even if a view begins elsewhere.
    dstBytes.position(dstOffset - dstBuffer.getOffset());
    srcBytes.position(srcOffset - srcBuffer.getOffset());

    for (int i = 0; i < count; i++)
    {
      dstBytes.put(srcBytes.get());
    }

    // Only the destination was written, so only it is flushed, once, after every byte has been
    // put.
    dstBuffer.flush();
  }

  public static void copyBytes(byte[] src, int srcOffset
    , byte[] dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    System.arraycopy(
      src, srcOffset, dst, dstOffset, count);
  }

  public static void copyChars(char[] src, int srcOffset
    , char[] dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    // Offsets and count are byte values, halved into char indexes; srcOffset 4 and count 6 copy 3
    // chars starting at index 2.
    System.arraycopy(
      src, srcOffset / 2, dst, dstOffset / 2, count / 2);
  }

  public static void copyInts(int[] src, int srcOffset
    , int[] dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    // Byte values become int indexes by dividing by 4; srcOffset 8 and count 12 copy 3 ints from
    // index 2, and any remainder is dropped.
    System.arraycopy(
      src, srcOffset / 4, dst, dstOffset / 4, count / 4);
  }

  public static void copyDoubles(double[] src, int srcOffset
    , double[] dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    System.arraycopy(
      src, srcOffset / 8, dst, dstOffset / 8, count / 8);
  }

  private static void validateCopyArguments(Object src
    , int srcOffset, Object dst, int dstOffset, int count)
  {
    if (src == null)
    {
      throw new ArgumentNullException3("src");
    }

    if (dst == null)
    {
      throw new ArgumentNullException3("dst");
    }

    if (srcOffset < 0)
    {
      throw new ArgumentOutOfRangeException2(
        "srcOffset",
        "Non-negative number required.");
    }

    if (dstOffset < 0)
    {
      throw new ArgumentOutOfRangeException2(
        "dstOffset",
        "Non-negative number required.");
    }

    if (count < 0)
    {
      throw new ArgumentOutOfRangeException2(
        "count",
        "Non-negative number required.");
    }

    if (count == 0)
    {
      return;
    }
  }

  /**
   * Checks both ranges before System.arraycopy, then turns byte offsets and count into element
   * indexes with elementSize.
   */
  private static void copyByElementSize(Object src, int srcOffset
    , Object dst, int dstOffset, int count, int elementSize)
  {
    ArrayBuffer.checkRange(
      src, srcOffset, count, elementSize);
    ArrayBuffer.checkRange(
      dst, dstOffset, count, elementSize);

    System.arraycopy(
      src, srcOffset / elementSize, dst, dstOffset / elementSize, count / elementSize);
  }

  /**
   * Returns the total size in bytes of the array's elements and turns the -1 from elementSizeOf
   * into an exception for non-primitive arrays.
   */
  public static int sizeInBytes(SystemArray array)
  {
    if (array == null)
    {
      throw new ArgumentNullException3("array");
    }

    int size = elementSizeOf(
      array);
    if (size < 0)
    {
      throw new ArgumentException2("Object must be an array of primitives.");
    }

    return size;
  }

  private static int elementSizeOf(SystemArray array)
  {
    Class type = SystemArray.unwrap(array).getClass();
    // Walks down nested array types to the innermost component, so an int[][] is classified by
    // int.
    while (type.isArray())
    {
      type = type.getComponentType();
    }

    ChannelBufferType typeCode = ArrayBuffer.getBufferType(
      type);
    if (typeCode == ChannelBufferType.Object)
    {
      return -1;
    }

    // The length is that of the outer array, multiplied by the innermost element size.
    return array.getLength() * ArrayBuffer.sizeOf(typeCode);
  }

  public static void copyBytesToShorts(byte[] src, int srcOffset
    , short[] dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    // Reads from srcOffset to the end of src as little-endian shorts; count is in bytes but
    // dstOffset is a short index, so count 6 fills 3 shorts and bytes 01 00 become 1, while an odd
    // count such as 5 still gives 2.
    ByteBuffer.wrap(src, srcOffset, src.length - srcOffset)
      .order(ByteOrder.LITTLE_ENDIAN)
      .asShortBuffer()
      .get(dst, dstOffset, count / 2);
  }

  public static void copyBytesToInts(byte[] src, int srcOffset
    , int[] dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    // Same scheme with 4-byte ints, so count 8 fills 2 ints starting at index dstOffset.
    ByteBuffer.wrap(src, srcOffset, src.length - srcOffset)
      .order(ByteOrder.LITTLE_ENDIAN)
      .asIntBuffer()
      .get(dst, dstOffset, count / 4);
  }

  public static void copyBytesToFloats(byte[] src, int srcOffset
    , float[] dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    ByteBuffer.wrap(src, srcOffset, src.length - srcOffset)
      .order(ByteOrder.LITTLE_ENDIAN)
      .asFloatBuffer()
      .get(dst, dstOffset, count / 4);
  }

  public static void copyBytesToDoubles(byte[] src, int srcOffset
    , double[] dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    ByteBuffer.wrap(src, srcOffset, src.length - srcOffset)
      .order(ByteOrder.LITTLE_ENDIAN)
      .asDoubleBuffer()
      .get(dst, dstOffset, count / 8);
  }

  public static void copyShortsToBytes(short[] src, int srcOffset
    , byte[] dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    // Writes into a count-byte window of dst starting at dstOffset; srcOffset here is a short
    // index and count / 2 shorts are written little-endian.
    ByteBuffer.wrap(dst, dstOffset, count)
      .order(ByteOrder.LITTLE_ENDIAN)
      .asShortBuffer()
      .put(src, srcOffset, count / 2);
  }

  public static void copyIntsToBytes(int[] src, int srcOffset
    , byte[] dst, int dstOffset, int count)
  {
    // Writes count / 4 ints, starting at index srcOffset, little-endian into count bytes of dst
    // from dstOffset.
    ByteBuffer.wrap(dst, dstOffset, count)
      .order(ByteOrder.LITTLE_ENDIAN)
      .asIntBuffer()
      .put(src, srcOffset, count / 4);
  }

  public static void copyFloatsToBytes(float[] src, int srcOffset
    , byte[] dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    ByteBuffer.wrap(dst, dstOffset, count)
      .order(ByteOrder.LITTLE_ENDIAN)
      .asFloatBuffer()
      .put(src, srcOffset, count / 4);
  }

  public static void copyDoublesToBytes(double[] src, int srcOffset
    , byte[] dst, int dstOffset, int count)
  {
    validateCopyArguments(
      src, srcOffset, dst, dstOffset, count);

    // count / 8 doubles from index srcOffset fill the count-byte window, so count 16 writes 2
    // doubles.
    ByteBuffer.wrap(dst, dstOffset, count)
      .order(ByteOrder.LITTLE_ENDIAN)
      .asDoubleBuffer()
      .put(src, srcOffset, count / 8);
  }
}
