/*
 * Holds the fixed type-name strings that TypeMapper returns for PostScript values, one constant
 * per kind of object, each lowercase with a "type" suffix.
 */
package com.belvovio.viewer.internal.core.engine.rendering.internal.objecttypes;

public final class TypeNames {

  private TypeNames() {
  }

  /**
   * Returned for a null value, before any class test runs.
   */
  public static final String NULL_TYPE = "nulltype";
  public static final String STRING_TYPE = "stringtype";
  public static final String ARRAY_TYPE = "arraytype";
  public static final String PACKED_ARRAY_TYPE = "packedarraytype";
  public static final String BOOLEAN_TYPE = "booleantype";
  public static final String DICT_TYPE = "dicttype";
  public static final String FILE_TYPE = "filetype";
  public static final String FONT_TYPE = "fonttype";
  public static final String MARK_TYPE = "marktype";
  public static final String NAME_TYPE = "nametype";
  public static final String OPERATOR_TYPE = "operatortype";
  public static final String SAVE_TYPE = "savetype";
  /**
   * INTEGER_TYPE and REAL_TYPE have no table entry; TypeMapper picks them by class tests.
   */
  public static final String INTEGER_TYPE = "integertype";
  public static final String REAL_TYPE = "realtype";
}
