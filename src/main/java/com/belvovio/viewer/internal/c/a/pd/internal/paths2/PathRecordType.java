/*
 * Defines the record type numbers 0 to 8 as short constants. A static initializer registers them
 * by name with EnumBase through a nested builder, so names and values can be resolved through that
 * registry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PathRecordType
  extends EnumBase
{
  /**
   * These values match the cases PathRecordFactory switches on and the values the record classes
   * return from getRecordType.
   */
  public static final short CLOSED_SUBPATH_LENGTH = 0;
  public static final short CLOSED_SUBPATH_BEZIER_LINKED = 1;
  public static final short CLOSED_SUBPATH_BEZIER_UNLINKED = 2;
  public static final short OPEN_SUBPATH_LENGTH = 3;
  public static final short OPEN_SUBPATH_BEZIER_LINKED = 4;
  public static final short OPEN_SUBPATH_BEZIER_UNLINKED = 5;
  public static final short PATH_FILL_RULE = 6;
  public static final short CLIPBOARD = 7;
  public static final short INITIAL_FILL_RULE = 8;
  
  static
  {
    // Runs once when the class is initialized, before any registered name can be looked up.
    EnumBase.register(new Registration());
  }
  
  /**
   * Private, so the class serves only as a holder of constants.
   */
  private PathRecordType()
  {
  }
  
  private static final class Registration
    extends EnumBase.ConstantEnumBuilder
  {
    Registration()
    {
      super(PathRecordType.class, Short.class);
      // Each registered number must equal the short constant it names above, or registry lookups
      // and direct constant use will disagree.
      addConstant("ClosedSubpathLengthRecord", 0L);
      addConstant("ClosedSubpathBezierKnotLinked", 1L);
      addConstant("ClosedSubpathBezierKnotUnlinked", 2L);
      addConstant("OpenSubpathLengthRecord", 3L);
      addConstant("OpenSubpathBezierKnotLinked", 4L);
      addConstant("OpenSubpathBezierKnotUnlinked", 5L);
      addConstant("PathFillRuleRecord", 6L);
      addConstant("ClipboardRecord", 7L);
      addConstant("InitialFillRuleRecord", 8L);
    }
  }
}
