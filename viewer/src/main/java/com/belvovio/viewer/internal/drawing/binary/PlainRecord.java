/*
 * A record with no fields of its own, built with kind 68.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class PlainRecord extends AbstractSizedRecord {
  public PlainRecord() {
    super(68);
  }
}
