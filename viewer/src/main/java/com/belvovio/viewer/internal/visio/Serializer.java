package com.belvovio.viewer.internal.visio;

import java.util.Map;

/**
 * Writes attributes to a builder and encodes raw data to a string.
 */
interface Serializer {
  /**
   * Implementations append to the given builder instead of returning text.
   */
  void writeAttributes(StringBuilder sb, Map<String, String> sortedAttr);

  /**
   * Turns raw bytes into their string form for output.
   */
  String encode(byte[] rawData);
}
