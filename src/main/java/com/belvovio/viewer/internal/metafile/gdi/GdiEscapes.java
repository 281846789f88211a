/*
 * Defines escape function codes as int constants and, at class initialization, passes
 * EnumBase.register a plain table of label and value pairs for them. Every field has a matching
 * addConstant call in the same order, so adding a code means adding both the field and its line in
 * the table. The values are compile-time constants, so other code can use them as switch case
 * labels.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class GdiEscapes extends EnumBase
{
    private GdiEscapes()
    {
    }

    /**
     * Codes 1 through 35 run without gaps, from NewFrame up to GetSetPaperMetrics.
     */
    public static final int NewFrame = 1;
    
    public static final int AbortDoc = 2;
    
    public static final int NextBand = 3;
    
    public static final int SetColorTable = 4;
    
    public static final int GetColorTable = 5;
    
    public static final int FlushOut = 6;
    
    public static final int DraftMode = 7;
    
    public static final int QuerySupport = 8;
    
    public static final int SetAbortProc = 9;
    
    public static final int StartDoc = 10;
    
    public static final int EndDoc = 11;
    
    public static final int GetPhysPageSize = 12;
    
    public static final int GetPrintingOffset = 13;
    
    public static final int GetScalingFactor = 14;
    
    public static final int MetaEscapeEnhancedMetafile = 15;
    
    public static final int SetPenWidth = 16;
    
    public static final int SetCopyCount = 17;
    
    public static final int SetPaperSource = 18;
    
    public static final int PassThrough = 19;
    
    public static final int GetTechnology = 20;
    
    public static final int SetLineCap = 21;
    
    public static final int SetLineJoin = 22;
    
    public static final int SetMiterLimit = 23;
    
    public static final int BandInfo = 24;
    
    public static final int DrawPatternRect = 25;
    
    public static final int GetVectorPenSize = 26;
    
    public static final int GetVectorBrushSize = 27;
    
    public static final int EnableDuplex = 28;
    
    public static final int GetSetPaperBins = 29;
    
    public static final int GetSetPrintOrient = 30;
    
    public static final int EnumPaperBins = 31;
    
    public static final int SetDibScaling = 32;
    
    public static final int EpsPrinting = 33;
    
    public static final int EnumPaperMetrics = 34;
    
    public static final int GetSetPaperMetrics = 35;
    
    /**
     * After 35 the sequence skips 36, continues with 37 and 38, then jumps to 42; 39 through 41
     * have no constant.
     */
    public static final int PostscriptData = 37;
    
    public static final int PostscriptIgnore = 38;
    
    public static final int GetDeviceUnits = 42;
    
    /**
     * Above 255 the codes fall into separate ranges: 256 and 258 with 257 unused, then 512 to 514.
     */
    public static final int GetExtendedTextMetrics = 256;
    
    public static final int GetPairKernTable = 258;
    
    public static final int ExtTextOut = 512;
    
    public static final int GetFaceName = 513;
    
    public static final int DownloadFace = 514;
    
    public static final int MetafileDriver = 2049;
    
    public static final int QueryDibSupport = 3073;
    
    /**
     * 4096 to 4098 form a run of three, followed by 4110 to 4112, 4115 to 4122 and finally the
     * lone 4568.
     */
    public static final int BeginPath = 4096;
    
    public static final int ClipToPath = 4097;
    
    public static final int EndPath = 4098;
    
    public static final int OpenChannel = 4110;
    
    public static final int DownloadHeader = 4111;
    
    public static final int CloseChannel = 4112;
    
    public static final int PostscriptPassthrough = 4115;
    
    public static final int EncapsulatedPostscript = 4116;
    
    public static final int PostscriptIdentify = 4117;
    
    public static final int PostscriptInjection = 4118;
    
    public static final int CheckJpegFormat = 4119;
    
    public static final int CheckPngFormat = 4120;
    
    public static final int GetPsFeatureSetting = 4121;
    
    public static final int MxdcEscape = 4122;
    
    public static final int SpclPassthrough2 = 4568;

    private final static class GdiEscapeValues extends PlainEnumInfo
    {
        GdiEscapeValues()
        {
            // Integer.class matches the int type of every field here.
            super(GdiEscapes.class, Integer.class);
            // Labels mostly lowercase the field name after its first letter, such as Newframe for
            // NewFrame, while a few keep inner capitals, such as MetaEscapeEnhancedMetafile,
            // PostscriptData and BeginPath.
            addConstant("Newframe", NewFrame);
            addConstant("Abortdoc", AbortDoc);
            addConstant("Nextband", NextBand);
            addConstant("Setcolortable", SetColorTable);
            addConstant("Getcolortable", GetColorTable);
            addConstant("Flushout", FlushOut);
            addConstant("Draftmode", DraftMode);
            // This label, Queryescsupport, has an extra esc that the field name QuerySupport
            // lacks, so the label cannot be derived from the field name.
            addConstant("Queryescsupport", QuerySupport);
            addConstant("Setabortproc", SetAbortProc);
            addConstant("Startdoc", StartDoc);
            addConstant("Enddoc", EndDoc);
            addConstant("Getphyspagesize", GetPhysPageSize);
            addConstant("Getprintingoffset", GetPrintingOffset);
            addConstant("Getscalingfactor", GetScalingFactor);
            addConstant("MetaEscapeEnhancedMetafile", MetaEscapeEnhancedMetafile);
            addConstant("Setpenwidth", SetPenWidth);
            addConstant("Setcopycount", SetCopyCount);
            addConstant("Setpapersource", SetPaperSource);
            addConstant("Passthrough", PassThrough);
            addConstant("Gettechnology", GetTechnology);
            addConstant("Setlinecap", SetLineCap);
            addConstant("Setlinejoin", SetLineJoin);
            addConstant("Setmiterlimit", SetMiterLimit);
            addConstant("Bandinfo", BandInfo);
            addConstant("Drawpatternrect", DrawPatternRect);
            addConstant("Getvectorpensize", GetVectorPenSize);
            addConstant("Getvectorbrushsize", GetVectorBrushSize);
            addConstant("Enableduplex", EnableDuplex);
            addConstant("Getsetpaperbins", GetSetPaperBins);
            addConstant("Getsetprintorient", GetSetPrintOrient);
            addConstant("Enumpaperbins", EnumPaperBins);
            addConstant("Setdibscaling", SetDibScaling);
            addConstant("Epsprinting", EpsPrinting);
            addConstant("Enumpapermetrics", EnumPaperMetrics);
            addConstant("Getsetpapermetrics", GetSetPaperMetrics);
            addConstant("PostscriptData", PostscriptData);
            addConstant("PostscriptIgnore", PostscriptIgnore);
            addConstant("Getdeviceunits", GetDeviceUnits);
            addConstant("Getextendedtextmetrics", GetExtendedTextMetrics);
            addConstant("Getpairkerntable", GetPairKernTable);
            addConstant("Exttextout", ExtTextOut);
            addConstant("Getfacename", GetFaceName);
            addConstant("Downloadface", DownloadFace);
            addConstant("MetafileDriver", MetafileDriver);
            addConstant("Querydibsupport", QueryDibSupport);
            addConstant("BeginPath", BeginPath);
            addConstant("ClipToPath", ClipToPath);
            addConstant("EndPath", EndPath);
            addConstant("OpenChannel", OpenChannel);
            addConstant("Downloadheader", DownloadHeader);
            addConstant("CloseChannel", CloseChannel);
            addConstant("PostscriptPassthrough", PostscriptPassthrough);
            addConstant("EncapsulatedPostscript", EncapsulatedPostscript);
            addConstant("PostscriptIdentify", PostscriptIdentify);
            addConstant("PostscriptInjection", PostscriptInjection);
            addConstant("Checkjpegformat", CheckJpegFormat);
            addConstant("Checkpngformat", CheckPngFormat);
            // The label writes setting in lowercase, unlike the field name GetPsFeatureSetting.
            addConstant("GetPsFeaturesetting", GetPsFeatureSetting);
            addConstant("MxdcEscape", MxdcEscape);
            addConstant("Spclpassthrough2", SpclPassthrough2);
        }
    }

    static
    {
        // Runs only when the class is initialized, for instance through Class.forName; the int
        // fields are constant variables, so the compiler inlines them, and reading one does not
        // trigger this block.
        EnumBase.register(new GdiEscapeValues());
    }
}
