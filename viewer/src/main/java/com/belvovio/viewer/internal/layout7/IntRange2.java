/*
 * Half-open integer range [start, end) whose end can be moved with setEnd; length is end minus
 * start.
 */
package com.belvovio.viewer.internal.layout7;

class IntRange2 {
  IntRange2() {
  }

  IntRange2(int start, int end) {
    this.start = start;
    this.end = end;
  }

  final boolean contains(int index) {
    // Example: the range 2..5 contains 2, 3 and 4, but not 5.
    if (index >= start && index < end) {
      return true;
    }
    return false;
  }

  final boolean isEmpty() {
    // Only start == end counts as empty; if setEnd moves end below start, length becomes negative.
    if (start == end) {
      return true;
    }
    return false;
  }

  final int getStart() {
    return start;
  }

  final int getEnd() {
    return end;
  }

  final void setEnd(int value) {
    end = value;
  }

  final int length() {
    return end - start;
  }

  private int start;

  private int end;
}
