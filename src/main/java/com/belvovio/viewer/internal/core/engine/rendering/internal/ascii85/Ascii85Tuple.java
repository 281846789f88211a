/*
 * Reads one ASCII85 group as an unsigned 32-bit value held in a long, and passes back through
 * bytesCount[0] how many bytes it stands for. A "z" means four zero bytes; otherwise up to five
 * digits are weighted by powers of 85.
 */
package com.belvovio.viewer.internal.core.engine.rendering.internal.ascii85;

import com.belvovio.viewer.internal.core.engine.rendering.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.rendering.internal.ascii85markers.Ascii85Markers;
import com.belvovio.viewer.internal.postscript.stream.CharSource;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer;

public final class Ascii85Tuple {

  private Ascii85Tuple() {
  }

  // Powers of 85 for each digit of a five-character group
  private static final long[] TUPLE_POWERS = new long[]{
      52200625L,
      614125L,
      7225L,
      85L,
      1L};

  public static long decodeTuple(final PostScriptTokenizer charReader, final int[] bytesCount) {
    if (charReader == null) {
      throw new ArgumentNullException("charReader");
    }

    charReader.skipWhitespace();

    long tuple;
    // isZeroGroup is also true at end of input, which leaves tuple 0 with a count of 0, so no
    // bytes follow.
    if (isZeroGroup(charReader, bytesCount)) {
      tuple = 0;
    } else {
      tuple = readPartialTuple(charReader, bytesCount);
    }
    return tuple;
  }

  private static boolean isZeroGroup(final CharSource charReader, final int[] bytesCount) {
    bytesCount[0] = 0;
    final int c = charReader.peek();
    if (c < 0) {
      return true;
    }

    if (c != 'z') {
      return false;
    }

    charReader.read();
    bytesCount[0] = 4;
    return true;
  }

  private static long readPartialTuple(final PostScriptTokenizer charReader, final int[] bytesCount) {
    long tuple = 0;
    bytesCount[0] = 0;

    int c = 0;
    for (int i = 0; i < 5; ++i) {
      charReader.skipWhitespace();
      // On the end marker or end of data, one '~' digit (93) is added at place i and the count
      // becomes i - 1. Ending after two digits gives one byte, and ending at once gives -1 and no
      // bytes.
      if (!Ascii85Markers.isEndOfData(charReader)) {
        // An incomplete group is completed with the end marker character
        c = '~';
        tuple = ((tuple & 0xFFFFFFFFL) + (((c - 33) & 0xFFFFFFFFL) * TUPLE_POWERS[i] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        bytesCount[0] = i - 1;
        break;
      } else {
        c = charReader.read();
        if (c < 0) {
          break;
        }

        bytesCount[0] = i;
        // The masks keep the sum within 32 bits; five '"' characters, each digit 1, give 52822061.
        tuple = ((tuple & 0xFFFFFFFFL) + (((c - 33) & 0xFFFFFFFFL) * TUPLE_POWERS[i] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
      }
    }
    return tuple;
  }
}
