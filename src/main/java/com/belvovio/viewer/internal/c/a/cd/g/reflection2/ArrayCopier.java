package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ported.runtime.dotnet.system.helpers.PrimitiveArrays;

import java.nio.ByteBuffer;

// Provides array copying utilities.
public class ArrayCopier {
  
  /**
   * Copies count bytes from src, starting at srcOffset, to dst, starting at
   * dstOffset. Offsets and count are in bytes.
   */
  public static void copy(ArrayUtils2 src, int srcOffset,
      ArrayUtils2 dst, int dstOffset, int count) {
    // Check argument validity.
    if (src == null)
      throw new ArgumentNullException2("src");
    if (dst == null)
      throw new ArgumentNullException2("dst");
    if (srcOffset < 0)
      throw new ArgumentOutOfRangeException2("srcOffset", "Non-negative number required.");
    if (dstOffset < 0)
      throw new ArgumentOutOfRangeException2("dstOffset", "Non-negative number required.");
    if (count < 0)
      throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
    // A zero count returns after the argument checks, before either array is inspected.
    if (count == 0)
      return;

    Object a1 = ArrayUtils2.getArray(src);
    Object a2 = ArrayUtils2.getArray(dst);
    PrimitiveArrays.ElementKind t1 = PrimitiveArrays.kindOf(PrimitiveArrays.elementClass(a1));
    PrimitiveArrays.ElementKind t2 = PrimitiveArrays.kindOf(PrimitiveArrays.elementClass(a2));
    int w1 = PrimitiveArrays.sizeOf(t1);
    int w2 = PrimitiveArrays.sizeOf(t2);

    // Block copying is possible only when both arrays hold the same element kind.
    if (t1.equals(t2)) {
      // We can use block copying if t1 == t2 under one of the following
      // conditions:
      // (1) t1 = Byte
      // (2) arguments are word aligned and the number of bytes to copy is a
      // multiple of both w1 and w2

      if (t1.equals(PrimitiveArrays.ElementKind.ByteObject) || t1.equals(PrimitiveArrays.ElementKind.BytePrimitive)) {
        // Byte arrays always qualify, because every byte offset is an element boundary.
        copyBlock(a1, srcOffset, a2, dstOffset, count, w1);
        return;
      } else if (srcOffset % w1 == 0 &&
          dstOffset % w2 == 0 &&
          count % w1 == 0 &&
          count % w2 == 0) {
        // Example with int arrays: srcOffset 8, dstOffset 4 and count 12 copy 3 elements from
        // index 2 to index 1.
        copyBlock(a1, srcOffset, a2, dstOffset, count, w1);
        return;
      }
    }

    // If we have made it this far, we will have to do some offset calculations.
    PrimitiveArrays s1 = PrimitiveArrays.wrap(a1, srcOffset, count, t1, w1);
    // Mixed kinds or unaligned offsets go through byte buffers over both arrays, one byte at a
    // time.
    PrimitiveArrays s2 = PrimitiveArrays.wrap(a2, dstOffset, count, t2, w2);
    ByteBuffer db1 = s1.getBuffer();
    ByteBuffer db2 = s2.getBuffer();
    // Buffer positions are relative to each wrapped window's start, so the window offset is
    // subtracted from the byte offset.
    db2.position(dstOffset - s2.getOffset());
    db1.position(srcOffset - s1.getOffset());

    for (int i = 0; i < count; i++) {
      db2.put(db1.get());
    }

    // Write the buffered bytes back to the destination array
    s2.writeBack();
  }

  /**
   * Copies a block of bytes from one primitive array to another.
   * 
   * @param src
   *            - the source array
   * @param srcOffset
   *            - the source offset
   * @param dst
   *            - the destination array
   * @param dstOffset
   *            - the destination offset
   * @param count
   *            - the number of bytes to copy
   * @param typeLen
   *            - the true element length
   */
  private static void copyBlock(Object src, int srcOffset, Object dst,
      int dstOffset, int count, int typeLen) {
    // Both ranges are checked before any element is copied.
    PrimitiveArrays.checkRange(src, srcOffset, count, typeLen);
    PrimitiveArrays.checkRange(dst, dstOffset, count, typeLen);
    // System.arraycopy also handles src and dst being the same array with overlapping ranges.
    System.arraycopy(src, srcOffset / typeLen, dst, dstOffset / typeLen, count
        / typeLen);
  }

  /**
   * Gets the size of an array of primitives.
   * 
   * @param array
   *            - the array whose length is to determined
   * @return The length of the array in bytes
   */
  public static int getByteLength(ArrayUtils2 array) {
    if (array == null)
      throw new ArgumentNullException2("array");

    int len = computeByteLength(array);

    // Arrays with non-primitive elements produce -1 and are rejected here.
    if (len < 0)
      throw new ArgumentException2("Object must be an array of primitives.");

    return len;
  }

  /**
   * Computes the size of an array.
   * 
   * @param array
   *            - the array to compute length for
   * @return the byte length of the array, or -1 for non-primitive elements
   */
  private static int computeByteLength(ArrayUtils2 array) {
    Class<?> temp = ArrayUtils2.getArray(array).getClass();
    // The innermost component type decides the element width, so nested arrays are measured by
    // their innermost primitive.
    while (temp.isArray()) {
      temp = temp.getComponentType();
    }
    PrimitiveArrays.ElementKind type = PrimitiveArrays.kindOf(temp);
    if (type == PrimitiveArrays.ElementKind.Object)
      return -1;
    // Byte length is the element count times the element width, so 10 ints give 40.
    return array.getLength() * PrimitiveArrays.sizeOf(type);
  }
}
