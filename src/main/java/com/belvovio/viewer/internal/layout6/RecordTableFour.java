/*
 * Keeps every RecordTableTwo entry, but afterwards registers the rules for 188743897 again, using
 * (45, 32) in place of (44, 4).
 */
package com.belvovio.viewer.internal.layout6;

final class RecordTableFour extends RecordTableTwo {
  public RecordTableFour() {
    putSecondaryRules(188743897, new FontKey[] {new FontKey(15, (byte) 32), new FontKey(45, (byte) 32)});
  }
}
