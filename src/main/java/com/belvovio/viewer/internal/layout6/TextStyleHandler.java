/*
 * Uses RecordTableTwo as its layout table and a HighFlagTableTwo with observer id 1 as its child
 * handler; it is always enabled.
 */
package com.belvovio.viewer.internal.layout6;

class TextStyleHandler extends StyleRecordHandler {
  public TextStyleHandler(Context context) {
    super(context);
    setLayoutTable(new RecordTableTwo());
    setChildHandler(new HighFlagTableTwo(context, 1));
  }

  @Override
  protected boolean isEnabled() {
    return true;
  }
}
