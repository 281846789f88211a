/*
 * Holds one page's data buffer together with a private lock object that item accessors synchronize
 * on, plus a dirty flag and access and load times. The dirty flag and the times are only stored
 * and returned here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.paged;

public class Page2 {

  private final Object lock = new Object();
  private Object value;
  private boolean dirty;
  private long accessTime;
  private long loadTime;

  public Object getLock() {
    return lock;
  }

  /**
   * Unchecked cast: the caller's target type must match the buffer type the cache created, or a
   * ClassCastException occurs at the assignment.
   */
  public final <T> T getValue() {
    return (T)this.value;
  }

  public final <T> void setValue(T value) {
    this.value = (Object)value;
  }

  public final boolean isDirty() {
    return this.dirty;
  }

  public final void setDirty(boolean value) {
    this.dirty = value;
  }

  public final long getAccessTime() {
    return this.accessTime;
  }

  public final void setAccessTime(long value) {
    this.accessTime = value;
  }

  public final long getLoadTime() {
    return this.loadTime;
  }

  public final void setLoadTime(long value) {
    this.loadTime = value;
  }

}
