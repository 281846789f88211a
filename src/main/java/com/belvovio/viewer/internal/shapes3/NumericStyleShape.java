/*
 * Stores a double value and a byte mode on top of ColorFilterState; they start as NaN and -1, and
 * each setter calls notifyListener after storing the new value.
 */
package com.belvovio.viewer.internal.shapes3;

class NumericStyleShape extends ColorFilterState {
  private double value = Double.NaN;
  private byte mode = -1;

  NumericStyleShape(FrameShape frame) {
     super(frame);
  }

  public final double getValue() {
     return this.value;
  }

  public final void setValue(double value) {
     this.value = value;
     this.notifyListener();
  }

  public final byte getMode() {
     return this.mode;
  }

  public final void setMode(byte mode) {
     this.mode = mode;
     this.notifyListener();
  }
}
