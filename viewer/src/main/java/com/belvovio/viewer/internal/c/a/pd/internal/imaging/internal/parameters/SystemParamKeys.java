package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parameters;

/**
 * Keys of the system parameters dictionary.
 */
public final class SystemParamKeys {

    /**
     * Name: ByteOrder
     * Type: boolean
     */
    public static final String byteOrder = "ByteOrder";

    /**
     * Name: BuildTime
     * Type: int
     */
    public static final String buildTime = "BuildTime";

    /**
     * Name: CurDisplayList
     * Type: int
     */
    public static final String curDisplayList = "CurDisplayList";

    /**
     * Name: CurFontCache
     * Type: int
     */
    public static final String curFontCache = "CurFontCache";

    /**
     * Name: CurFormCache
     * Type: int
     */
    public static final String curFormCache = "CurFormCache";

    /**
     * Name: CurOutlineCache
     * Type: int
     */
    public static final String curOutlineCache = "CurOutlineCache";

    /**
     * Name: CurPatternCache
     * Type: int
     */
    public static final String curPatternCache = "CurPatternCache";

    /**
     * Name: CurScreenStorage
     * Type: int
     */
    public static final String curScreenStorage = "CurScreenStorage";

    /**
     * Name: CurSourceList
     * Type: int
     */
    public static final String curSourceList = "CurSourceList";

    /**
     * Name: CurStoredScreenCache
     * Type: int
     */
    public static final String curStoredScreenCache = "CurStoredScreenCache";

    /**
     * Name: CurUPathCache
     * Type: int
     */
    public static final String curUPathCache = "CurUPathCache";

    /**
     * Name: FactoryDefaults
     * Type: boolean
     */
    public static final String factoryDefaults = "FactoryDefaults";

    /**
     * Name: FontResourceDir
     * Type: string
     */
    public static final String fontResourceDir = "FontResourceDir";

    /**
     * Name: GenericResourceDir
     * Type: string
     */
    public static final String genericResourceDir = "GenericResourceDir";

    /**
     * Name: GenericResourcePathSep
     * Type: string
     */
    public static final String genericResourcePathSep = "GenericResourcePathSep";

    /**
     * Name: LicenseID
     * Type: string
     */
    public static final String licenseId = "LicenseID";

    /**
     * Name: MaxDisplayAndSourceList
     * Type: int
     */
    public static final String maxDisplayAndSourceList = "MaxDisplayAndSourceList";

    /**
     * Name: MaxDisplayList
     * Type: int
     */
    public static final String maxDisplayList = "MaxDisplayList";

    /**
     * Name: MaxFontCache
     * Type: int
     */
    public static final String maxFontCache = "MaxFontCache";

    /**
     * Name: MaxFormCache
     * Type: int
     */
    public static final String maxFormCache = "MaxFormCache";

    /**
     * Name: MaxImageBuffer
     * Type: int
     */
    public static final String maxImageBuffer = "MaxImageBuffer";

    /**
     * Name: MaxOutlineCache
     * Type: int
     */
    public static final String maxOutlineCache = "MaxOutlineCache";

    /**
     * Name: MaxPatternCache
     * Type: int
     */
    public static final String maxPatternCache = "MaxPatternCache";

    /**
     * Name: MaxScreenStorage
     * Type: int
     */
    public static final String maxScreenStorage = "MaxScreenStorage";

    /**
     * Name: MaxSourceList
     * Type: int
     */
    public static final String maxSourceList = "MaxSourceList";

    /**
     * Name: MaxStoredScreenCache
     * Type: int
     */
    public static final String maxStoredScreenCache = "MaxStoredScreenCache";

    /**
     * Name: MaxUPathCache
     * Type: int
     */
    public static final String maxUPathCache = "MaxUPathCache";

    /**
     * Name: PageCount
     * Type: int
     */
    public static final String pageCount = "PageCount";

    /**
     * Name: PrinterName
     * Type: string
     */
    public static final String printerName = "PrinterName";

    /**
     * Name: RealFormat
     * Type: string
     */
    public static final String realFormat = "RealFormat";

    /**
     * Name: Revision
     * Type: int
     */
    public static final String revision = "Revision";

    /**
     * Name: StartJobPassword
     * Type: string
     */
    public static final String startJobPassword = "StartJobPassword";

    /**
     * Name: StartupMode
     * Type: int
     */
    public static final String startupMode = "StartupMode";

    /**
     * Name: SystemParamsPassword
     * Type: string
     */
    public static final String systemParamsPassword = "SystemParamsPassword";

    /**
     * Constants only, and the private constructor stops anyone creating instances. SystemParams
     * uses each key both to write and to read, so changing a value changes the dictionary key on
     * both sides at once. Dictionaries built with the old spelling would then no longer be read
     * back. The Type in each comment matches the class SystemParams checks on read: boolean means
     * Boolean, int means Integer, string means String. A value stored under a key with any other
     * type is skipped without error, and the field keeps its previous value. Each field is read on
     * its own, so the order of the keys here does not matter.
     */
    private SystemParamKeys() {}
}
