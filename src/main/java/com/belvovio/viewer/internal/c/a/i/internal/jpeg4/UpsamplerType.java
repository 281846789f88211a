/*
 * Lists upsampler kinds as plain int constants and registers a name for each with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class UpsamplerType extends EnumBase
{
 public static final int INT_UPSAMPLER = 0;
 public static final int H2V2_UPSAMPLER = 1;
 public static final int H2V1_UPSAMPLER = 2;
 public static final int FULLSIZE_UPSAMPLER = 3;
 
 /**
  * No instances are ever made; the type is used only through its constants.
  */
 private UpsamplerType()
 {
 }
 
 static
 {
  // Each registered name is paired with the same number as its int constant, so the two lists must
  // change together.
  EnumBase.register(new EnumBase.PlainEnumInfo(UpsamplerType.class, Integer.class) {{
    addConstant("IntUpsampler", 0L);
    addConstant("H2V2Upsampler", 1L);
    addConstant("H2V1Upsampler", 2L);
    addConstant("FullsizeUpsampler", 3L);
  }});

 }
}
