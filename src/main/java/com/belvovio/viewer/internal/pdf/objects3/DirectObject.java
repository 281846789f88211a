/*
 * Wraps a single PdfColor as a PathFill, built with a super argument of 0, and rejects null colors
 * both at construction and on later updates.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class DirectObject extends PathFill {
  private PdfColor value;

  public DirectObject(PdfColor operand) {
    super(0);
    setValue(operand);
  }

  public PdfColor getValue() {
    return value;
  }

  public void setValue(PdfColor value) {
    // A null color fails here with IllegalArgumentException, so getValue never returns null once
    // the object is constructed.
    if (value == null) {
      throw new IllegalArgumentException("value");
    }

    this.value = value;
  }
}
