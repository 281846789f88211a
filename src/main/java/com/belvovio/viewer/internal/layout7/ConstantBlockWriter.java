/*
 * Writes a fixed block whose bytes never vary: the tag, two integers, then four four-byte entries
 * and a closing row, 32 bytes in all.
 */
package com.belvovio.viewer.internal.layout7;

final class ConstantBlockWriter extends BinaryPartBase {
  @Override
  final void writeBody() throws Exception {
    getOutput().writeInt(1413564248); // "TAGX"
    getOutput().writeInt(32);
    getOutput().writeInt(1);

    // Five rows of four bytes follow; the last, 0 0 0 1, ends the entries.
    getOutput().writeByte((byte)2);
    // Each entry's leading byte differs, rising 2, 3, 4, 6 down the rows.
    getOutput().writeByte((byte)1);
    getOutput().writeByte((byte)1);
    getOutput().writeByte((byte)0);

    getOutput().writeByte((byte)3);
    getOutput().writeByte((byte)1);
    getOutput().writeByte((byte)2);
    getOutput().writeByte((byte)0);

    getOutput().writeByte((byte)4);
    getOutput().writeByte((byte)1);
    getOutput().writeByte((byte)4);
    getOutput().writeByte((byte)0);

    getOutput().writeByte((byte)6);
    getOutput().writeByte((byte)2);
    getOutput().writeByte((byte)8);
    getOutput().writeByte((byte)0);

    getOutput().writeByte((byte)0);
    getOutput().writeByte((byte)0);
    getOutput().writeByte((byte)0);
    getOutput().writeByte((byte)1);
  }
}
