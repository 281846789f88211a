/*
 * Declares int printer-escape codes ranging from 1 to 4568 and registers each under a name with
 * EnumBase when the class initializes. All values are distinct but not contiguous, so they form a
 * sparse set of named codes rather than an index range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PrinterEscape extends EnumBase {

    private PrinterEscape() {
    }

    static {
        EnumBase.register(new PrinterEscapeConstants());
    }

    /**
     * newFrame through getSetPaperMetrics cover every value from 1 to 35.
     */
    public static final int newFrame = 1;

    public static final int abortDoc = 2;

    public static final int nextBand = 3;

    public static final int setColorTable = 4;

    public static final int getColorTable = 5;

    public static final int flushOut = 6;

    public static final int draftMode = 7;

    public static final int queryEscSupport = 8;

    public static final int setAbortProc = 9;

    public static final int startDoc = 10;

    public static final int endDoc = 11;

    public static final int getPhysPageSize = 12;

    public static final int getPrintingOffset = 13;

    public static final int getScalingFactor = 14;

    public static final int metaEscapeEnhancedMetafile = 15;

    public static final int setPenWidth = 16;

    public static final int setCopyCount = 17;

    public static final int setPaperSource = 18;

    public static final int passthrough = 19;

    public static final int getTechnology = 20;

    public static final int setLineCap = 21;

    public static final int setLineJoin = 22;

    public static final int setMiterLimit = 23;

    public static final int bandInfo = 24;

    public static final int drawPatternRect = 25;

    public static final int getVectorPenSize = 26;

    public static final int getVectorBrushSize = 27;

    public static final int enableDuplex = 28;

    public static final int getSetPaperBins = 29;

    public static final int getSetPrintOrient = 30;

    public static final int enumPaperBins = 31;

    public static final int setDibScaling = 32;

    public static final int epsPrinting = 33;

    public static final int enumPaperMetrics = 34;

    public static final int getSetPaperMetrics = 35;

    /**
     * postscriptData (37) and postscriptIgnore (38) follow a gap at 36, and getDeviceUnits (42)
     * follows a gap at 39 to 41.
     */
    public static final int postscriptData = 37;

    public static final int postscriptIgnore = 38;

    public static final int getDeviceUnits = 42;

    /**
     * getExtendedTextMetrics (256) and getPairKernTable (258) skip 257, while extTextOut,
     * getFaceName and downloadFace take the consecutive values 512 to 514.
     */
    public static final int getExtendedTextMetrics = 256;

    public static final int getPairKernTable = 258;

    public static final int extTextOut = 512;

    public static final int getFaceName = 513;

    public static final int downloadFace = 514;

    /**
     * metafileDriver is 2049 (0x0801) and queryDibSupport is 3073 (0x0C01), each standing alone.
     */
    public static final int metafileDriver = 2049;

    public static final int queryDibSupport = 3073;

    /**
     * beginPath to endPath are 4096 to 4098 (0x1000 to 0x1002), then openChannel to mxdcEscape run
     * from 4110 to 4122 with 4113 and 4114 absent.
     */
    public static final int beginPath = 4096;

    public static final int clipToPath = 4097;

    public static final int endPath = 4098;

    public static final int openChannel = 4110;

    public static final int downloadHeader = 4111;

    public static final int closeChannel = 4112;

    public static final int postscriptPassthrough = 4115;

    public static final int encapsulatedPostscript = 4116;

    public static final int postscriptIdentify = 4117;

    public static final int postscriptInjection = 4118;

    public static final int checkJpegFormat = 4119;

    public static final int checkPngFormat = 4120;

    public static final int getPsFeatureSetting = 4121;

    public static final int mxdcEscape = 4122;

    /**
     * spclPassthrough2 (4568) is the largest value here; every code fits easily in an int.
     */
    public static final int spclPassthrough2 = 4568;

    private static final class PrinterEscapeConstants extends ConstantEnumBuilder {

        PrinterEscapeConstants() {
            // Integer.class matches the int fields; each long passed below must fit in an int.
            super(PrinterEscape.class, Integer.class);

            // Most registered names capitalize only the first letter (for example
            // "Getphyspagesize") while some use inner capitals ("BeginPath"), and lookups by name
            // must use these exact strings.
            addConstant("Newframe", 1L);
            addConstant("Abortdoc", 2L);
            addConstant("Nextband", 3L);
            addConstant("Setcolortable", 4L);
            addConstant("Getcolortable", 5L);
            addConstant("Flushout", 6L);
            addConstant("Draftmode", 7L);
            addConstant("Queryescsupport", 8L);
            addConstant("Setabortproc", 9L);
            addConstant("Startdoc", 10L);
            addConstant("Enddoc", 11L);
            addConstant("Getphyspagesize", 12L);
            addConstant("Getprintingoffset", 13L);
            addConstant("Getscalingfactor", 14L);
            addConstant("MetaEscapeEnhancedMetafile", 15L);
            addConstant("Setpenwidth", 16L);
            addConstant("Setcopycount", 17L);
            addConstant("Setpapersource", 18L);
            addConstant("Passthrough", 19L);
            addConstant("Gettechnology", 20L);
            addConstant("Setlinecap", 21L);
            addConstant("Setlinejoin", 22L);
            addConstant("Setmiterlimit", 23L);
            addConstant("Bandinfo", 24L);
            addConstant("Drawpatternrect", 25L);
            addConstant("Getvectorpensize", 26L);
            addConstant("Getvectorbrushsize", 27L);
            addConstant("Enableduplex", 28L);
            addConstant("Getsetpaperbins", 29L);
            addConstant("Getsetprintorient", 30L);
            addConstant("Enumpaperbins", 31L);
            addConstant("Setdibscaling", 32L);
            addConstant("Epsprinting", 33L);
            addConstant("Enumpapermetrics", 34L);
            addConstant("Getsetpapermetrics", 35L);
            addConstant("PostscriptData", 37L);
            addConstant("PostscriptIgnore", 38L);
            addConstant("Getdeviceunits", 42L);
            addConstant("Getextendedtextmetrics", 256L);
            addConstant("Getpairkerntable", 258L);
            addConstant("Exttextout", 512L);
            addConstant("Getfacename", 513L);
            addConstant("Downloadface", 514L);
            addConstant("MetafileDriver", 2049L);
            addConstant("Querydibsupport", 3073L);
            addConstant("BeginPath", 4096L);
            addConstant("ClipToPath", 4097L);
            addConstant("EndPath", 4098L);
            addConstant("OpenChannel", 4110L);
            addConstant("Downloadheader", 4111L);
            addConstant("CloseChannel", 4112L);
            addConstant("PostscriptPassthrough", 4115L);
            addConstant("EncapsulatedPostscript", 4116L);
            addConstant("PostscriptIdentify", 4117L);
            addConstant("PostscriptInjection", 4118L);
            addConstant("Checkjpegformat", 4119L);
            addConstant("Checkpngformat", 4120L);
            addConstant("GetPsFeaturesetting", 4121L);
            addConstant("MxdcEscape", 4122L);
            addConstant("Spclpassthrough2", 4568L);
        }
    }

}
