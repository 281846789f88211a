/*
 * Checks the tokenizer for the ASCII85 start and end markers. Both methods ask CharSource.matchAny
 * for text of the marker's length, returned through a one-element array, and compare it with the
 * marker.
 */
package com.belvovio.viewer.internal.core.engine.rendering.internal.ascii85markers;

import com.belvovio.viewer.internal.core.engine.rendering.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.postscript.stream.CharSource;

public final class Ascii85Markers {

  private static final String CHAR_READER_PARAM = "charReader";

  private Ascii85Markers() {
  }

  // Returns true while the next characters exist and are not the end marker
  public static boolean isEndOfData(final CharSource charReader) {
    if (charReader == null) {
      throw new ArgumentNullException("charReader");
    }

    final String[] marker = new String[]{null};
    // False when matchAny fails or the text is "~>", so decoding loops stop at the end marker.
    return charReader.matchAny("~>".length(), marker) && !"~>".equals(marker[0]);
  }

  public static boolean skipStartMarker(final CharSource charReader) {
    if (charReader == null) {
      throw new ArgumentNullException("charReader");
    }

    final String[] marker = new String[]{null};
    if (!charReader.matchAny("<~".length(), marker)) {
      return false;
    }

    // Only a real "<~" is skipped; any other match still returns true, and decoding starts at the
    // current position.
    if ("<~".equals(marker[0])) {
      charReader.setPosition(charReader.getPosition() + "<~".length());
    }
    return true;
  }
}
