/*
 * Builds the default system-parameter table as a map from parameter name to a PsSystemParam. Every
 * integer parameter starts at 0 and every string parameter starts empty. ByteOrder starts false
 * and FactoryDefaults starts true. Some entries use constructor overloads with an extra int or
 * flag, passed exactly as written.
 */
package com.belvovio.viewer.internal.eps.postscript;

import java.util.HashMap;

class SystemParamDefaults extends HashMap<String, PsSystemParam> {

    public SystemParamDefaults() {
        // An initial capacity of 64 with the default load factor 0.75 gives a resize threshold of
        // 48, above the 34 entries added below, so filling the map never resizes it.
        super(64);

        // Keys are case-sensitive; putting a name twice would keep only the later value.
        put("ByteOrder", new PsBoolParam(false, 2));
        put("BuildTime", new PsIntParam(0, 2));
        put("CurDisplayList", new PsIntParam(0, 2));
        put("CurFontCache", new PsIntParam(0, 2));
        put("CurFormCache", new PsIntParam(0, 2));

        put("CurOutlineCache", new PsIntParam(0, 2));
        put("CurPatternCache", new PsIntParam(0, 2));
        put("CurScreenStorage", new PsIntParam(0, 2));
        put("CurSourceList", new PsIntParam(0, 2));
        put("CurStoredScreenCache", new PsIntParam(0, 2));

        put("CurUPathCache", new PsIntParam(0, 2));
        put("FactoryDefaults", new PsBoolParam(true));
        put("FontResourceDir", new PsStringParam("", true));
        put("GenericResourceDir", new PsStringParam("", true));
        put("GenericResourcePathSep", new PsStringParam("", true));

        put("LicenseID", new PsStringParam("", 2, true));
        put("MaxDisplayAndSourceList", new PsIntParam(0));
        put("MaxDisplayList", new PsIntParam(0));
        put("MaxFontCache", new PsIntParam(0));
        put("MaxFormCache", new PsIntParam(0));

        put("MaxImageBuffer", new PsIntParam(0));
        put("MaxOutlineCache", new PsIntParam(0));
        put("MaxPatternCache", new PsIntParam(0));
        put("MaxScreenStorage", new PsIntParam(0));
        put("MaxSourceList", new PsIntParam(0));

        put("MaxStoredScreenCache", new PsIntParam(0));
        put("MaxUPathCache", new PsIntParam(0));
        put("PageCount", new PsIntParam(0, 2));
        put("PrinterName", new PsStringParam("", true));
        put("RealFormat", new PsStringParam("", 2, true));

        put("Revision", new PsIntParam(0, 2));
        put("StartJobPassword", new PsStringParam("", 3, true));
        put("StartupMode", new PsIntParam(0));
        put("SystemParamsPassword", new PsStringParam("", 2, true));
    }

}
