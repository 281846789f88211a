/*
 * Returns a new ViewFlagTable whenever RecordDecoder requests its layout.
 */
package com.belvovio.viewer.internal.layout6;

class ViewTableFactory extends RecordDecoder {
  @Override
  protected TemplateMap createLayout() {
    return new ViewFlagTable();
  }
}
