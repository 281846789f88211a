/*
 * Integer codes for metafile escape functions, one constant per code, plus a PlainEnumInfo table
 * that pairs each code with a display name and is handed to EnumBase from the static block when
 * the class initialises. The codes are sparse, from 1 up to 4568, and are declared in no numeric
 * order, so neither the declaration order nor the table order says anything about the values. Each
 * of the 45 constants is registered exactly once, and no two share a value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class MetafileEscape extends EnumBase
{
    /**
     * Private, so no other class can create instances; only the int codes are used.
     */
    private MetafileEscape()
    {
    }

    /**
     * The codes are plain ints rather than instances, so an escape function read from a record can
     * be compared or switched on directly.
     */
    public static final int NEWFRAME = 1;
    public static final int ABORTDOC = 2;
    public static final int NEXTBAND = 3;
    public static final int SET_COLORTABLE = 4;
    public static final int GET_COLORTABLE = 5;
    public static final int QUERY_ESCSUPPORT = 8;
    public static final int GET_PHYSPAGESIZE = 12;
    public static final int GET_PRINTINGOFFSET = 13;
    public static final int GET_SCALINGFACTOR = 14;
    public static final int UNDOCUMENTED_0X000F = 15;
    public static final int DRAW_PATTERNRECT = 25;
    /**
     * This is the largest code, yet it is declared among values in the tens and hundreds; its
     * place in the list has no bearing on its value.
     */
    public static final int SPCLPASSTHROUGH2 = 4568;
    public static final int EXTTEXTOUT = 512;
    public static final int METAFILE_DRIVER = 2049;
    public static final int QUERY_DIBSUPPORT = 3073;
    public static final int GET_PS_FEATURESETTING = 4105;
    public static final int SET_LINECAP = 21;
    public static final int SET_LINEJOIN = 22;
    public static final int SET_MITERLIMIT = 23;
    public static final int GET_FACENAME = 513;
    public static final int CLOSE_CHANNEL = 4114;
    public static final int GET_PAIRKERNTABLE = 258;
    public static final int GET_EXTENDED_TEXTMETRICS = 256;
    public static final int ENDDOC = 11;
    /**
     * BEGIN_PATH, CLIP_TO_PATH and END_PATH take the consecutive codes 4096, 4097 and 4098.
     */
    public static final int BEGIN_PATH = 4096;
    public static final int CLIP_TO_PATH = 4097;
    public static final int STARTDOC = 10;
    public static final int GET_DEVICEUNITS = 42;
    public static final int TS_QUERYVER = 4106;
    public static final int END_PATH = 4098;
    public static final int PASSTHROUGH = 19;
    /**
     * OPEN_CHANNEL, DOWNLOAD_HEADER, CLOSE_CHANNEL, POSTSCRIPT_PASSTHROUGH and
     * ENCAPSULATED_POSTSCRIPT occupy 4112 to 4116, declared out of that order.
     */
    public static final int OPEN_CHANNEL = 4112;
    public static final int POSTSCRIPT_DATA = 37;
    public static final int ENCAPSULATED_POSTSCRIPT = 4116;
    public static final int TS_RECORD = 4107;
    public static final int EPS_PRINTING = 33;
    public static final int POSTSCRIPT_IGNORE = 38;
    public static final int CHECK_PNGFORMAT = 4104;
    public static final int DOWNLOAD_HEADER = 4113;
    public static final int CHECK_JPEGFORMAT = 4103;
    public static final int POSTSCRIPT_PASSTHROUGH = 4115;
    public static final int POSTSCRIPT_IDENTIFY = 4101;
    public static final int POSTSCRIPT_INJECTION = 4102;
    public static final int DOWNLOAD_FACE = 514;

    private static final class MetafileEscapeTable extends PlainEnumInfo
    {
        /**
         * Each addConstant call pairs a display name with one code above; a new constant needs
         * both its field and a line here, since the table holds only what these calls add.
         */
        MetafileEscapeTable()
        {
            super(MetafileEscape.class, Integer.class);
            addConstant("ABORTDOC", ABORTDOC);
            addConstant("BEGIN_PATH", BEGIN_PATH);
            addConstant("CHECK_JPEGFORMAT", CHECK_JPEGFORMAT);
            addConstant("CHECK_PNGFORMAT", CHECK_PNGFORMAT);
            addConstant("CLIP_TO_PATH", CLIP_TO_PATH);
            addConstant("CLOSE_CHANNEL", CLOSE_CHANNEL);
            addConstant("DOWNLOAD_FACE", DOWNLOAD_FACE);
            addConstant("DOWNLOAD_HEADER", DOWNLOAD_HEADER);
            addConstant("DRAW_PATTERNRECT", DRAW_PATTERNRECT);
            addConstant("ENCAPSULATED_POSTSCRIPT", ENCAPSULATED_POSTSCRIPT);
            addConstant("ENDDOC", ENDDOC);
            addConstant("END_PATH", END_PATH);
            addConstant("EPS_PRINTING", EPS_PRINTING);
            addConstant("EXTTEXTOUT", EXTTEXTOUT);
            addConstant("GET_PS_FEATURESETTING", GET_PS_FEATURESETTING);
            addConstant("GET_COLORTABLE", GET_COLORTABLE);
            addConstant("GET_DEVICEUNITS", GET_DEVICEUNITS);
            addConstant("GET_FACENAME", GET_FACENAME);
            addConstant("GET_PAIRKERNTABLE", GET_PAIRKERNTABLE);
            addConstant("GET_PHYSPAGESIZE", GET_PHYSPAGESIZE);
            addConstant("GET_PRINTINGOFFSET", GET_PRINTINGOFFSET);
            addConstant("GET_SCALINGFACTOR", GET_SCALINGFACTOR);
            addConstant("GET_EXTENDED_TEXTMETRICS", GET_EXTENDED_TEXTMETRICS);
            addConstant("METAFILE_DRIVER", METAFILE_DRIVER);
            addConstant("NEWFRAME", NEWFRAME);
            addConstant("NEXTBAND", NEXTBAND);
            addConstant("PASSTHROUGH", PASSTHROUGH);
            addConstant("POSTSCRIPT_DATA", POSTSCRIPT_DATA);
            addConstant("POSTSCRIPT_IDENTIFY", POSTSCRIPT_IDENTIFY);
            addConstant("POSTSCRIPT_IGNORE", POSTSCRIPT_IGNORE);
            addConstant("POSTSCRIPT_INJECTION", POSTSCRIPT_INJECTION);
            addConstant("POSTSCRIPT_PASSTHROUGH", POSTSCRIPT_PASSTHROUGH);
            addConstant("OPEN_CHANNEL", OPEN_CHANNEL);
            addConstant("QUERY_DIBSUPPORT", QUERY_DIBSUPPORT);
            addConstant("QUERY_ESCSUPPORT", QUERY_ESCSUPPORT);
            addConstant("SET_COLORTABLE", SET_COLORTABLE);
            addConstant("SET_COPYCOUNT", SET_COPYCOUNT);
            addConstant("SET_LINECAP", SET_LINECAP);
            addConstant("SET_LINEJOIN", SET_LINEJOIN);
            addConstant("SET_MITERLIMIT", SET_MITERLIMIT);
            addConstant("SPCLPASSTHROUGH2", SPCLPASSTHROUGH2);
            addConstant("STARTDOC", STARTDOC);
            addConstant("TS_QUERYVER", TS_QUERYVER);
            addConstant("TS_RECORD", TS_RECORD);
            // This is the only entry whose registered name is not the constant name as written; a
            // name taken from this table for code 15 is this string.
            addConstant("Undocumented0x000f", UNDOCUMENTED_0X000F);
        }
    }

    /**
     * This constant is declared after the table that uses it, but it is a compile-time constant,
     * so its value 17 is folded into the addConstant call and its position does not matter.
     */
    public static final int SET_COPYCOUNT = 17;

    /**
     * Runs once when the class initialises and hands the filled table to EnumBase.
     */
    static
    {
        register(new MetafileEscapeTable());
    }
}
