/*
 * Gathers stateless helpers for glyph layout: signed bit-field extraction from a 16-bit value,
 * scaling of font units to a font size, a test of whether a lookup acts on a glyph, and anchor and
 * value-record adjustments that add corrections looked up by the glyph run's values. Results come
 * back through return values, one-element output arrays, or setters on the state object passed in.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Lookup utility class.
 */
class GlyphLookupUtils {

    /**
     * Reads Length bits starting Offset bits below the top of a 16-bit value and returns them as a
     * signed number whose highest bit is the sign. For Value 0xF000, Offset 0 and Length 4,
     * bitsNeeded is 4, the shift is 12, x is 15, the sign bit 8 is set, and the result is -1.
     * Throws when Offset plus Length exceeds 16.
     */
    public static byte extractBits(int Value, int Offset, int Length) {
        int TotalBits = 16;
        int bitsNeeded = Offset + Length;
        int mask = TypeHelper.e(MathHelper.Pow(2, Length) - 1, 14);
        if (bitsNeeded > TotalBits) {
            throw new ArgumentException(StringHelper.a("incorrect arguments Offset={0}, Length = {1} in bit extraction",
                    new Object[]{TypeHelper.b(Offset), TypeHelper.b(Length)}));
        }
        int x = 0;

        if (bitsNeeded < TotalBits) {
            // shift the needed value bits down and clear other bits
            x = TypeHelper.a(Integer.valueOf(TypeHelper.a(Integer.valueOf(TypeHelper.d(Value, 8) >> (TotalBits - bitsNeeded)), 9) & mask), 9);
        } // no need to shift the value bits
        else {
            x = TypeHelper.a(Integer.valueOf((TypeHelper.e(Value, 8) & mask)), 9);
        }

        if ((x & TypeHelper.e(MathHelper.Pow(2, Length - 1), 14)) == 0) // MSB is not set, number is interpret as positive
        {
            return (byte) (x);
        } else // MSB is set, number stored in two`s complement
        {
            // ~x + 1 masked to Length bits gives the magnitude of the negative value, which is
            // then negated.
            return TypeHelper.a(Integer.valueOf(-TypeHelper.a(Integer.valueOf(TypeHelper.a(Integer.valueOf(~x + 1), 9) & mask), 9)), 9);
        }
    }

    /**
     * Both coordinates use the factor FontSize / UnitsPerEm; with 2048 units per em and size 12,
     * the point (1024, 512) becomes (6, 3).
     */
    public static void scalePoint(double pX, double pY, long UnitsPerEm, double FontSize, double[] x, double[] y) {
        x[0] = pX / TypeHelper.j(UnitsPerEm, 10) * FontSize;
        y[0] = pY / TypeHelper.j(UnitsPerEm, 10) * FontSize;
    }

    public static double scaleValue(double Value, long UnitsPerEm, double FontSize) {
        return Value / TypeHelper.j(UnitsPerEm, 10) * FontSize;
    }

    /**
     * Gives true only for glyphs whose class in the table's d() definition is 3. Among those, e()
     * on the flags gives true at once; f() gives true when the glyph is not in the set selected by
     * the layout table's f(); otherwise a nonzero g() gives true when the glyph's class in e()
     * differs from it.
     */
    public static boolean MatchesLookupFilter(GlyphKey aGlyphKey, LookupTable aTable, LayoutTable aLayoutTable, LookupFlags aLookupFlags) {
        if (LookupTable.a(aTable.d().c(aGlyphKey)) != 3) {
            return false;
        }

        if (aLookupFlags.e()) {
            return true;
        }
        if (aLookupFlags.f()) {
            // The set index must fall inside the array of sets; an index at or past its length is
            // reported as invalid font data instead of as an array index error.
            if (TypeHelper.d(aLayoutTable.f(), 8) > (aTable.f().b().length - 1)) {
                throw new InvalidFontDataException(StringHelper.a(StringHelper.a(new String[]{"Incorrect value of MarkFilteringSet field = {0} ",
                        "for lookup type = {1}, when UseMarkFilteringSet bit is true"}),
                        new Object[]{Integer.valueOf(aLayoutTable.f()), Integer.valueOf(aLayoutTable.d())}));
            }
            return !aTable.f().b()[TypeHelper.e(aLayoutTable.f(), 8)].b(aGlyphKey);
        } else {
            // A zero value applies no class filter, so the glyph is not matched.
            int t = TypeHelper.e(aLookupFlags.g(), 6);

            if (t != 0) {
                // A nonzero value needs the class table from e(); when that table is absent, the
                // font data is reported as invalid.
                if (aTable.e() == null) {
                    throw new InvalidFontDataException(StringHelper.a("MarkAttachmentType field = {0} in lookup with type = {1} is not zero but Mark Attachment Class Definition table is absent in GDEF table",
                            new Object[]{Byte.valueOf(aLookupFlags.g()), Integer.valueOf(aLayoutTable.d())}));
                }
                return (aTable.e().c(aGlyphKey) != TypeHelper.e(aLookupFlags.g(), 6));
            }
            return false;
        }
    }

    /**
     * Starts from the anchor's b() and c(). Only type 3 anchors add corrections, each taken from
     * e() at the run's f() or g() value and skipped when that value is zero.
     */
    public static void computeAnchorOffsets(AnchorTable anchor, GlyphRun glyphs, int[] outX, int[] outY) {
        outX[0] = anchor.b();
        outY[0] = anchor.c();

        switch (anchor.a()) {
            case 3: {
                if (TypeHelper.d(glyphs.f(), 8) != 0) {
                    outX[0] = outX[0] + anchor.e().a(TypeHelper.e(glyphs.f(), 8));
                }

                if (TypeHelper.d(glyphs.g(), 8) != 0) {
                    outY[0] = outY[0] + anchor.e().a(TypeHelper.e(glyphs.g(), 8));
                }

                break;
            }
        }
    }

    /**
     * Each bit of j() selects one addition. Bits 0 to 3 add the record's a() to d() to the state's
     * d() to g(). Bits 4 to 7 add values looked up in e(), f(), h() and i() to the same four
     * fields, keyed by the run's f() for bits 4 and 6 and its g() for bits 5 and 7, and skipped
     * when that key is zero.
     */
    public static void applyValueRecord(ValueRecord aRecord, GraphicsState2 aState, GlyphRun aGlyphRun) {
        if ((TypeHelper.e(aRecord.j(), 8) & TypeHelper.e(1, 8)) != 0) {
            aState.d(aState.d() + TypeHelper.e(aRecord.a(), 8));
        }
        if ((TypeHelper.e(aRecord.j(), 8) & TypeHelper.e(1 << 1, 8)) != 0) {
            aState.e(aState.e() + TypeHelper.e(aRecord.b(), 8));
        }
        if ((TypeHelper.e(aRecord.j(), 8) & TypeHelper.e(1 << 2, 8)) != 0) {
            aState.f(aState.f() + TypeHelper.e(aRecord.c(), 8));
        }
        if ((TypeHelper.e(aRecord.j(), 8) & TypeHelper.e(1 << 3, 8)) != 0) {
            aState.g(aState.g() + TypeHelper.e(aRecord.d(), 8));
        }
        if ((TypeHelper.e(aRecord.j(), 8) & TypeHelper.e(1 << 4, 8)) != 0) {
            if ((TypeHelper.d(aGlyphRun.f(), 8) != 0)) {
                aState.d(aState.d() + aRecord.e().a(TypeHelper.e(aGlyphRun.f(), 8)));
            }
        }
        if ((TypeHelper.e(aRecord.j(), 8) & TypeHelper.e(1 << 5, 8)) != 0) {
            if ((TypeHelper.d(aGlyphRun.g(), 8) != 0)) {
                aState.e(aState.e() + aRecord.f().a(TypeHelper.e(aGlyphRun.g(), 8)));
            }
        }
        if ((TypeHelper.e(aRecord.j(), 8) & TypeHelper.e(1 << 6, 8)) != 0) {
            if ((TypeHelper.d(aGlyphRun.f(), 8) != 0)) {
                aState.f(aState.f() + aRecord.h().a(TypeHelper.e(aGlyphRun.f(), 8)));
            }
        }
        // -128 stands for bit 7, because as a byte its only set bit is the top one.
        if ((TypeHelper.e(aRecord.j(), 8) & TypeHelper.e(-128, 8)) != 0) {
            if ((TypeHelper.d(aGlyphRun.g(), 8) != 0)) {
                aState.g(aState.g() + aRecord.i().a(TypeHelper.e(aGlyphRun.g(), 8)));
            }
        }
    }
}
