/*
 * Declares the short function codes of metafile records and registers each one under a name with
 * EnumBase through a nested builder that runs from the static initializer. All values are distinct
 * and fit in a signed short, so each value identifies one name. The fields are not declared in
 * numeric order, and none (-1) is the only negative code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class MetafileFunction extends EnumBase {

    /**
     * The private constructor means the class is only ever used for its static constants and
     * registration.
     */
    private MetafileFunction() {
    }

    static {
        // The fields are compile-time constants that Java inlines into callers, so reading one of
        // them does not initialize this class; registration runs only when the class is
        // initialized some other way.
        EnumBase.register(new MetafileFunctionConstants());
    }

    /**
     * eof is 0, the lowest non-negative code here.
     */
    public final static short eof = 0;

    /**
     * Only realizePalette (0x0035 = 53), setPalEntries (0x0037 = 55), saveDc (0x001E = 30) and
     * createPalette (0x00F7 = 247) lie below 0x0100.
     */
    public final static short realizePalette = 0x0035;

    public final static short setPalEntries = 0x0037;

    /**
     * setBkMode through setTextCharExtra take the consecutive values 0x0102 to 0x0108, that is 258
     * to 264.
     */
    public final static short setBkMode = 0x0102;

    public final static short setMapMode = 0x0103;

    public final static short setRop2 = 0x0104;

    public final static short setRelabs = 0x0105;

    public final static short setPolyfillMode = 0x0106;

    public final static short setStretchbltMode = 0x0107;

    public final static short setTextCharExtra = 0x0108;

    /**
     * restoreDc (0x0127 = 295) is far from saveDc (0x001E = 30), so the two codes cannot be
     * derived from each other by an offset.
     */
    public final static short restoreDc = 0x0127;

    public final static short resizePalette = 0x0139;

    public final static short dibCreatePatternBrush = 0x0142;

    public final static short setLayout = 0x0149;

    /**
     * setBkColor (0x0201) and setTextColor (0x0209) are eight apart, with the codes between them
     * left unused.
     */
    public final static short setBkColor = 0x0201;

    public final static short setTextColor = 0x0209;

    public final static short offsetViewPortOrg = 0x0211;

    public final static short lineTo = 0x0213;

    public final static short moveTo = 0x0214;

    public final static short offsetClipRgn = 0x0220;

    public final static short fillRegion = 0x0228;

    public final static short setMapperFlags = 0x0231;

    public final static short selectPalette = 0x0234;

    public final static short polygon = 0x0324;

    public final static short polyLine = 0x0325;

    /**
     * setTextJustification through offsetWindowOrg (0x020A to 0x020F, 522 to 527) are declared
     * after polyLine (0x0325), so reading the declarations top to bottom does not give ascending
     * values.
     */
    public final static short setTextJustification = 0x020A;

    public final static short setWindowOrg = 0x020B;

    public final static short setWindowExt = 0x020C;

    public final static short setViewPortOrg = 0x020D;

    public final static short setViewportExt = 0x020E;

    public final static short offsetWindowOrg = 0x020F;

    public final static short scaleWindowExt = 0x0410;

    public final static short scaleViewportExt = 0x0412;

    public final static short excludeClipRect = 0x0415;

    public final static short intersectClipRect = 0x0416;

    public final static short ellipse = 0x0418;

    public final static short floodFill = 0x0419;

    public final static short frameRegion = 0x0429;

    public final static short animatePalette = 0x0436;

    public final static short textOut = 0x0521;

    public final static short polyPolygon = 0x0538;

    public final static short extFloodFill = 0x0548;

    /**
     * rectangle (0x041B) and setPixel (0x041F) come after extFloodFill (0x0548) in the
     * declarations, even though their values are smaller.
     */
    public final static short rectangle = 0x041B;

    public final static short setPixel = 0x041F;

    public final static short roundRect = 0x061C;

    public final static short patBlt = 0x061D;

    public final static short saveDc = 0x001E;

    public final static short pie = 0x081A;

    public final static short stretchBlt = 0x0B23;

    public final static short escape = 0x0626;

    /**
     * invertRegion through setTextAlign use the consecutive values 0x012A to 0x012E (298 to 302);
     * the lower-case hex digits give the same numbers as upper-case ones.
     */
    public final static short invertRegion = 0x012a;

    public final static short paintRegion = 0x012b;

    public final static short selectClipRegion = 0x012c;

    public final static short selectObject = 0x012d;

    public final static short setTextAlign = 0x012e;

    public final static short arc = 0x0817;

    public final static short chord = 0x0830;

    public final static short bitBlt = 0x0922;

    public final static short extTextOut = 0x0A32;

    public final static short setDibToDev = 0x0D33;

    public final static short dibBitBlt = 0x0940;

    public final static short dibStretchBlt = 0x0B41;

    /**
     * stretchDib (0x0F43 = 3907) is the largest code, well under the signed short limit of 32767,
     * so every positive value stays positive when stored as a short.
     */
    public final static short stretchDib = 0x0F43;

    public final static short deleteObject = 0x01f0;

    public final static short createPalette = 0x00f7;

    public final static short createPatternBrush = 0x01f9;

    public final static short createPenInDirect = 0x02fa;

    public final static short createFontInDirect = 0x02fb;

    public final static short createBrushInDirect = 0x02fc;

    public final static short createRegion = 0x06ff;

    /**
     * none (-1) is the only negative code, so it cannot collide with any record code.
     */
    public final static short none = -1;

    /**
     * Collects the name and value pairs registered for this class; each pair repeats one field
     * value under a separately written name.
     */
    private static final class MetafileFunctionConstants extends ConstantEnumBuilder {

        MetafileFunctionConstants() {
            // Short.class matches the short fields; each value passed below as a long must fit in
            // a short for this to hold.
            super(MetafileFunction.class, Short.class);
            // The names are plain strings and sometimes differ in case from the fields (for
            // example "SetPalentries" against setPalEntries), so changing a field name does not
            // change its registered name.
            addConstant("Eof", 0L);
            addConstant("RealizePalette", 0x0035L);
            addConstant("SetPalentries", 0x0037L);
            addConstant("SetBkMode", 0x0102L);
            addConstant("SetMapMode", 0x0103L);
            addConstant("SetRop2", 0x0104L);
            addConstant("SetRelabs", 0x0105L);
            addConstant("SetPolyfillMode", 0x0106L);
            addConstant("SetStretchbltMode", 0x0107L);
            addConstant("SetTextCharExtra", 0x0108L);
            addConstant("RestoreDc", 0x0127L);
            addConstant("ResizePalette", 0x0139L);
            addConstant("DibCreatePatternBrush", 0x0142L);
            addConstant("SetLayout", 0x0149L);
            addConstant("SetBkColor", 0x0201L);
            addConstant("SetTextColor", 0x0209L);
            addConstant("OffsetViewPortOrg", 0x0211L);
            addConstant("LineTo", 0x0213L);
            addConstant("MoveTo", 0x0214L);
            addConstant("OffsetClipRgn", 0x0220L);
            addConstant("FillRegion", 0x0228L);
            addConstant("SetMapperFlags", 0x0231L);
            addConstant("SelectPalette", 0x0234L);
            addConstant("Polygon", 0x0324L);
            addConstant("PolyLine", 0x0325L);
            addConstant("SetTextJustification", 0x020AL);
            addConstant("SetWindowOrg", 0x020BL);
            addConstant("SetWindowExt", 0x020CL);
            addConstant("SetViewPortOrg", 0x020DL);
            addConstant("SetViewportExt", 0x020EL);
            addConstant("OffsetWindowOrg", 0x020FL);
            addConstant("ScaleWindowExt", 0x0410L);
            addConstant("ScaleViewportExt", 0x0412L);
            addConstant("ExcludeClipRect", 0x0415L);
            addConstant("IntersectClipRect", 0x0416L);
            addConstant("Ellipse", 0x0418L);
            addConstant("FloodFill", 0x0419L);
            addConstant("FrameRegion", 0x0429L);
            addConstant("AnimatePalette", 0x0436L);
            addConstant("TextOut", 0x0521L);
            addConstant("PolyPolygon", 0x0538L);
            addConstant("ExtFloodFill", 0x0548L);
            addConstant("Rectangle", 0x041BL);
            addConstant("SetPixel", 0x041FL);
            addConstant("RoundRect", 0x061CL);
            addConstant("PatBlt", 0x061DL);
            addConstant("SaveDc", 0x001EL);
            addConstant("Pie", 0x081AL);
            addConstant("StretchBlt", 0x0B23L);
            addConstant("Escape", 0x0626L);
            addConstant("InvertRegion", 0x012aL);
            addConstant("PaintRegion", 0x012bL);
            addConstant("SelectClipRegion", 0x012cL);
            addConstant("SelectObject", 0x012dL);
            addConstant("SetTextAlign", 0x012eL);
            addConstant("Arc", 0x0817L);
            addConstant("Chord", 0x0830L);
            addConstant("BitBlt", 0x0922L);
            addConstant("ExtTextOut", 0x0A32L);
            addConstant("SetDibToDev", 0x0D33L);
            addConstant("DibBitBlt", 0x0940L);
            addConstant("DibStretchBlt", 0x0B41L);
            addConstant("StretchDib", 0x0F43L);
            addConstant("DeleteObject", 0x01f0L);
            addConstant("CreatePalette", 0x00f7L);
            addConstant("CreatePatternBrush", 0x01f9L);
            addConstant("CreatePenInDirect", 0x02faL);
            addConstant("CreateFontInDirect", 0x02fbL);
            addConstant("CreateBrushInDirect", 0x02fcL);
            addConstant("CreateRegion", 0x06ffL);
            // -1L keeps its sign when widened to long, so the registered value for None matches
            // the short field none.
            addConstant("None", -1L);
        }
    }

}
