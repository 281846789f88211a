/*
 * Encodes a record with tag 20; the constructor sets nothing else.
 */
package com.belvovio.viewer.internal.shapes;

class MarkerRecord
  extends RecordEncoder
{
  MarkerRecord(Object value)
  {
    this.tag = 20;
  }
}
