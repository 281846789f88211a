/*
 * Registers four fixed key-to-offset pairs on the RecordTypeTable base.
 */
package com.belvovio.viewer.internal.layout6;

class BorderIndexTable extends RecordTypeTable {
  BorderIndexTable() {
    putOffset(43, 8);
    putOffset(41, 10);
    putOffset(45, 16);
    putOffset(44, 18);
  }
}
