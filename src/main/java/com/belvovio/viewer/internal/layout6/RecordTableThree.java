/*
 * Registers keys 170 and 188 again after the RecordTableOne constructor, changing 170's second
 * test to 35/64 and 188's mask to 8.
 */
package com.belvovio.viewer.internal.layout6;

final class RecordTableThree extends RecordTableOne {
  public RecordTableThree() {
    putPrimaryRules(170, new FontKey[] {new FontKey(11, (byte) 128), new FontKey(35, (byte) 64)});
    putPrimaryRules(188, new FontKey[] {new FontKey(43, (byte) 8)});
  }
}
