/*
 * Pairs two optional entries under a write-only int tag.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class PairRecord extends Element2 {
  private int tag;

  public final void setTag(int value) {
    tag = value;
  }

  private EntryRecord first;

  public final EntryRecord getFirst() {
    return first;
  }

  public final void setFirst(EntryRecord value) {
    first = value;
  }

  private EntryRecord second;

  public final EntryRecord getSecond() {
    return second;
  }

  public final void setSecond(EntryRecord value) {
    second = value;
  }

  /**
   * Adds no header of its own, unlike EntryRecord's 4 bytes: it returns the sum of the non-null
   * entries' sizes, so an empty pair gives 0.
   */
  public int computePairSize() {
    int size = 0;
    if (first != null) {
      size += first.computeSize();
    }
    if (second != null) {
      size += second.computeSize();
    }
    return size;
  }
}
