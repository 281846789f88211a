/*
 * Describes a window of an untyped array, given as a start offset and a length, together with its
 * own Rectangle2 copy state. Typed getters cast the array to the element type the caller asks for.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class ArraySegment<T> {
  public final long offset;
  public final long length;
  public final Object array;
  public final Rectangle2 copyState;

  public ArraySegment(Object array, Rectangle2 copyState) {
    // Covers the whole array; Array.getLength throws if the object is not an array.
    this(array, 0, java.lang.reflect.Array.getLength(array), copyState);
  }

  public ArraySegment(Object array, long offset, long length, Rectangle2 copyState) {
    // Creates a fresh rectangle that CloneTo then fills from the argument, so the segment never
    // holds the caller's rectangle instance.
    this.copyState = new Rectangle2();
    this.array = array;
    this.offset = offset;
    this.length = length;
    copyState.CloneTo(this.copyState);
  }

  @SuppressWarnings("unchecked")
  public <TArray> TArray getArray() {
    return (TArray)array;
  }

  public byte[] getBytes() {
    return (byte[])array;
  }

  public int[] getInts() {
    return (int[])array;
  }

  public float[] getFloats() {
    return (float[])array;
  }
}
