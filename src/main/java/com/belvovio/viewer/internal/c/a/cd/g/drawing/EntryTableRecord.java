/*
 * Table of entries whose size is an 8-byte base plus each non-null entry's computeSize.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class EntryTableRecord extends ExtendedRecord2 {
  private int count;

  public final int getCount() {
    return count;
  }

  public final void setCount(int value) {
    count = value;
  }

  private EntryRecord[] entries;

  public final EntryRecord[] getEntries() {
    return entries;
  }

  public final void setEntries(EntryRecord[] value) {
    entries = value;
  }

  /**
   * The count field is not used here, and entries must be non-null or the loop throws. Two entries
   * without payloads give 8+4+4=16.
   */
  public int computeSize() {
    int size = 8;
    for (EntryRecord entry : entries) {
      if (entry != null) {
        size += entry.computeSize();
      }
    }
    return size;
  }
}
