/*
 * Holds fill and stroke settings as plain mutable properties. Each setter stores its value as
 * given, with no checks, and each getter returns it unchanged.
 */
package com.belvovio.viewer.internal.shapes3;

class PenState extends ElementStyleBase {
  /**
   * Starts at 9 until setFillMode is called; nothing here interprets the value.
   */
  private byte fillMode = 9;
  private com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer fill;
  private boolean stroked = false;
  private ShapeElement outline;
  private long fillId;

  public byte getFillMode() {
    return this.fillMode;
  }

  public void setFillMode(byte val) {
    this.fillMode = val;
  }

  public com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer getFill() {
    return this.fill;
  }

  public void setFill(com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer val) {
    this.fill = val;
  }

  public boolean isStroked() {
    return this.stroked;
  }

  public void setStroked(boolean val) {
    this.stroked = val;
  }

  public ShapeElement getOutline() {
    return this.outline;
  }

  public void setOutline(ShapeElement val) {
    this.outline = val;
  }

  public long getFillId() {
    return this.fillId;
  }

  public void setFillId(long val) {
    this.fillId = val;
  }
}
