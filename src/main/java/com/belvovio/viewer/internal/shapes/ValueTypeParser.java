package com.belvovio.viewer.internal.shapes;

class ValueTypeParser {
  boolean[] getFlags(Workbook2 ws) {
    boolean[] flags = new boolean[2];
    flags[0] = ContextState.query(null) == 0 && RuntimeState.query() == 0;
    flags[1] = false;
    return flags;
  }

  /**
   * Maps the type character at the current position of <c>vt</c> to a type code.
   *
   * @param vt The source, may be null.
   * @return The type code, 0 if none applies.
   */
  static int parseTypeA(ServiceEndpoint vt) {
    if (vt == null || vt.isEmpty()) {
      return 0;
    } else {
      switch (vt.chars[vt.index]) {
        case 'd': {
          return 3;
        }
        case 'a': {
          return 1;
        }
        case 's': {
          return 2;
        }
      }
    }
    return 0;
  }

  /**
   * Maps the type character at the current position of <c>vt</c> to a type code.
   *
   * @param vt The source.
   * @return The type code, 7 for an unrecognised character.
   */
  static int parseTypeB(ServiceEndpoint vt) {
    if (vt.length == 0) {
      return 0;
    } else {
      switch (vt.chars[vt.index]) {
        case 'b': {
          return 5;
        }
        case 'd': {
          return 3;
        }
        case 's': {
          return vt.length == 1 ? 1 : 2;
        }
        case 'n': {
          return 0;
        }
        case 'e': {
          return 4;
        }
        case 'i': {
          return 6;
        }
      }
    }
    return 7;
  }
}
