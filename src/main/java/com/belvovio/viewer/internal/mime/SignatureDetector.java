/*
 * Classifies the bytes at an offset by testing two signature prefixes in turn. It returns 0 or 1
 * for the first prefix that matches and 2 when neither does.
 */
package com.belvovio.viewer.internal.mime;

class SignatureDetector {
  static final byte[] prefixA = {};
  static final byte[] prefixB = {};

  static int detectFormat(byte[] buffer, int offset) {
        // prefixA is tested first, so input that matches both prefixes yields 0.
        if (ByteMatcher.matchesPrefix(buffer, offset, prefixA)) return 0;
        if (ByteMatcher.matchesPrefix(buffer, offset, prefixB)) return 1;
    return 2;
  }
}
