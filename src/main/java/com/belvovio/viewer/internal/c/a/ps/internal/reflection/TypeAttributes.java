/*
 * Defines named integer flag constants and registers each name with its value through EnumBase so
 * the constants can be looked up by name at runtime. The values combine as bit fields: mask
 * constants select a group of bits, and the other constants are the values within that group.
 * Several names share a value, such as 0 for NotPublic, AutoLayout, Class and AnsiClass.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.reflection;

import com.belvovio.viewer.internal.c.a.ps.p.EnumBase;

@com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute()
public final class TypeAttributes extends EnumBase {
    private TypeAttributes() {
    }

    /**
     * The low three bits hold a visibility value from 0 to 7, so VisibilityMask and
     * NestedFamORAssem are both 7.
     */
    public static final int VisibilityMask = 7;
    public static final int NotPublic = 0;
    public static final int Public = 1;
    public static final int NestedPublic = 2;
    public static final int NestedPrivate = 3;
    public static final int NestedFamily = 4;
    public static final int NestedAssembly = 5;
    public static final int NestedFamANDAssem = 6;
    public static final int NestedFamORAssem = 7;
    /**
     * LayoutMask 24 covers bits 8 and 16, the values of SequentialLayout and ExplicitLayout.
     */
    public static final int LayoutMask = 24;
    public static final int AutoLayout = 0;
    public static final int SequentialLayout = 8;
    public static final int ExplicitLayout = 16;
    public static final int Class = 0;
    public static final int Interface = 32;
    public static final int ClassSemanticsMask = 32;
    public static final int Abstract = 128;
    public static final int Sealed = 256;
    public static final int SpecialName = 1024;
    public static final int Import = 4096;
    public static final int Serializable = 8192;
    /**
     * 196608 equals UnicodeClass 65536 plus AutoClass 131072, which is also the value of
     * CustomFormatClass.
     */
    public static final int StringFormatMask = 196608;
    public static final int AnsiClass = 0;
    public static final int UnicodeClass = 65536;
    public static final int AutoClass = 131072;
    public static final int BeforeFieldInit = 1048576;
    /**
     * 264192 equals HasSecurity 262144 plus RTSpecialName 2048.
     */
    public static final int ReservedMask = 264192;
    public static final int RTSpecialName = 2048;
    public static final int HasSecurity = 262144;
    public static final int CustomFormatClass = 196608;
    public static final int CustomFormatMask = 12582912;

    static {
        // Each name and value here repeats a field above as a long, so adding or changing a
        // constant means updating both places.
        register(new EnumConstants(TypeAttributes.class, Integer.class) {
            {
                addConstant("VisibilityMask", 7L);
                addConstant("NotPublic", 0L);
                addConstant("Public", 1L);
                addConstant("NestedPublic", 2L);
                addConstant("NestedPrivate", 3L);
                addConstant("NestedFamily", 4L);
                addConstant("NestedAssembly", 5L);
                addConstant("NestedFamANDAssem", 6L);
                addConstant("NestedFamORAssem", 7L);
                addConstant("LayoutMask", 24L);
                addConstant("AutoLayout", 0L);
                addConstant("SequentialLayout", 8L);
                addConstant("ExplicitLayout", 16L);
                addConstant("Class", 0L);
                addConstant("Interface", 32L);
                addConstant("ClassSemanticsMask", 32L);
                addConstant("Abstract", 128L);
                addConstant("Sealed", 256L);
                addConstant("SpecialName", 1024L);
                addConstant("Import", 4096L);
                addConstant("Serializable", 8192L);
                addConstant("StringFormatMask", 196608L);
                addConstant("AnsiClass", 0L);
                addConstant("UnicodeClass", 65536L);
                addConstant("AutoClass", 131072L);
                addConstant("BeforeFieldInit", 1048576L);
                addConstant("ReservedMask", 264192L);
                addConstant("RTSpecialName", 2048L);
                addConstant("HasSecurity", 262144L);
                addConstant("CustomFormatClass", 196608L);
                addConstant("CustomFormatMask", 12582912L);
            }//end enumConstants
        });
    }


}
