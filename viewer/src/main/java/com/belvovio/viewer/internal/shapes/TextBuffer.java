/*
 * Growable character buffer; only the first length chars are content. append grows to length +
 * growth, or to twice length when growth is below 1, and adds count more when that is not enough.
 * Example: length 10, capacity 10, growth 0 and appending 3 gives 20. With growth 4 and appending
 * 6, the new size is length + 10.
 */
package com.belvovio.viewer.internal.shapes;

class TextBuffer {

  public TextBuffer(int initSize, int growSize) {
    this.chars = new char[initSize];
    this.growth = growSize;
  }

  char[] chars;
  private int growth;
  int length = 0;

  public void append(char[] buffer, int start, int count) {
    int required = length + count;
    if (required > chars.length) {
      int grow = growth < 1 ? length : growth;
      if (grow <= count)
        grow += count;
      char[] arr = new char[length + grow];
      System.arraycopy(chars, 0, arr, 0, length);
      chars = arr;
    }
    System.arraycopy(buffer, start, chars, length, count);
    length += count;
  }

  /**
   * The array is kept, so later appends reuse its capacity.
   */
  public void clear() {
    length = 0;
  }

  int getLength() {
    return length;
  }

  /**
   * Deleting past the end truncates at start. Otherwise the tail is shifted left over the removed
   * chars.
   */
  public void delete(int start, int count) {
    if (start >= this.length)
      return;

    // At end of buffer
    if (start + count >= this.length)
      this.length = start;
    // In middle of buffer
    else {
      System.arraycopy(chars, start + count, chars, start, this.length - (start + count));
      this.length -= count;
    }
  }

  @Override
  public String toString() {
    return new String(chars, 0, length);
  }

  public String substring(int start, int count) {
    return new String(chars, start, count);
  }
}
