/*
 * Gives HeaderReader a new RecordLayout parser on each call and a base length of 6.
 */
package com.belvovio.viewer.internal.layout6;

class StyleRecordFactory extends HeaderReader {
  @Override
  protected RecordParser6 getParser() {
    return new RecordLayout();
  }

  @Override
  protected int getBaseLength() {
    return 6;
  }
}
