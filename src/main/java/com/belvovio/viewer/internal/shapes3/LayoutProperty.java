/*
 * A cell format bound to one slide; createRecord applies that slide's layout slide to the current
 * row, passing the caller's id through.
 */
package com.belvovio.viewer.internal.shapes3;

public final class LayoutProperty extends CellFormat implements ILayoutProperty {
  private final Slide3 layout;

  LayoutProperty(Slide3 layout) {
    super(layout);
    this.layout = layout;
  }

  @Override
  void createRecord(byte callersID) {
    applyLayout(getRow(), layout.getLayoutSlide(), callersID);
  }
}
