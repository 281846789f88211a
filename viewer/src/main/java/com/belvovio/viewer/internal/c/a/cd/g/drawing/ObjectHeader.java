/*
 * Base record storing a single integer version, with no range check.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class ObjectHeader extends BaseRecord {
  private int version;

  public final int getVersion() {
    return version;
  }

  public final void setVersion(int value) {
    version = value;
  }
}
