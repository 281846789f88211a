/*
 * Static helpers for OpenType glyph positioning: a signed bit-field reader, scaling from font
 * design units to a font size, and a test for whether a lookup's flags exclude a mark glyph. It
 * also accumulates anchor and value-record adjustments, where device-table corrections apply only
 * when the run's matching anchor value is non-zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class OpenTypeLayoutUtils {
    // Extracts a signed bit field from a 16-bit value.
    public static byte extractBits(int bits, int offset, int length) {
        int bitSize = 16;
        int end = offset + length;
        // mask has the low length bits set, for example 7 when length is 3.
        int mask = TypeHelper.castToInt32(MathHelper.pow(2.0D, (double) length) - 1.0D, 14);
        if (end > bitSize) {
            throw new ArgumentException3(StringHelper.format("incorrect arguments Offset={0}, Length = {1} in bit extraction", new Object[]{TypeHelper.toObject(offset), TypeHelper.toObject(length)}));
        } else {
            byte result;
            if (end < bitSize) {
                // Bits are counted from the most significant end of the 16-bit word: offset 0 with
                // length 3 shifts right by 13, so 0xE000 gives 7 and 0x6000 gives 3.
                int shl = bitSize - end;
                result = TypeHelper.castToByte(TypeHelper.castToByte(TypeHelper.castToUInt16(bits, 8) >> shl, 9) & mask, 9);
            } else {
                // When the field ends at the last bit, no shift is needed.
                result = TypeHelper.castToByte(TypeHelper.castToInt32(bits, 8) & mask, 9);
            }

            // a set top bit of the field means a negative value
            return (result & TypeHelper.castToInt32(MathHelper.pow(2.0D, (double) (length - 1)), 14)) == 0 ? result : TypeHelper.castToByte(-TypeHelper.castToByte(TypeHelper.castToByte(~result + 1, 9) & mask, 9), 9);
        }
    }

    /**
     * Converts design units to the font size: 500 units at 1000 units per em and size 12 give 6.
     * The division is in double, so zero units per em gives an infinite or NaN result instead of
     * an exception.
     */
    public static void scaleCoordinates(double x, double y, long unitsPerEm, double fontSize, double[] outValuesX, double[] outValuesY) {
        outValuesX[0] = x / TypeHelper.castToDouble(unitsPerEm, 10) * fontSize;
        outValuesY[0] = y / TypeHelper.castToDouble(unitsPerEm, 10) * fontSize;
    }

    /**
     * Same formula as scaleCoordinates, applied to a single value.
     */
    public static double scaleValue(double value, long unitsPerEm, double fontSize) {
        return value / TypeHelper.castToDouble(unitsPerEm, 10) * fontSize;
    }

    public static boolean matchesMarkFilter(Paint2 glyph, LookupFlagType gdef, CmapSubtable3 lookup, LookupFlags lookupFlags) {
        // Returns true when the lookup flags exclude this glyph; only glyphs of class 3 after
        // toGlyphClass can be excluded, and ignoring all marks takes precedence over filtering
        // sets and attachment types.
        if (LookupFlagType.toGlyphClass(gdef.getGlyphClassDefinition().getGlyphClass(glyph)) != 3) {
            return false;
        } else if (lookupFlags.isIgnoreMarks()) {
            return true;
        } else if (lookupFlags.isUseMarkFilteringSet()) {
            // The set index must address an existing coverage: with two coverages, an index of 2
            // or more raises FormatException2.
            if (TypeHelper.castToUInt16(lookup.getMarkFilteringSet(), 8) > gdef.getMarkGlyphSets().getCoverages().length - 1) {
                throw new FormatException2(StringHelper.format(StringHelper.concat(new String[]{"Incorrect value of MarkFilteringSet field = {0} ", "for lookup type = {1}, when UseMarkFilteringSet bit is true"}), new Object[]{lookup.getMarkFilteringSet(), lookup.getLookupType()}));
            } else {
                // With a filtering set, a mark is excluded when the set's coverage does not
                // contain it.
                return !gdef.getMarkGlyphSets().getCoverages()[TypeHelper.castToInt32(lookup.getMarkFilteringSet(), 8)].contains(glyph);
            }
        } else {
            if (TypeHelper.castToInt32(lookupFlags.getMarkAttachmentType(), 6) != 0) {
                if (gdef.getMarkAttachClassDefinition() != null) {
                    // Otherwise, a non-zero attachment type excludes marks whose attachment class
                    // differs from it, and it requires GDEF to carry the attachment class
                    // definition.
                    return gdef.getMarkAttachClassDefinition().getGlyphClass(glyph) != TypeHelper.castToInt32(lookupFlags.getMarkAttachmentType(), 6);
                }
                throw new FormatException2(StringHelper.format("MarkAttachmentType field = {0} in lookup with type = {1} is not zero but Mark Attachment Class Definition table is absent in GDEF table", new Object[]{lookupFlags.getMarkAttachmentType(), lookup.getLookupType()}));
            } else {
                // A mark with no applicable flag is kept.
                return false;
            }
        }
    }

    public static void applyDeviceAdjustments(AnchorTable anchor, GlyphRun glyphRun, int[] outAdvance, int[] outPlacement) {
        // Outputs start at the anchor's design coordinates; only format 3 adds device corrections,
        // and other formats leave them unchanged.
        outAdvance[0] = anchor.getX();
        outPlacement[0] = anchor.getY();
        switch (anchor.getFormat()) {
            case 3:
                if (TypeHelper.castToUInt16(glyphRun.getAnchorX(), 8) != 0) {
                    outAdvance[0] += anchor.getXDeviceTable().getValue(TypeHelper.castToInt32(glyphRun.getAnchorX(), 8));
                }

                if (TypeHelper.castToUInt16(glyphRun.getAnchorY(), 8) != 0) {
                    outPlacement[0] += anchor.getXDeviceTable().getValue(TypeHelper.castToInt32(glyphRun.getAnchorY(), 8));
                }
                break;
            default:
        }

    }

    public static void applyValueRecord(ValueRecordTable valueRecord, PositionAdjustment outAdjustments, GlyphRun glyphRun) {
        // Each valueFormat bit adds one field into outAdjustments: format 5 (bits 1 and 4) adds x
        // placement and x advance only. Values accumulate, so applying the same record twice
        // doubles them.
        if ((TypeHelper.castToInt32(valueRecord.getValueFormat(), 8) & TypeHelper.castToInt32(1, 8)) != 0) {
            outAdjustments.setXPlacement(outAdjustments.getXPlacement() + TypeHelper.castToInt32(valueRecord.getXPlacement(), 8));
        }

        if ((TypeHelper.castToInt32(valueRecord.getValueFormat(), 8) & TypeHelper.castToInt32(2, 8)) != 0) {
            outAdjustments.setYPlacement(outAdjustments.getYPlacement() + TypeHelper.castToInt32(valueRecord.getYPlacement(), 8));
        }

        if ((TypeHelper.castToInt32(valueRecord.getValueFormat(), 8) & TypeHelper.castToInt32(4, 8)) != 0) {
            outAdjustments.setXAdvance(outAdjustments.getXAdvance() + TypeHelper.castToInt32(valueRecord.getXAdvance(), 8));
        }

        if ((TypeHelper.castToInt32(valueRecord.getValueFormat(), 8) & TypeHelper.castToInt32(8, 8)) != 0) {
            outAdjustments.setYAdvance(outAdjustments.getYAdvance() + TypeHelper.castToInt32(valueRecord.getYAdvance(), 8));
        }

        // Device-table corrections need a non-zero anchor value from the run; with anchorX 0 the x
        // device entries are skipped even when their bits are set.
        if ((TypeHelper.castToInt32(valueRecord.getValueFormat(), 8) & TypeHelper.castToInt32(16, 8)) != 0 && TypeHelper.castToUInt16(glyphRun.getAnchorX(), 8) != 0) {
            outAdjustments.setXPlacement(outAdjustments.getXPlacement() + valueRecord.getXPlacementDevice().getValue(TypeHelper.castToInt32(glyphRun.getAnchorX(), 8)));
        }

        if ((TypeHelper.castToInt32(valueRecord.getValueFormat(), 8) & TypeHelper.castToInt32(32, 8)) != 0 && TypeHelper.castToUInt16(glyphRun.getAnchorY(), 8) != 0) {
            outAdjustments.setYPlacement(outAdjustments.getYPlacement() + valueRecord.getYPlacementDevice().getValue(TypeHelper.castToInt32(glyphRun.getAnchorY(), 8)));
        }

        if ((TypeHelper.castToInt32(valueRecord.getValueFormat(), 8) & TypeHelper.castToInt32(64, 8)) != 0 && TypeHelper.castToUInt16(glyphRun.getAnchorX(), 8) != 0) {
            outAdjustments.setXAdvance(outAdjustments.getXAdvance() + valueRecord.getXAdvanceDevice().getValue(TypeHelper.castToInt32(glyphRun.getAnchorX(), 8)));
        }

        if ((TypeHelper.castToInt32(valueRecord.getValueFormat(), 8) & TypeHelper.castToInt32(-128, 8)) != 0 && TypeHelper.castToUInt16(glyphRun.getAnchorY(), 8) != 0) {
            outAdjustments.setYAdvance(outAdjustments.getYAdvance() + valueRecord.getYAdvanceDevice().getValue(TypeHelper.castToInt32(glyphRun.getAnchorY(), 8)));
        }

    }
}
