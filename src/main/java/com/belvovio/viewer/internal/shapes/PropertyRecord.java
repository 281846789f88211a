/*
 * Captures a FieldRecord in skipUnknown, then in finish stores it under this element's index, if
 * one was captured.
 */
package com.belvovio.viewer.internal.shapes;

class PropertyRecord extends ChartElement {

  private FieldRecord reader = null;

  @Override
  void skipUnknown(RecordReader4 reader, Point2 n) {
    this.reader = new FieldRecord();
    this.reader.readRecords(reader);
  }


  @Override
  void finish(ChartContext parent, Output n) {
    if (reader != null) {
      n.fieldRecords.put(index, reader);
    }
  }

}
