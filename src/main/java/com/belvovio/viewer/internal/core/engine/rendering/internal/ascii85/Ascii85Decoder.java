/*
 * Decodes ASCII85 text framed by "<~" and "~>" into bytes. decodeText wraps a non-empty string in
 * a PostScriptTokenizer. decode then skips the start marker, lets Ascii85Groups decode groups up
 * to the end marker, and moves the reader past that marker.
 */
package com.belvovio.viewer.internal.core.engine.rendering.internal.ascii85;

import com.belvovio.viewer.internal.core.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.rendering.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.rendering.internal.ascii85markers.Ascii85Markers;
import com.belvovio.viewer.internal.core.engine.rendering.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer;

public final class Ascii85Decoder {

  public static byte[] decodeText(String text) {
    if (StringHelper.isNullOrEmpty(text)) {
      throw new ArgumentException("text");
    }

    return decode(new PostScriptTokenizer(text));
  }

  public static byte[] decode(PostScriptTokenizer charReader) {
    if (charReader == null) {
      throw new ArgumentNullException("charReader");
    }

    // If skipStartMarker finds no match, nothing is decoded and ColorConstants.EMPTY is returned.
    if (!Ascii85Markers.skipStartMarker(charReader)) {
      return ColorConstants.EMPTY;
    }

    final byte[] result = Ascii85Groups.decodeAll(charReader);
    // Steps over the two characters of "~>", which decodeAll stops in front of when it meets them.
    charReader.setPosition(charReader.getPosition() + "~>".length());
    return result;
  }

  private Ascii85Decoder() {
  }
}
