/*
 * Integer codes for a set of named items, kept as public static int fields and registered with
 * EnumBase by name and value when the class initializes. Values run without gaps from 0 to 33, so
 * a table indexed by code needs 34 entries, and several values carry two names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class LastItemCode extends EnumBase {
    public static final int Number = 0;
    public static final int RomanNumeral = 1;
    public static final int String = 2;
    public static final int Meaning = 3;
    public static final int FontName = 4;
    /**
     * ETeXConvertBase and ETeXRevision share 5 and the next pair shares 6, so either name of a
     * pair compares equal to the other.
     */
    public static final int ETeXConvertBase = 5;
    public static final int ETeXRevision = 5;
    public static final int ETeXConvertCodes = 6;
    public static final int Expanded = 6;
    /**
     * ObjTeXFirstExpand and ObjTeXRevision share 7, where the run of Obj-prefixed names begins; it
     * goes on to 33, with 16, 17, 29 and 30 carrying other names.
     */
    public static final int ObjTeXFirstExpand = 7;
    public static final int ObjTeXRevision = 7;
    public static final int ObjTeXBanner = 8;
    public static final int ObjFontName = 9;
    public static final int ObjFontObjNum = 10;
    public static final int ObjFontSize = 11;
    public static final int ObjPageRef = 12;
    public static final int ObjXFormName = 13;
    public static final int ObjEscapeString = 14;
    public static final int ObjEscapeName = 15;
    public static final int LeftMarginKern = 16;
    public static final int RightMarginKern = 17;
    public static final int ObjStrCmp = 18;
    public static final int ObjColorstackInit = 19;
    public static final int ObjEscapeHex = 20;
    public static final int ObjUnescapeHex = 21;
    public static final int ObjCreationDate = 22;
    public static final int ObjFileModDate = 23;
    public static final int ObjFileSize = 24;
    public static final int ObjMdFiveSum = 25;
    public static final int ObjFileDump = 26;
    public static final int ObjMatch = 27;
    public static final int ObjLastMatch = 28;
    public static final int UniformDeviate = 29;
    public static final int NormalDeviate = 30;
    public static final int ObjInsertHt = 31;
    public static final int ObjXImageBBox = 32;
    /**
     * ObjTeXConvertCodes and JobName share 33, the largest value; as with every shared value here,
     * a switch can use only one of the two as a case label.
     */
    public static final int ObjTeXConvertCodes = 33;
    public static final int JobName = 33;

    /**
     * Private, so instances are never created outside the class; the type exists only for its
     * constants and their registration.
     */
    private LastItemCode() {
    }

    static {
        // Registers the constants once at class initialization as long values; each value from 0
        // to 33 is added at least once, and the shared ones under two names.
        register(new EnumBuilder(LastItemCode.class, Integer.class) {
            {
                addConstant("Number", 0L);
                addConstant("RomanNumeral", 1L);
                addConstant("String", 2L);
                addConstant("Meaning", 3L);
                addConstant("FontName", 4L);
                addConstant("eTeXConvertBase", 5L);
                addConstant("eTeXRevision", 5L);
                addConstant("eTeXConvertCodes", 6L);
                addConstant("Expanded", 6L);
                addConstant("ObjTeXFirstExpand", 7L);
                addConstant("ObjTeXRevision", 7L);
                addConstant("ObjTeXBanner", 8L);
                addConstant("ObjFontName", 9L);
                addConstant("ObjFontObjNum", 10L);
                addConstant("ObjFontSize", 11L);
                addConstant("ObjPageRef", 12L);
                addConstant("ObjXFormName", 13L);
                addConstant("ObjEscapeString", 14L);
                addConstant("ObjEscapeName", 15L);
                addConstant("LeftMarginKern", 16L);
                addConstant("RightMarginKern", 17L);
                addConstant("ObjStrCmp", 18L);
                addConstant("ObjColorstackInit", 19L);
                addConstant("ObjEscapeHex", 20L);
                addConstant("ObjUnescapeHex", 21L);
                addConstant("ObjCreationDate", 22L);
                addConstant("ObjFileModDate", 23L);
                addConstant("ObjFileSize", 24L);
                addConstant("ObjMdFiveSum", 25L);
                addConstant("ObjFileDump", 26L);
                addConstant("ObjMatch", 27L);
                addConstant("ObjLastMatch", 28L);
                addConstant("UniformDeviate", 29L);
                addConstant("NormalDeviate", 30L);
                addConstant("ObjInsertHt", 31L);
                addConstant("ObjXImageBBox", 32L);
                addConstant("ObjTeXConvertCodes", 33L);
                addConstant("JobName", 33L);
            }
        });
    }
}
