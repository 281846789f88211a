/*
 * Registers the EMF record type names with EnumHelper as a simple mapping from each name to its
 * record code, running once when the class is initialized. Codes rise from 0x01 to 0x7A in the
 * order they are added, and every name carries the Emf prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class EmfRecordType extends EnumHelper {

    static {
        // The addValue calls sit in the instance initializer of an anonymous SimpleEnumInfo
        // subclass, so every pair is added while that object is constructed and before register
        // receives the finished table.
        EnumHelper.register(new SimpleEnumInfo(EmfRecordType.class, Long.class) {
            {
                // Codes 0x01 through 0x08 are the header and the seven Bezier, polygon and
                // polyline drawing records that have 16-suffixed twins further down.
                addValue("EmfHeader", 0x00000001L);
                addValue("EmfPolyBezier", 0x00000002L);
                addValue("EmfPolygon", 0x00000003L);
                addValue("EmfPolyLine", 0x00000004L);
                addValue("EmfPolyBezierTo", 0x00000005L);
                addValue("EmfPolyLineTo", 0x00000006L);
                addValue("EmfPolyPolyLine", 0x00000007L);
                addValue("EmfPolyPolygon", 0x00000008L);
                // Codes 0x09 to 0x0C set window and viewport extent and origin, the window pair
                // first and then the viewport pair.
                addValue("EmfSetWindowExtEx", 0x00000009L);
                addValue("EmfSetWindowOrgEx", 0x0000000AL);
                addValue("EmfSetViewportExtEx", 0x0000000BL);
                addValue("EmfSetViewportOrgEx", 0x0000000CL);
                addValue("EmfSetBrushOrgEx", 0x0000000DL);
                // EmfEof sits at 0x0E in the middle of the numbering, so the end record is not the
                // highest code in the table.
                addValue("EmfEof", 0x0000000EL);
                addValue("EmfSetPixelV", 0x0000000FL);
                addValue("EmfSetMapperFlags", 0x00000010L);
                addValue("EmfMapMode", 0x00000011L);
                addValue("EmfSetBkMode", 0x00000012L);
                addValue("EmfSetPolyFillMode", 0x00000013L);
                addValue("EmfSetRop2", 0x00000014L);
                addValue("EmfSetStrechBltMode", 0x00000015L);
                addValue("EmfSetTextAlign", 0x00000016L);
                addValue("EmfSetColorAdjustment", 0x00000017L);
                addValue("EmfSetTextColor", 0x00000018L);
                addValue("EmfSetBkColor", 0x00000019L);
                addValue("EmfOffsetClipRgn", 0x0000001AL);
                addValue("EmfMoveToEx", 0x0000001BL);
                addValue("EmfSetMetaRgn", 0x0000001CL);
                addValue("EmfExcludeClipRect", 0x0000001DL);
                addValue("EmfIntersectClipRect", 0x0000001EL);
                addValue("EmfScaleViewportExtEx", 0x0000001FL);
                addValue("EmfScaleWindowExtEx", 0x00000020L);
                // EmfSaveDc 0x21 and EmfRestoreDc 0x22 are adjacent codes, as are the set and
                // modify world transform records that follow at 0x23 and 0x24.
                addValue("EmfSaveDc", 0x00000021L);
                addValue("EmfRestoreDc", 0x00000022L);
                addValue("EmfSetWorldTransform", 0x00000023L);
                addValue("EmfModifyWorldTransform", 0x00000024L);
                // Codes 0x25 to 0x28 cover selecting, creating and deleting graphics objects; a
                // further creation record, EmfExtCreatePen, appears much later at 0x5F.
                addValue("EmfSelectObject", 0x00000025L);
                addValue("EmfCreatePen", 0x00000026L);
                addValue("EmfCreateBrushInDirect", 0x00000027L);
                addValue("EmfDeleteObject", 0x00000028L);
                // Codes 0x29 to 0x2F are the shape records, from EmfAngleArc through EmfPie.
                addValue("EmfAngleArc", 0x00000029L);
                addValue("EmfEllipse", 0x0000002AL);
                addValue("EmfRectangle", 0x0000002BL);
                addValue("EmfRoundRect", 0x0000002CL);
                addValue("EmfArc", 0x0000002DL);
                addValue("EmfChord", 0x0000002EL);
                addValue("EmfPie", 0x0000002FL);
                // Palette records take 0x30 to 0x34; EmfColorCorrectPalette joins them much later
                // at 0x6F.
                addValue("EmfSelectPalette", 0x00000030L);
                addValue("EmfCreatePalette", 0x00000031L);
                addValue("EmfSetPaletteEntries", 0x00000032L);
                addValue("EmfResizePalette", 0x00000033L);
                addValue("EmfRealizePalette", 0x00000034L);
                addValue("EmfExtFloodFill", 0x00000035L);
                addValue("EmfLineTo", 0x00000036L);
                addValue("EmfArcTo", 0x00000037L);
                addValue("EmfPolyDraw", 0x00000038L);
                addValue("EmfSetArcDirection", 0x00000039L);
                addValue("EmfSetMiterLimit", 0x0000003AL);
                // Codes 0x3B to 0x44 are the path records, from EmfBeginPath to EmfAbortPath,
                // without a gap.
                addValue("EmfBeginPath", 0x0000003BL);
                addValue("EmfEndPath", 0x0000003CL);
                addValue("EmfCloseFigure", 0x0000003DL);
                addValue("EmfFillPath", 0x0000003EL);
                addValue("EmfStrokeAndFillPath", 0x0000003FL);
                addValue("EmfStrokePath", 0x00000040L);
                addValue("EmfFlattenPath", 0x00000041L);
                addValue("EmfWidenPath", 0x00000042L);
                addValue("EmfSelectClipPath", 0x00000043L);
                addValue("EmfAbortPath", 0x00000044L);
                // No name is registered for 0x45, so the sequence jumps from EmfAbortPath at 0x44
                // straight to EmfComment at 0x46.
                addValue("EmfComment", 0x00000046L);
                // Codes 0x47 to 0x4B are the region records, ending with EmfExtSelectClipRgn.
                addValue("EmfFillRgn", 0x00000047L);
                addValue("EmfFrameRgn", 0x00000048L);
                addValue("EmfInvertRgn", 0x00000049L);
                addValue("EmfPaintRgn", 0x0000004AL);
                addValue("EmfExtSelectClipRgn", 0x0000004BL);
                // Codes 0x4C to 0x51 are the block-transfer and DIB drawing records.
                addValue("EmfBitBlt", 0x0000004CL);
                addValue("EmfStretchBlt", 0x0000004DL);
                addValue("EmfMaskBlt", 0x0000004EL);
                addValue("EmfPlgBlt", 0x0000004FL);
                addValue("EmfSetDiBitsToDevice", 0x00000050L);
                addValue("EmfStretchDiBits", 0x00000051L);
                // Codes 0x52 to 0x54 hold the font creation record and the A and W text output
                // pair; EmfPolyTextOutA and EmfPolyTextOutW repeat that pairing at 0x60 and 0x61.
                addValue("EmfExtCreateFontInDirectW", 0x00000052L);
                addValue("EmfExtTextOutA", 0x00000053L);
                addValue("EmfExtTextOutW", 0x00000054L);
                // Each 16-suffixed record from here to 0x5B is its unsuffixed name's code plus
                // 0x53, for example EmfPolyBezier 0x02 + 0x53 = 0x55 and EmfPolyPolygon 0x08 +
                // 0x53 = 0x5B.
                addValue("EmfPolyBezier16", 0x00000055L);
                addValue("EmfPolygon16", 0x00000056L);
                addValue("EmfPolyLine16", 0x00000057L);
                addValue("EmfPolyBezierTo16", 0x00000058L);
                addValue("EmfPolyLineTo16", 0x00000059L);
                addValue("EmfPolyPolyLine16", 0x0000005AL);
                addValue("EmfPolyPolygon16", 0x0000005BL);
                // EmfPolyDraw16 at 0x5C does not follow that offset: EmfPolyDraw is 0x38, and 0x38
                // + 0x53 would be 0x8B.
                addValue("EmfPolyDraw16", 0x0000005CL);
                addValue("EmfCreateMonoBrush", 0x0000005DL);
                addValue("EmfCreateDibPatternBrushPt", 0x0000005EL);
                addValue("EmfExtCreatePen", 0x0000005FL);
                addValue("EmfPolyTextOutA", 0x00000060L);
                addValue("EmfPolyTextOutW", 0x00000061L);
                // Codes 0x62 to 0x65 are the ICM mode and color space records;
                // EmfCreateColorSpaceW closes the table at 0x7A.
                addValue("EmfSetIcmMode", 0x00000062L);
                addValue("EmfCreateColorSpace", 0x00000063L);
                addValue("EmfSetColorSpace", 0x00000064L);
                addValue("EmfDeleteColorSpace", 0x00000065L);
                addValue("EmfGlsRecord", 0x00000066L);
                addValue("EmfGlsBoundedRecord", 0x00000067L);
                addValue("EmfPixelFormat", 0x00000068L);
                addValue("EmfDrawEscape", 0x00000069L);
                addValue("EmfExtEscape", 0x0000006AL);
                // Nothing is registered for 0x6B, so EmfExtEscape at 0x6A is followed by
                // EmfSmallTextOut at 0x6C.
                addValue("EmfSmallTextOut", 0x0000006CL);
                addValue("EmfForceUfiMapping", 0x0000006DL);
                addValue("EmfNamedEscape", 0x0000006EL);
                addValue("EmfColorCorrectPalette", 0x0000006FL);
                addValue("EmfSetIcmProfileA", 0x00000070L);
                addValue("EmfSetIcmProfileW", 0x00000071L);
                addValue("EmfAlphaBlend", 0x00000072L);
                addValue("EmfSetLayout", 0x00000073L);
                addValue("EmfTransparentBlt", 0x00000074L);
                // Likewise 0x75 is skipped between EmfTransparentBlt at 0x74 and EmfGradientFill
                // at 0x76.
                addValue("EmfGradientFill", 0x00000076L);
                addValue("EmfSetLinkedUfis", 0x00000077L);
                addValue("EmfSetTextJustification", 0x00000078L);
                addValue("EmfColorMatchToTargetW", 0x00000079L);
                addValue("EmfCreateColorSpaceW", 0x0000007AL);
            }
        });
    }

    /**
     * Private, so the class is never instantiated and is used only through the EmfRecordType.class
     * reference passed to SimpleEnumInfo above.
     */
    private EmfRecordType() {
    }
}
