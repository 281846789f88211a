/*
 * Turns a GraphicsPen into a pen record: a LocationRecord for solid paint or a ComplexRecord for
 * hatched paint. toPen builds its style flags with getPenStyleFlags, and toSolidPen uses
 * getSolidPenFlags and accepts only solid paint. Hatched pens reuse ColorConverter2.mapHatchStyle,
 * so fill and pen hatches map alike. A pen without paint yields null instead of a record, so
 * callers must handle null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.paths;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.drawing.brush.HatchBrush2;
import com.belvovio.viewer.internal.drawing.brush.SolidBrush2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ComplexRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CoordinateBase;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class PenConverter {
    /**
     * In both record kinds the flags go to offsetX and the ARGB color to offsetY. The width is
     * converted with TypeHelper.convert, and for a solid pen it is stored as the x of a point
     * whose y is 0.
     */
    public static CoordinateBase toPen(final GraphicsPen pen) {
        if (pen.getPaint() == null) {
            return null;
        }
        final int style = getPenStyleFlags(pen);
        if (TypeHelper.isInstance(pen.getPaint(), SolidBrush2.class)) {
            final Point2 width = new Point2(TypeHelper.convert(pen.getLineWidth(), 13), 0);
            final int color = TypeHelper.castOrNull(pen.getPaint(), SolidBrush2.class).getColor().toArgb();
            final LocationRecord solidPen = new LocationRecord();
            solidPen.setOffsetX(style);
            solidPen.copyPointTo(width.copy());
            solidPen.setOffsetY(color);
            return solidPen;
        }
        if (TypeHelper.isInstance(pen.getPaint(), HatchBrush2.class)) {
            final HatchBrush2 hatchBrush = TypeHelper.castOrNull(pen.getPaint(), HatchBrush2.class);
            final int hatchStyle = ColorConverter2.mapHatchStyle(hatchBrush.getStyle());
            final int color2 = hatchBrush.getStartColor().toArgb();
            final ComplexRecord hatchPen = new ComplexRecord();
            hatchPen.setOffsetX(style);
            hatchPen.setWidth(TypeHelper.convert(pen.getLineWidth(), 13));
            hatchPen.setOffsetY(color2);
            // Height 2 marks the record as hatched, like countA 2 in ColorConverter2, and depth
            // carries the reduced hatch style.
            hatchPen.setHeight(2);
            hatchPen.setDepth(hatchStyle);
            return hatchPen;
        }
        throw new ArgumentOutOfRangeException2("pen", "Support only SolidBrush and HatchBrush pen brushes.");
    }

    /**
     * Matches the solid branch of toPen except for the flags: getSolidPenFlags has no 65536 base
     * and lets a nonzero dash phase suppress the cap bits. Hatched or any other paint throws.
     */
    public static CoordinateBase toSolidPen(final GraphicsPen pen) {
        if (pen.getPaint() == null) {
            return null;
        }
        final int style = getSolidPenFlags(pen);
        if (TypeHelper.isInstance(pen.getPaint(), SolidBrush2.class)) {
            final Point2 width = new Point2(TypeHelper.convert(pen.getLineWidth(), 13), 0);
            final int color = TypeHelper.castOrNull(pen.getPaint(), SolidBrush2.class).getColor().toArgb();
            final LocationRecord solidPen = new LocationRecord();
            solidPen.setOffsetX(style);
            solidPen.copyPointTo(width.copy());
            solidPen.setOffsetY(color);
            return solidPen;
        }
        throw new ArgumentOutOfRangeException2("pen", "Support only SolidBrush pen brushes.");
    }

    /**
     * Starts from 65536 and ORs in one bit for the start cap, one for the dash cap and the dash
     * phase in the low bits; unlisted values add nothing. Example: start cap 1, dash cap 0 and
     * dash phase 2 give 65536 | 0x100 | 0x2000 | 0x2 = 73986.
     */
    private static int getPenStyleFlags(final GraphicsPen pen) {
        int style = 65536;
        switch (pen.getStartCap()) {
            case 0: {
                style |= 0x200;
                break;
            }
            case 1: {
                style |= 0x100;
                break;
            }
            case 2: {
                // Start cap 2 adds no bit, the same as an unlisted value.
                style |= 0;
                break;
            }
        }
        switch (pen.getDashCap()) {
            case 0:
            case 3: {
                style |= 0x2000;
                break;
            }
            case 1: {
                style |= 0x1000;
                break;
            }
            case 2: {
                style |= 0;
                break;
            }
        }
        // Phases 1 to 4 are ORed in as their own value, so they share bits 0x1 to 0x4 rather than
        // being independent flags; phase 3 equals 0x1 | 0x2.
        switch (pen.getDashPhase()) {
            case 1: {
                style |= 0x1;
                break;
            }
            case 2: {
                style |= 0x2;
                break;
            }
            case 3: {
                style |= 0x3;
                break;
            }
            case 4: {
                style |= 0x4;
                break;
            }
        }
        return style;
    }

    /**
     * Starts at 0. Phases 1 to 4 return just the phase value, phase 0 gets the cap bits only, and
     * any other phase returns 0. Example: phase 0, start cap 0 and dash cap 2 give 0x200 | 0x1000
     * = 4608, while phase 2 gives 2 whatever the caps.
     */
    private static int getSolidPenFlags(final GraphicsPen pen) {
        int lineFlags = 0;
        switch (pen.getDashPhase()) {
            case 1: {
                lineFlags |= 0x1;
                break;
            }
            case 2: {
                lineFlags |= 0x2;
                break;
            }
            case 3: {
                lineFlags |= 0x3;
                break;
            }
            case 4: {
                lineFlags |= 0x4;
                break;
            }
            case 0: {
                // Cap flags are only applied when the dash phase is 0.
                switch (pen.getStartCap()) {
                    case 0: {
                        lineFlags |= 0x200;
                        break;
                    }
                    case 1: {
                        lineFlags |= 0x100;
                        break;
                    }
                    case 2: {
                        lineFlags |= 0;
                        break;
                    }
                }
                switch (pen.getDashCap()) {
                    case 0:
                    case 3: {
                        lineFlags |= 0x2000;
                        break;
                    }
                    // Unlike getPenStyleFlags, dash cap 2 here sets 0x1000 instead of adding
                    // nothing.
                    case 1:
                    case 2: {
                        lineFlags |= 0x1000;
                        break;
                    }
                }
                break;
            }
        }
        return lineFlags;
    }
}
