/*
 * Wraps a SliceKey as an identifier whose equality and hash come from the key. It converts to a
 * long by putting the key in the high 32 bits and the offset in the low bits.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.cache.slice.SliceKey;

public class UniqueId
{
  private final SliceKey value;
  /**
   * isEmpty is true for this instance and for any UniqueId whose key equals SliceKey.EMPTY.
   */
  public static final UniqueId EMPTY = new UniqueId(SliceKey.EMPTY);

  public boolean isEmpty()
  {
    return SliceKey.EMPTY.equals(this.value);
  }

  public UniqueId(long packed) {
    this.value = SliceKey.fromPacked(packed);
  }

  public UniqueId(SliceKey value) {
    // Null is replaced with SliceKey.EMPTY, so value is never null after construction.
    if (value == null) {
      value = SliceKey.EMPTY;
    }
    this.value = value;
  }

  @Override
  public boolean equals(Object obj)
  {
    if ((obj instanceof UniqueId)) {
      return isSame(this, (UniqueId)obj);
    }

    return false;
  }

  @Override
  public int hashCode()
  {
    return this.value != null ? this.value.hashCode() : 0;
  }

  public long toLong() {
    // For example, key 2 and offset 5 give 2 << 32 | 5 = 8589934597.
    return (long) this.value.getKey() << 32 | this.value.getOffset();
  }

  @Override
  public String toString()
  {
    return Int64Helper.toCultureString(toLong(), Culture.getCurrent());
  }

  public static boolean isSame(UniqueId first, UniqueId second)
  {
    return first.value.equals(second.value);
  }

  public SliceKey getValue() {
    return this.value;
  }
}
