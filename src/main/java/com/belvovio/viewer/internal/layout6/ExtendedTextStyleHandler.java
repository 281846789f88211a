/*
 * Behaves as TextStyleHandler, but then sets a RecordTableFour as the layout table.
 */
package com.belvovio.viewer.internal.layout6;

class ExtendedTextStyleHandler extends TextStyleHandler {
  public ExtendedTextStyleHandler(Context context) {
    super(context);
    setLayoutTable(new RecordTableFour());
  }
}
