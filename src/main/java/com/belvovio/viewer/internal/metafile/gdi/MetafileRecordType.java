package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
* Specifies the types of records in a metafile.
*/
public final class MetafileRecordType extends EnumBase
{
    /**
     * Holds constants only; the private constructor prevents instances.
     */
    private MetafileRecordType()
    {
    }

    /**
    * End of a metafile record
    */
    public static final short Eof = 0x0000;

    /**
    * Realize palette record.
    */
    public static final short RealizePalette = 0x0035;

    /**
    * Set palette entries record.
    */
    public static final short SetPalentries = 0x0037;

    /**
    * Set background mode record.
    */
    public static final short SetBkMode = 0x0102;

    /**
    * Set mapping mode record.
    */
    public static final short SetMapMode = 0x0103;

    /**
    * Set raster operation mode record.
    */
    public static final short SetRop2 = 0x0104;

    /**
    * Set relative mode in the device context record.
    */
    public static final short SetRelabs = 0x0105;

    /**
    * Set fill polygon mode record.
    */
    public static final short SetPolyfillMode = 0x0106;

    /**
    * Set stretch blt mode record.
    */
    public static final short SetStretchbltMode = 0x0107;

    /**
    * Set extra character spacing record.
    */
    public static final short SetTextCharExtra = 0x0108;

    /**
    * Replaces the current device context by the oldest saved context record.
    */
    public static final short RestoreDc = 0x0127;

    /**
    * Resize palette record.
    */
    public static final short ResizePalette = 0x0139;

    /**
    * Create pattern brush from DIB record
    */
    public static final short DibCreatePatternBrush = 0x0142;

    /**
    * Set layout record
    */
    public static final short SetLayout = 0x0149;

    /**
    * Set background color record.
    */
    public static final short SetBkColor = 0x0201;

    /**
    * Set text color record.
    */
    public static final short SetTextColor = 0x0209;

    /**
    * Offset view port origin record.
    */
    public static final short OffsetViewPortOrg = 0x0211;

    /**
    * Line to record.
    */
    public static final short LineTo = 0x0213;

    /**
    * MoveTo record.
    */
    public static final short MoveTo = 0x0214;

    /**
    * Offset clipping region record.
    */
    public static final short OffsetClipRgn = 0x0220;

    /**
    * Fill region record.
    */
    public static final short FillRegion = 0x0228;

    /**
    * Set mapper flags record.
    */
    public static final short SetMapperFlags = 0x0231;

    /**
    * Select palette record.
    */
    public static final short SelectPalette = 0x0234;

    /**
    * Create pallette record.
    */
    public static final short CreatePalette = 0x00F7;

    /**
    * Create pattern brush record.
    */
    public static final short CreatePatternBrush = 0x01F9;

    /**
    * Create pen record in direct.
    */
    public static final short CreatePenInDirect = 0x02FA;

    /**
    * Create font record in direct.
    */
    public static final short CreateFontInDirect = 0x02FB;

    /**
    * Create brush record in direct.
    */
    public static final short CreateBrushInDirect = 0x02FC;

    /**
    * Create region record.
    */
    public static final short CreateRegion = 0x06FF;

    /**
    * Polygon record.
    */
    public static final short Polygon = 0x0324;

    /**
    * Polyline record.
    */
    public static final short PolyLine = 0x0325;

    /**
    * Set text justication record.
    */
    public static final short SetTextJustification = 0x020A;

    /**
    * Set window origin record.
    */
    public static final short SetWindowOrg = 0x020B;

    /**
    * Set window extention record.
    */
    public static final short SetWindowExt = 0x020C;

    /**
    * Set view port origin record.
    */
    public static final short SetViewPortOrg = 0x020D;

    /**
    * Set view port extention record.
    */
    public static final short SetViewportExt = 0x020E;

    /**
    * Offset window origin record.
    */
    public static final short OffsetWindowOrg = 0x020F;

    /**
    * Scale window extention record.
    */
    public static final short ScaleWindowExt = 0x0410;

    /**
    * Scale view port extention record.
    */
    public static final short ScaleViewportExt = 0x0412;

    /**
    * Exclude clipping rectangle record.
    */
    public static final short ExcludeClipRect = 0x0415;

    /**
    * Intersect clipping rectangle record.
    */
    public static final short IntersectClipRect = 0x0416;

    /**
    * Ellipse record.
    */
    public static final short Ellipse = 0x0418;

    /**
    * Flood fill record.
    */
    public static final short FloodFill = 0x0419;

    /**
    * Frame region record.
    */
    public static final short FrameRegion = 0x0429;

    /**
    * Animate palette record.
    */
    public static final short AnimatePalette = 0x0436;

    /**
    * Text out record.
    */
    public static final short TextOut = 0x0521;

    /**
    * Polypolygon record.
    */
    public static final short PolyPolygon = 0x0538;

    /**
    * Extflood fill record.
    */
    public static final short ExtFloodFill = 0x0548;

    /**
    * Rectangle record.
    */
    public static final short Rectangle = 0x041B;

    /**
    * Set pixel record.
    */
    public static final short SetPixel = 0x041F;

    /**
    * Round rectangle record.
    */
    public static final short RoundRect = 0x061C;

    /**
    * Pat Blt record.
    */
    public static final short PatBlt = 0x061D;

    /**
    * Save Dc record.
    */
    public static final short SaveDc = 0x001E;

    /**
    * Pie record.
    */
    public static final short Pie = 0x081A;

    /**
    * Strech Blt record.
    */
    public static final short StretchBlt = 0x0B23;

    /**
    * Escape record.
    */
    public static final short Escape = 0x0626;

    /**
    * Invert region record.
    */
    public static final short InvertRegion = 0x012A;

    /**
    * Paint region record.
    */
    public static final short PaintRegion = 0x012B;

    /**
    * Select clipping region record.
    */
    public static final short SelectClipRegion = 0x012C;

    /**
    * Select object record.
    */
    public static final short SelectObject = 0x012D;

    /**
    * Set textalign record.
    */
    public static final short SetTextAlign = 0x012E;

    /**
    * Arc record.
    */
    public static final short Arc = 0x0817;

    /**
    * Chord record.
    */
    public static final short Chord = 0x0830;

    /**
    * BitBlt record.
    */
    public static final short BitBlt = 0x0922;

    /**
    * Extended text out record.
    */
    public static final short ExtTextOut = 0x0A32;

    /**
    * Set Dib to device record.
    */
    public static final short SetDibToDev = 0x0D33;

    /**
    * DibBitBlt record.
    */
    public static final short DibBitBlt = 0x0940;

    /**
    * DibStrechBlt record.
    */
    public static final short DibStretchBlt = 0x0B41;

    /**
    * Stretch Dib record.
    */
    public static final short StretchDib = 0x0F43;

    /**
    * Delete Object record.
    */
    public static final short DeleteObject = 0x01F0;

    /**
    * None record.
    */
    public static final short None = (short)0xFFFF;

    /**
     * There is one entry per public field, with the same name and value. All values are distinct,
     * so a record type number maps back to exactly one name. Keep it that way when adding a type.
     */
    private static final class MetafileRecordTypeEntries extends EnumBase.PlainEnumInfo
    {
        MetafileRecordTypeEntries()
        {
            // Short.class matches the field type. Record type numbers are 16-bit, and only None
            // exceeds 0x7FFF, which makes it the only negative value here.
            super(MetafileRecordType.class, Short.class);
            // Eof is 0 and is the type that marks the final record of the sequence.
            addConstant("Eof", 0x0000);
            addConstant("RealizePalette", 0x0035);
            addConstant("SetPalentries", 0x0037);
            addConstant("SetBkMode", 0x0102);
            addConstant("SetMapMode", 0x0103);
            addConstant("SetRop2", 0x0104);
            addConstant("SetRelabs", 0x0105);
            addConstant("SetPolyfillMode", 0x0106);
            addConstant("SetStretchbltMode", 0x0107);
            addConstant("SetTextCharExtra", 0x0108);
            addConstant("RestoreDc", 0x0127);
            addConstant("ResizePalette", 0x0139);
            addConstant("DibCreatePatternBrush", 0x0142);
            addConstant("SetLayout", 0x0149);
            addConstant("SetBkColor", 0x0201);
            addConstant("SetTextColor", 0x0209);
            addConstant("OffsetViewPortOrg", 0x0211);
            addConstant("LineTo", 0x0213);
            addConstant("MoveTo", 0x0214);
            addConstant("OffsetClipRgn", 0x0220);
            addConstant("FillRegion", 0x0228);
            addConstant("SetMapperFlags", 0x0231);
            addConstant("SelectPalette", 0x0234);
            // The entries are not in numeric order; Polygon 0x0324 is followed by
            // SetTextJustification 0x020A. Check the whole list for an existing value before
            // adding one, not just the neighbouring lines.
            addConstant("Polygon", 0x0324);
            addConstant("PolyLine", 0x0325);
            addConstant("SetTextJustification", 0x020A);
            addConstant("SetWindowOrg", 0x020B);
            addConstant("SetWindowExt", 0x020C);
            addConstant("SetViewPortOrg", 0x020D);
            addConstant("SetViewportExt", 0x020E);
            addConstant("OffsetWindowOrg", 0x020F);
            addConstant("ScaleWindowExt", 0x0410);
            addConstant("ScaleViewportExt", 0x0412);
            addConstant("ExcludeClipRect", 0x0415);
            addConstant("IntersectClipRect", 0x0416);
            addConstant("Ellipse", 0x0418);
            addConstant("FloodFill", 0x0419);
            addConstant("FrameRegion", 0x0429);
            addConstant("AnimatePalette", 0x0436);
            addConstant("TextOut", 0x0521);
            addConstant("PolyPolygon", 0x0538);
            addConstant("ExtFloodFill", 0x0548);
            addConstant("Rectangle", 0x041B);
            addConstant("SetPixel", 0x041F);
            addConstant("RoundRect", 0x061C);
            addConstant("PatBlt", 0x061D);
            // SaveDc's 0x001E sits far from RestoreDc's 0x0127 in the list, although the two
            // records work as a pair.
            addConstant("SaveDc", 0x001E);
            addConstant("Pie", 0x081A);
            addConstant("StretchBlt", 0x0B23);
            addConstant("Escape", 0x0626);
            addConstant("InvertRegion", 0x012A);
            addConstant("PaintRegion", 0x012B);
            addConstant("SelectClipRegion", 0x012C);
            addConstant("SelectObject", 0x012D);
            addConstant("SetTextAlign", 0x012E);
            addConstant("Arc", 0x0817);
            addConstant("Chord", 0x0830);
            addConstant("BitBlt", 0x0922);
            addConstant("ExtTextOut", 0x0A32);
            addConstant("SetDibToDev", 0x0D33);
            addConstant("DibBitBlt", 0x0940);
            addConstant("DibStretchBlt", 0x0B41);
            // StretchDib, 0x0F43, is the largest positive value registered.
            addConstant("StretchDib", 0x0F43);
            addConstant("DeleteObject", 0x01F0);
            // These six entries come after DeleteObject although their fields are declared
            // earlier; their names and values still match the fields.
            addConstant("CreatePalette", 0x00F7);
            addConstant("CreatePatternBrush", 0x01F9);
            addConstant("CreatePenInDirect", 0x02FA);
            addConstant("CreateFontInDirect", 0x02FB);
            addConstant("CreateBrushInDirect", 0x02FC);
            addConstant("CreateRegion", 0x06FF);
            // The cast keeps the registered value equal to the field, -1. An uncast 0xFFFF would
            // be the int 65535 and would not equal the short field.
            addConstant("None", (short)0xFFFF);
        }
    }

    /**
     * Runs once, when the class is initialized; reading the compile-time constants alone does not
     * trigger it.
     */
    static
    {
        EnumBase.register(new MetafileRecordTypeEntries());
    }
}
