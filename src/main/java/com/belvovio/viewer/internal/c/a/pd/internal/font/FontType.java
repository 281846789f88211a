/*
 * Defines int codes 0 to 2 for three font kinds and registers each one with EnumBase under the
 * names CIDFontType2, CIDFontType0 and Type1, in a static block that runs when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public final class FontType extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
        {
public static final int CID_FONT_TYPE2 = 0;
public static final int CID_FONT_TYPE0 = 1;
public static final int TYPE1 = 2;


private FontType(){
    }

static{
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(FontType.class,Integer.class)
        {
        {
        addConstant("CIDFontType2",(long)CID_FONT_TYPE2);
        addConstant("CIDFontType0",(long)CID_FONT_TYPE0);
        addConstant("Type1",(long)TYPE1);
        }
        });
        }
        }
