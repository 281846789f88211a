/*
 * Holds the string keys under which ViewerSettings writes and reads each setting in a
 * DictionaryOperand, one constant per field. Because toDictionary and fromDictionary both use
 * these constants, changing a string changes the key on both sides at once. Dictionaries built
 * with the old key are then no longer read into that field.
 */
package com.belvovio.viewer.internal.runtime.internal.settings;

/**
 * Keys of the settings dictionary.
 */
public final class PropertyNames {
    /**
     * The private constructor keeps other classes from creating instances, so the class is used
     * only through its static constants.
     */
    private PropertyNames() {
    }

    /**
     * Most keys are the field name with its first letter raised to upper case; licenseId is the
     * one exception.
     */
    public static final String byteOrder = "ByteOrder";

    public static final String buildTime = "BuildTime";

    public static final String curDisplayList = "CurDisplayList";

    public static final String curFontCache = "CurFontCache";

    public static final String curFormCache = "CurFormCache";

    public static final String curOutlineCache = "CurOutlineCache";

    public static final String curPatternCache = "CurPatternCache";

    public static final String curScreenStorage = "CurScreenStorage";

    public static final String curSourceList = "CurSourceList";

    public static final String curStoredScreenCache = "CurStoredScreenCache";

    public static final String curUPathCache = "CurUPathCache";

    public static final String factoryDefaults = "FactoryDefaults";

    public static final String fontResourceDir = "FontResourceDir";

    public static final String genericResourceDir = "GenericResourceDir";

    public static final String genericResourcePathSep = "GenericResourcePathSep";

    /**
     * Ends in an upper-case ID rather than Id, so unlike the other keys it is not simply the
     * capitalized field name.
     */
    public static final String licenseId = "LicenseID";

    public static final String maxDisplayAndSourceList = "MaxDisplayAndSourceList";

    public static final String maxDisplayList = "MaxDisplayList";

    public static final String maxFontCache = "MaxFontCache";

    public static final String maxFormCache = "MaxFormCache";

    public static final String maxImageBuffer = "MaxImageBuffer";

    public static final String maxOutlineCache = "MaxOutlineCache";

    public static final String maxPatternCache = "MaxPatternCache";

    public static final String maxScreenStorage = "MaxScreenStorage";

    public static final String maxSourceList = "MaxSourceList";

    public static final String maxStoredScreenCache = "MaxStoredScreenCache";

    public static final String maxUPathCache = "MaxUPathCache";

    public static final String pageCount = "PageCount";

    public static final String printerName = "PrinterName";

    public static final String realFormat = "RealFormat";

    public static final String revision = "Revision";

    public static final String startJobPassword = "StartJobPassword";

    public static final String startupMode = "StartupMode";

    public static final String systemParamsPassword = "SystemParamsPassword";
}
