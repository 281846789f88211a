/*
 * Builds one fixed preset geometry as a PresetGeometry2 from literal tables: one adjust value
 * "adj" of 37500, a list of named formulas, guide entries, a single ShapePath, a single PresetPath
 * and two Range objects. Nothing is read from input or stored, and each call constructs every
 * array and object afresh. The long literals clustered near -27273042329600, and the positive
 * 27273042316901, recur across the formulas, guides, path and ranges.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Contains only the static factory below and has no state, so it can be called any number of times
 * in any order.
 */
class XP {
    /**
     * Returns a new PresetGeometry2 on every call, never a cached one. The arguments go in this
     * order: adjust values, formulas, sixteen GuideEntry rows, paths, preset paths, then two Range
     * objects built from four distinct long codes. Of the GuideEntry rows, the first five end in 0
     * and the other eleven in one of three long codes. The ShapePath's three 9223372036854775807
     * arguments are Long.MAX_VALUE.
     */
    public static PresetGeometry2 createPresetGeometry() {
        
        // Of the 57 formulas, only the last five (wd2, hd2, cd4, cd2, 3cd4) pass true as the final
        // flag, and they use small operand pairs such as 1 and 2 or 3 and 4. Mirrored names share
        // operands with the middle two swapped: x1 is (1, ...606, 0, ...613) while x6 is (1,
        // ...606, ...613, 0), and likewise x2/x5, x3/x4, the y, sx and sy sets, il/ir and it/ib.
        // Formula "a" and the ShapePath both carry 27273042316901 with 50000. The PresetPath pairs
        // a byte sequence that starts with 1 and ends with 0 with 64 long codes.
        PresetGeometry2 presetGeometry2 = new PresetGeometry2(
        new AdjustValue2[]{
                new AdjustValue2("adj", 37500) },
        new ShapeFormula[]{
                new ShapeFormula("a", (byte) 11, 0, 27273042316901L, 50000, false),
                new ShapeFormula("dx1", (byte) 0, -27273042329664L, 92388, 100000, false),
                new ShapeFormula("dx2", (byte) 0, -27273042329664L, 70711, 100000, false),
                new ShapeFormula("dx3", (byte) 0, -27273042329664L, 38268, 100000, false),
                new ShapeFormula("dy1", (byte) 0, -27273042329665L, 92388, 100000, false),
                new ShapeFormula("dy2", (byte) 0, -27273042329665L, 70711, 100000, false),
                new ShapeFormula("dy3", (byte) 0, -27273042329665L, 38268, 100000, false),
                new ShapeFormula("x1", (byte) 1, -27273042329606L, 0, -27273042329613L, false),
                new ShapeFormula("x2", (byte) 1, -27273042329606L, 0, -27273042329614L, false),
                new ShapeFormula("x3", (byte) 1, -27273042329606L, 0, -27273042329615L, false),
                new ShapeFormula("x4", (byte) 1, -27273042329606L, -27273042329615L, 0, false),
                new ShapeFormula("x5", (byte) 1, -27273042329606L, -27273042329614L, 0, false),
                new ShapeFormula("x6", (byte) 1, -27273042329606L, -27273042329613L, 0, false),
                new ShapeFormula("y1", (byte) 1, -27273042329607L, 0, -27273042329616L, false),
                new ShapeFormula("y2", (byte) 1, -27273042329607L, 0, -27273042329617L, false),
                new ShapeFormula("y3", (byte) 1, -27273042329607L, 0, -27273042329618L, false),
                new ShapeFormula("y4", (byte) 1, -27273042329607L, -27273042329618L, 0, false),
                new ShapeFormula("y5", (byte) 1, -27273042329607L, -27273042329617L, 0, false),
                new ShapeFormula("y6", (byte) 1, -27273042329607L, -27273042329616L, 0, false),
                new ShapeFormula("iwd2", (byte) 0, -27273042329664L, -27273042329612L, 50000, false),
                new ShapeFormula("ihd2", (byte) 0, -27273042329665L, -27273042329612L, 50000, false),
                new ShapeFormula("sdx1", (byte) 0, -27273042329631L, 98079, 100000, false),
                new ShapeFormula("sdx2", (byte) 0, -27273042329631L, 83147, 100000, false),
                new ShapeFormula("sdx3", (byte) 0, -27273042329631L, 55557, 100000, false),
                new ShapeFormula("sdx4", (byte) 0, -27273042329631L, 19509, 100000, false),
                new ShapeFormula("sdy1", (byte) 0, -27273042329632L, 98079, 100000, false),
                new ShapeFormula("sdy2", (byte) 0, -27273042329632L, 83147, 100000, false),
                new ShapeFormula("sdy3", (byte) 0, -27273042329632L, 55557, 100000, false),
                new ShapeFormula("sdy4", (byte) 0, -27273042329632L, 19509, 100000, false),
                new ShapeFormula("sx1", (byte) 1, -27273042329606L, 0, -27273042329633L, false),
                new ShapeFormula("sx2", (byte) 1, -27273042329606L, 0, -27273042329634L, false),
                new ShapeFormula("sx3", (byte) 1, -27273042329606L, 0, -27273042329635L, false),
                new ShapeFormula("sx4", (byte) 1, -27273042329606L, 0, -27273042329636L, false),
                new ShapeFormula("sx5", (byte) 1, -27273042329606L, -27273042329636L, 0, false),
                new ShapeFormula("sx6", (byte) 1, -27273042329606L, -27273042329635L, 0, false),
                new ShapeFormula("sx7", (byte) 1, -27273042329606L, -27273042329634L, 0, false),
                new ShapeFormula("sx8", (byte) 1, -27273042329606L, -27273042329633L, 0, false),
                new ShapeFormula("sy1", (byte) 1, -27273042329607L, 0, -27273042329637L, false),
                new ShapeFormula("sy2", (byte) 1, -27273042329607L, 0, -27273042329638L, false),
                new ShapeFormula("sy3", (byte) 1, -27273042329607L, 0, -27273042329639L, false),
                new ShapeFormula("sy4", (byte) 1, -27273042329607L, 0, -27273042329640L, false),
                new ShapeFormula("sy5", (byte) 1, -27273042329607L, -27273042329640L, 0, false),
                new ShapeFormula("sy6", (byte) 1, -27273042329607L, -27273042329639L, 0, false),
                new ShapeFormula("sy7", (byte) 1, -27273042329607L, -27273042329638L, 0, false),
                new ShapeFormula("sy8", (byte) 1, -27273042329607L, -27273042329637L, 0, false),
                new ShapeFormula("idx", (byte) 7, -27273042329631L, 2700000, 0, false),
                new ShapeFormula("idy", (byte) 13, -27273042329632L, 2700000, 0, false),
                new ShapeFormula("il", (byte) 1, -27273042329606L, 0, -27273042329657L, false),
                new ShapeFormula("it", (byte) 1, -27273042329607L, 0, -27273042329658L, false),
                new ShapeFormula("ir", (byte) 1, -27273042329606L, -27273042329657L, 0, false),
                new ShapeFormula("ib", (byte) 1, -27273042329607L, -27273042329658L, 0, false),
                new ShapeFormula("yAdj", (byte) 1, -27273042329607L, 0, -27273042329632L, false),
                new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1, 2, true),
                new ShapeFormula("hd2", (byte) 0, -27273042329603L, 1, 2, true),
                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true) },
        new GuideEntry[]{
                new GuideEntry(-27273042329623L, -27273042329626L, 0),
                new GuideEntry(-27273042329624L, -27273042329627L, 0),
                new GuideEntry(-27273042329610L, -27273042329607L, 0),
                new GuideEntry(-27273042329624L, -27273042329628L, 0),
                new GuideEntry(-27273042329623L, -27273042329629L, 0),
                new GuideEntry(-27273042329622L, -27273042329630L, -27273042329666L),
                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329666L),
                new GuideEntry(-27273042329621L, -27273042329630L, -27273042329666L),
                new GuideEntry(-27273042329620L, -27273042329629L, -27273042329667L),
                new GuideEntry(-27273042329619L, -27273042329628L, -27273042329667L),
                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329667L),
                new GuideEntry(-27273042329619L, -27273042329627L, -27273042329667L),
                new GuideEntry(-27273042329620L, -27273042329626L, -27273042329667L),
                new GuideEntry(-27273042329621L, -27273042329625L, -27273042329668L),
                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329668L),
                new GuideEntry(-27273042329622L, -27273042329625L, -27273042329668L) },
        new ShapePath[] { new ShapePath(false, 9223372036854775807l, 9223372036854775807l, 9223372036854775807l, 27273042316901L, 0, 50000, -27273042329606L, -27273042329663L) },
        new PresetPath[] { new PresetPath( 
            new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 },
            new long[] { -27273042329608L, -27273042329607L, -27273042329641L, -27273042329652L, -27273042329619L, -27273042329627L,
                         -27273042329642L, -27273042329651L, -27273042329620L, -27273042329626L, -27273042329643L, -27273042329650L,
                         -27273042329621L, -27273042329625L, -27273042329644L, -27273042329649L, -27273042329606L, -27273042329609L,
                         -27273042329645L, -27273042329649L, -27273042329622L, -27273042329625L, -27273042329646L, -27273042329650L,
                         -27273042329623L, -27273042329626L, -27273042329647L, -27273042329651L, -27273042329624L, -27273042329627L,
                         -27273042329648L, -27273042329652L, -27273042329610L, -27273042329607L, -27273042329648L, -27273042329653L, 
                         -27273042329624L, -27273042329628L, -27273042329647L, -27273042329654L, -27273042329623L, -27273042329629L,
                         -27273042329646L, -27273042329655L, -27273042329622L, -27273042329630L, -27273042329645L, -27273042329656L, 
                         -27273042329606L, -27273042329611L, -27273042329644L, -27273042329656L, -27273042329621L, -27273042329630L, 
                         -27273042329643L, -27273042329655L, -27273042329620L, -27273042329629L, -27273042329642L, -27273042329654L,
                         -27273042329619L, -27273042329628L, -27273042329641L, -27273042329653L }, 0, 0, (byte) 1, true, true) },
        new Range(-27273042329659L, -27273042329660L),
        new Range(-27273042329661L, -27273042329662L));
        
        // Handed straight back to the caller. The factory keeps no reference to the geometry it
        // built.
        return presetGeometry2;
    }
}
