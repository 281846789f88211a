/*
 * Adds three key-to-offset pairs and three primary rules, each a single FontKey built from 8 and a
 * different one-bit value.
 */
package com.belvovio.viewer.internal.layout6;

class DefaultAttributeTable extends RecordSizeTable {
  public DefaultAttributeTable() {
    putOffset(127, 0);
    putOffset(128, 4);
    putOffset(126, 8);
    putPrimaryRules(222298112, new FontKey[] {new FontKey(8, (byte) 1)});
    putPrimaryRules(222298135, new FontKey[] {new FontKey(8, (byte) 32)});
    putPrimaryRules(222298113, new FontKey[] {new FontKey(8, (byte) 128)});
  }
}
