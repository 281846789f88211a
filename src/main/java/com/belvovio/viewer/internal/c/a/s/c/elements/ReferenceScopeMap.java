/*
 * Maps reference scope strings to integer codes and back through one StringIndex; a string the
 * index does not contain parses to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ReferenceScopeMap {
  private static final StringIndex SCOPES = new StringIndex(1, new String[]{"document", "chapter"});

  public static int parseReferenceScope(String scope) {
    return SCOPES.contains(scope) ? SCOPES.indexOf(scope) : 0;
  }

  public static String formatReferenceScope(int scope) {
    return SCOPES.nameAt(scope);
  }

}
