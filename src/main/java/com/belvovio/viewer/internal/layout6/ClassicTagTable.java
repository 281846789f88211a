/*
 * Preset property table whose constructor fills the inherited maps: putOffset and putSize register
 * integer keys with integer values, and putPrimaryRules attaches a one-element FontKey array to a
 * key.
 */
package com.belvovio.viewer.internal.layout6;

class ClassicTagTable extends PropertyTable {
  public ClassicTagTable() {
    this.putOffset(191, 2);
    this.putSize(205520897, 1);
    this.putSize(205520898, 2);
    this.putSize(205520899, 3);
    this.putSize(205520906, 10);
    this.putSize(205520931, 35);
    this.putSize(205521148, 252);
    this.putSize(205521195, 299);
    this.putSize(205521207, 311);
    this.putSize(205521034, 136);
    this.putSize(205520916, 20);
    this.putOffset(156, 61);
    this.putOffset(157, 68);
    this.putOffset(158, 69);
    this.putOffset(159, 276);
    this.putSize(205521238, 342);
    this.putSize(205521239, 343);
    this.putOffset(160, 350);
    this.putOffset(161, 351);
    this.putPrimaryRules(168, new FontKey[] {(new FontKey(9, (byte) 32))});
    this.putSize(205521595, 699);
    this.putSize(205521649, 753);
    this.putSize(205521650, 754);
    this.putSize(205521697, 801);
    // Key 191 is registered here a second time with the same value 2 as at the top, so it holds 2
    // whichever call takes effect.
    this.putOffset(191, 2);
    this.putOffset(192, 10);
    // These six rules pair the type codes 35, 8 and 43 with different single-bit byte masks, one
    // key per bit.
    this.putPrimaryRules(183, new FontKey[] {(new FontKey(35, (byte) 8))});
    this.putPrimaryRules(184, new FontKey[] {(new FontKey(35, (byte) 4))});
    this.putPrimaryRules(185, new FontKey[] {(new FontKey(8, (byte) 32))});
    this.putPrimaryRules(186, new FontKey[] {(new FontKey(8, (byte) 16))});
    this.putPrimaryRules(187, new FontKey[] {(new FontKey(43, (byte) 2))});
    this.putPrimaryRules(188, new FontKey[] {(new FontKey(43, (byte) 1))});
  }
}
