/*
 * Decodes a "<~...~>" ASCII85 string into text, returning the result in str[0] and success as a
 * boolean. A null or empty source throws instead of returning false.
 */
package com.belvovio.viewer.internal.core.engine.rendering.internal.stringdecoders;

import com.belvovio.viewer.internal.core.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.rendering.internal.ascii85.Ascii85Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

public final class Ascii85StringDecoder {

  public static boolean tryDecode(String source, String[] str) {
    if (StringHelper.isNullOrEmpty(source)) {
      throw new ArgumentException("source");
    }

    if (!StringHelper.startsWith(source, "<~")) {
      str[0] = StringHelper.EMPTY;
      return false;
    }

    final byte[] bytes = Ascii85Decoder.decodeText(source);
    // The decoded bytes become text through whatever encoding Encoding2.getEncoding returns.
    str[0] = Encoding2.getEncoding().getString(bytes);
    return true;
  }

  private Ascii85StringDecoder() {
  }
}
