package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

//
// * Stores all positional information.
//

public final class DocumentPosition extends EnumBase {

  //
  // * The disconnected flag.
  //

  public static final short DOCUMENT_POSITION_DISCONNECTED = 1;

  //
  // * The preceding flag.
  //

  public static final short DOCUMENT_POSITION_PRECEDING = 2;

  //
  // * The following flag.
  //

  public static final short DOCUMENT_POSITION_FOLLOWING = 4;

  //
  // * The contains flag.
  //

  public static final short DOCUMENT_POSITION_CONTAINS = 8;

  //
  // * The contained by flag.
  //

  public static final short DOCUMENT_POSITION_CONTAINED_BY = 16;

  //
  // * The implementation specific flag.
  //

  public static final short DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC = 32;

  /**
   * No instances are created; the class only carries the flag constants.
   */
  private DocumentPosition() {
  }

  static {
    // The registered values must equal the constants above. Each flag is a distinct power of two
    // so flags can be combined: PRECEDING | CONTAINS is 2 + 8 = 10.
    register(new EnumBuilder(DocumentPosition.class, Short.class) {
      {
        addValue("Disconnected", 1L);
        addValue("Preceding", 2L);
        addValue("Following", 4L);
        addValue("Contains", 8L);
        addValue("ContainedBy", 16L);
        addValue("ImplementationSpecific", 32L);
      }
    });
  }
}
