/*
 * Decodes a hexadecimal string that begins with "<" into text. decodeBytes calls readHexByte until
 * it returns -1. readHexDigits collects two hex digits per byte and skips every other character,
 * so the markers and whitespace are ignored.
 */
package com.belvovio.viewer.internal.core.engine.rendering.internal.stringdecoders;

import com.belvovio.viewer.internal.core.engine.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.rendering.internal.buffers.ByteWriter;
import com.belvovio.viewer.internal.postscript.stream.CharSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer;

public final class AsciiHexDecoder {

  public static final String START_MARKER = "<";
  private static final byte HEX_DIGIT_COUNT = 2;

  public static boolean tryDecode(String source, String[] str) {
    if (StringHelper.isNullOrEmpty(source)) {
      throw new ArgumentException("source");
    }

    // A string that begins with "<~" also passes this check.
    if (!StringHelper.startsWith(source, START_MARKER)) {
      str[0] = StringHelper.EMPTY;
      return false;
    }

    final PostScriptTokenizer charReader = new PostScriptTokenizer(source);
    str[0] = Encoding2.getEncoding().getString(decodeBytes(charReader));
    return true;
  }

  private AsciiHexDecoder() {
  }

  private static byte[] decodeBytes(final CharSource charReader) {
    final ByteWriter writer = new ByteWriter();
    int b;
    while ((b = readHexByte(charReader)) != -1) {
      writer.writeByte((byte) b);
    }

    return writer.toByteArray();
  }

  public static int readHexByte(final CharSource charReader) {
    final String str = readHexDigits(charReader);
    // Two hex digits parse to a value from 0 to 255, which decodeBytes narrows to a byte; -1 means
    // no digits were left.
    return str == null ? -1 : Short.parseShort(str, 16);
  }

  private static String readHexDigits(final CharSource charReader) {
    final StringBuilder sb = new StringBuilder(HEX_DIGIT_COUNT);
    // For "<48 6>" this gives "48", then "6" padded to "60", then null, so the bytes are 0x48 and
    // 0x60.
    while (sb.length() < HEX_DIGIT_COUNT) {
      int ch = charReader.read();
      if (ch == -1) {
        break;
      }

      if (Character.isDigit((char) ch) || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F')) {
        sb.append((char) ch);
      }
    }
    // A lone trailing digit is completed with zero
    if (sb.length() == 1) {
      // A final "A" becomes "A0", which parses to 160.
      sb.append('0');
    }
    return sb.length() == 0 ? null : sb.toString();
  }
}
