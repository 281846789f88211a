/*
 * Defines integer bit flags for field attributes and, when the class loads, registers each name
 * and value with EnumBase so the registry holds the same set as the int constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class FieldAttributes extends EnumBase {

  public static final int None = 0;
  public static final int SpecialName = 512; // 0x00000200
  /**
   * Covers bits 0x400, 0x1000, 0x2000, 0x4000 and 0x8000, that is RTSpecialName, HasDefault and
   * Reserved2 to Reserved4; SpecialName (0x200) lies outside it.
   */
  public static final int ReservedMask = 62464; // 0x0000F400
  public static final int RTSpecialName = 1024; // 0x00000400
  public static final int HasDefault = 4096; // 0x00001000
  public static final int Reserved2 = 8192; // 0x00002000
  public static final int Reserved3 = 16384; // 0x00004000
  public static final int Reserved4 = 32768; // 0x00008000

  /**
   * Private, so the class is only a holder of constants and is never instantiated.
   */
  private FieldAttributes() {
  }



  static {
    // The values added here must stay equal to the int fields above; they are stored as long, with
    // Integer as the underlying type.
    EnumBase.register(new EnumBase.EnumMember(FieldAttributes.class, java.lang.Integer.class) {
      { addConstant("None", 0L); }
      { addConstant("SpecialName", 512L); }
      { addConstant("ReservedMask", 62464L); }
      { addConstant("RTSpecialName", 1024L); }
      { addConstant("HasDefault", 4096L); }
      { addConstant("Reserved2", 8192L); }
      { addConstant("Reserved3", 16384L); }
      { addConstant("Reserved4", 32768L); }
    } );
  }
}
