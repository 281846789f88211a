/*
 * Lists the record function codes of the Windows Metafile format as int constants and registers
 * each one with EnumBase under a display name, through a PlainEnumInfo descriptor whose value type
 * is Integer. Every field is registered once, in declaration order, and every name except None
 * carries the Wmf prefix.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class WmfRecordType extends EnumBase {
    /**
     * Zero serves as the None entry; every other constant below is a nonzero code.
     */
    public static final int NONE = 0;
    /**
     * Records that set one device context property: background color and mode, mapping mode,
     * raster operation, relative or absolute mode, polygon fill mode, stretch mode, and text
     * spacing, color and justification.
     */
    public static final int SET_BK_COLOR = 0x0201;
    public static final int SET_BK_MODE = 0x0102;
    public static final int SET_MAP_MODE = 0x0103;
    public static final int SET_ROP2 = 0x0104;
    public static final int SET_RELABS = 0x0105;
    public static final int SET_POLY_FILL_MODE = 0x0106;
    public static final int SET_STRETCH_BLT_MODE = 0x0107;
    public static final int SET_TEXT_CHAR_EXTRA = 0x0108;
    public static final int SET_TEXT_COLOR = 0x0209;
    public static final int SET_TEXT_JUSTIFICATION = 0x020A;
    /**
     * Window and viewport records set or shift the origins and set or scale the extents that map
     * logical coordinates to device coordinates.
     */
    public static final int SET_WINDOW_ORG = 0x020B;
    public static final int SET_WINDOW_EXT = 0x020C;
    public static final int SET_VIEWPORT_ORG = 0x020D;
    public static final int SET_VIEWPORT_EXT = 0x020E;
    public static final int OFFSET_WINDOW_ORG = 0x020F;
    public static final int SCALE_WINDOW_EXT = 0x0410;
    public static final int OFFSET_VIEWPORT_ORG = 0x0211;
    public static final int SCALE_VIEWPORT_EXT = 0x0412;
    /**
     * LINE_TO draws from the current position to a new one, while MOVE_TO only moves the position.
     */
    public static final int LINE_TO = 0x0213;
    public static final int MOVE_TO = 0x0214;
    /**
     * Exclude and intersect records both shrink the clipping region by a rectangle.
     */
    public static final int EXCLUDE_CLIP_RECT = 0x0415;
    public static final int INTERSECT_CLIP_RECT = 0x0416;
    /**
     * Shape records for arc, ellipse, pie, rectangle and rounded rectangle; FLOOD_FILL, like
     * EXT_FLOOD_FILL, fills an area starting from a point.
     */
    public static final int ARC = 0x0817;
    public static final int ELLIPSE = 0x0418;
    public static final int FLOOD_FILL = 0x0419;
    public static final int PIE = 0x081A;
    public static final int RECTANGLE = 0x041B;
    public static final int ROUND_RECT = 0x061C;
    /**
     * PAT_BLT fills a rectangle with the selected brush under a raster operation.
     */
    public static final int PAT_BLT = 0x061D;
    /**
     * SAVE_DC pushes the device context state and RESTORE_DC pops it, so the two records nest.
     */
    public static final int SAVE_DC = 0x001E;
    /**
     * SET_PIXEL sets one pixel to a color; OFFSET_CLIP_RGN moves the clipping region.
     */
    public static final int SET_PIXEL = 0x041F;
    public static final int OFFSET_CLIP_RGN = 0x0220;
    /**
     * TEXT_OUT and EXT_TEXT_OUT write strings; the extended form adds options such as a clipping
     * or opaque rectangle and per-character spacing.
     */
    public static final int TEXT_OUT = 0x0521;
    /**
     * BIT_BLT copies a bitmap block and STRETCH_BLT scales it from source to destination; the DIB
     * forms, STRETCH_DIB and SET_DIB_TO_DEV carry device-independent bitmaps.
     */
    public static final int BIT_BLT = 0x0922;
    public static final int STRETCH_BLT = 0x0B23;
    /**
     * POLYGON closes its outline, POLYLINE leaves it open, and POLY_POLYGON holds several polygons
     * in one record.
     */
    public static final int POLYGON = 0x0324;
    public static final int POLYLINE = 0x0325;
    /**
     * ESCAPE carries device-specific data.
     */
    public static final int ESCAPE = 0x0626;
    public static final int RESTORE_DC = 0x0127;
    /**
     * Region records fill, frame, invert or paint a region, or select it as the clip region.
     */
    public static final int FILL_REGION = 0x0228;
    public static final int FRAME_REGION = 0x0429;
    public static final int INVERT_REGION = 0x012A;
    public static final int PAINT_REGION = 0x012B;
    public static final int SELECT_CLIP_REGION = 0x012C;
    /**
     * SELECT_OBJECT makes a previously created pen, brush, font or region current.
     */
    public static final int SELECT_OBJECT = 0x012D;
    /**
     * SET_TEXT_ALIGN sets how text aligns to its reference point and whether text output updates
     * the current position.
     */
    public static final int SET_TEXT_ALIGN = 0x012E;
    /**
     * CHORD draws a shape bounded by an ellipse and a line cutting across it.
     */
    public static final int CHORD = 0x0830;
    /**
     * SET_MAPPER_FLAGS guides font matching by aspect ratio.
     */
    public static final int SET_MAPPER_FLAGS = 0x0231;
    public static final int EXT_TEXT_OUT = 0x0A32;
    public static final int SET_DIB_TO_DEV = 0x0D33;
    /**
     * Palette records select, realize, animate, set entries of and resize a logical palette.
     */
    public static final int SELECT_PALETTE = 0x0234;
    public static final int REALIZE_PALETTE = 0x0035;
    public static final int ANIMATE_PALETTE = 0x0436;
    public static final int SET_PAL_ENTRIES = 0x0037;
    public static final int POLY_POLYGON = 0x0538;
    public static final int RESIZE_PALETTE = 0x0139;
    public static final int DIB_BIT_BLT = 0x0940;
    public static final int DIB_STRETCH_BLT = 0x0B41;
    /**
     * DIB_CREATE_PATTERN_BRUSH creates a pattern brush from a device-independent bitmap.
     */
    public static final int DIB_CREATE_PATTERN_BRUSH = 0x0142;
    public static final int STRETCH_DIB = 0x0F43;
    public static final int EXT_FLOOD_FILL = 0x0548;
    /**
     * SET_LAYOUT sets the layout direction, such as right-to-left mirroring.
     */
    public static final int SET_LAYOUT = 0x0149;
    /**
     * DELETE_OBJECT removes a created object; the CREATE records make palettes, pattern brushes,
     * pens, fonts, brushes and regions.
     */
    public static final int DELETE_OBJECT = 0x01F0;
    public static final int CREATE_PALETTE = 0x00F7;
    public static final int CREATE_PATTERN_BRUSH = 0x01F9;
    public static final int CREATE_PEN_INDIRECT = 0x02FA;
    public static final int CREATE_FONT_INDIRECT = 0x02FB;
    public static final int CREATE_BRUSH_INDIRECT = 0x02FC;
    public static final int CREATE_REGION = 0x06FF;

    private WmfRecordType() {
    }

    static {
        register(new WmfRecordTypeDescriptor());
    }

    /**
     * Registered names mostly mirror the constant in mixed case, but six use capitals as written,
     * such as WmfSETROP2 for SET_ROP2 and WmfBITBLT for BIT_BLT; these exact strings are what gets
     * registered.
     */
    private static final class WmfRecordTypeDescriptor extends PlainEnumInfo {
        WmfRecordTypeDescriptor() {
            super(WmfRecordType.class, Integer.class);
            this.addConstant("None", NONE);
            this.addConstant("WmfSetBkColor", SET_BK_COLOR);
            this.addConstant("WmfSetBkMode", SET_BK_MODE);
            this.addConstant("WmfSetMapMode", SET_MAP_MODE);
            this.addConstant("WmfSETROP2", SET_ROP2);
            this.addConstant("WmfSETRELABS", SET_RELABS);
            this.addConstant("WmfSetPolyFillMode", SET_POLY_FILL_MODE);
            this.addConstant("WmfSetStretchBltMode", SET_STRETCH_BLT_MODE);
            this.addConstant("WmfSetTextCharExtra", SET_TEXT_CHAR_EXTRA);
            this.addConstant("WmfSetTextColor", SET_TEXT_COLOR);
            this.addConstant("WmfSetTextJustification", SET_TEXT_JUSTIFICATION);
            this.addConstant("WmfSetWindowOrg", SET_WINDOW_ORG);
            this.addConstant("WmfSetWindowExt", SET_WINDOW_EXT);
            this.addConstant("WmfSetViewportOrg", SET_VIEWPORT_ORG);
            this.addConstant("WmfSetViewportExt", SET_VIEWPORT_EXT);
            this.addConstant("WmfOffsetWindowOrg", OFFSET_WINDOW_ORG);
            this.addConstant("WmfScaleWindowExt", SCALE_WINDOW_EXT);
            this.addConstant("WmfOffsetViewportOrg", OFFSET_VIEWPORT_ORG);
            this.addConstant("WmfScaleViewportExt", SCALE_VIEWPORT_EXT);
            this.addConstant("WmfLineTo", LINE_TO);
            this.addConstant("WmfMoveTo", MOVE_TO);
            this.addConstant("WmfExcludeClipRect", EXCLUDE_CLIP_RECT);
            this.addConstant("WmfIntersectClipRect", INTERSECT_CLIP_RECT);
            this.addConstant("WmfArc", ARC);
            this.addConstant("WmfEllipse", ELLIPSE);
            this.addConstant("WmfFloodFill", FLOOD_FILL);
            this.addConstant("WmfPie", PIE);
            this.addConstant("WmfRectangle", RECTANGLE);
            this.addConstant("WmfRoundRect", ROUND_RECT);
            this.addConstant("WmfPATBLT", PAT_BLT);
            this.addConstant("WmfSaveDC", SAVE_DC);
            this.addConstant("WmfSetPixel", SET_PIXEL);
            this.addConstant("WmfOffsetClipRgn", OFFSET_CLIP_RGN);
            this.addConstant("WmfTextOut", TEXT_OUT);
            this.addConstant("WmfBITBLT", BIT_BLT);
            this.addConstant("WmfSTRETCHBLT", STRETCH_BLT);
            this.addConstant("WmfPolygon", POLYGON);
            this.addConstant("WmfPolyline", POLYLINE);
            this.addConstant("WmfEscape", ESCAPE);
            this.addConstant("WmfRestoreDC", RESTORE_DC);
            this.addConstant("WmfFillRegion", FILL_REGION);
            this.addConstant("WmfFrameRegion", FRAME_REGION);
            this.addConstant("WmfInvertRegion", INVERT_REGION);
            this.addConstant("WmfPaintRegion", PAINT_REGION);
            this.addConstant("WmfSelectClipRegion", SELECT_CLIP_REGION);
            this.addConstant("WmfSelectObject", SELECT_OBJECT);
            this.addConstant("WmfSetTextAlign", SET_TEXT_ALIGN);
            this.addConstant("WmfChord", CHORD);
            this.addConstant("WmfSetMapperFlags", SET_MAPPER_FLAGS);
            this.addConstant("WmfExtTextOut", EXT_TEXT_OUT);
            this.addConstant("WmfSetDibToDev", SET_DIB_TO_DEV);
            this.addConstant("WmfSelectPalette", SELECT_PALETTE);
            this.addConstant("WmfRealizePalette", REALIZE_PALETTE);
            this.addConstant("WmfAnimatePalette", ANIMATE_PALETTE);
            this.addConstant("WmfSetPalEntries", SET_PAL_ENTRIES);
            this.addConstant("WmfPolyPolygon", POLY_POLYGON);
            this.addConstant("WmfResizePalette", RESIZE_PALETTE);
            this.addConstant("WmfDibBitBlt", DIB_BIT_BLT);
            this.addConstant("WmfDibStretchBlt", DIB_STRETCH_BLT);
            this.addConstant("WmfDibCreatePatternBrush", DIB_CREATE_PATTERN_BRUSH);
            this.addConstant("WmfStretchDib", STRETCH_DIB);
            this.addConstant("WmfExtFloodFill", EXT_FLOOD_FILL);
            this.addConstant("WmfSETLAYOUT", SET_LAYOUT);
            this.addConstant("WmfDeleteObject", DELETE_OBJECT);
            this.addConstant("WmfCreatePalette", CREATE_PALETTE);
            this.addConstant("WmfCreatePatternBrush", CREATE_PATTERN_BRUSH);
            this.addConstant("WmfCreatePenIndirect", CREATE_PEN_INDIRECT);
            this.addConstant("WmfCreateFontIndirect", CREATE_FONT_INDIRECT);
            this.addConstant("WmfCreateBrushIndirect", CREATE_BRUSH_INDIRECT);
            this.addConstant("WmfCreateRegion", CREATE_REGION);
        }
    }
}
