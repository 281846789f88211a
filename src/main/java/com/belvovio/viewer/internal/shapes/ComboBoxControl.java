package com.belvovio.viewer.internal.shapes;

class ComboBoxControl extends ChartElement {
  /**
   Initializes a new instance of this class.
  */
  public ComboBoxControl() {
    // Only the type name is set here. It stays fixed as "combobox".
    this.typeName = "combobox";
  }
}
