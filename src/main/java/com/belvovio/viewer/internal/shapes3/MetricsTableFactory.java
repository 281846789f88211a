/*
 * Builds one fixed PresetGeometry2 entirely from literal data. The geometry holds one adjust value
 * named adj with 37500, a list of named ShapeFormula entries, four GuideEntry records, one
 * ShapePath, one PresetPath and two Range values. Nothing is read from outside, and each call
 * allocates new arrays and objects, so a caller can change a returned table without affecting
 * later calls.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Only static code. Many large negative long literals recur across formulas, guides and paths, so
 * an entry that uses the same literal as another stays linked to it only while both literals stay
 * identical.
 */
class MetricsTableFactory {
    /**
     * The formulas come in groups. dx1..dx5 and dy1..dy5 share a first operand, except dx4 and
     * dy4, which use byte 16 and a different literal. In x1..x10 and y1..y10, entry 11-k repeats
     * entry k with its second and third operands swapped. sdx1..sdx6 and sdy1..sdy6 differ only in
     * the middle constant over 100000. sx1..sx12 and sy1..sy12 mirror each other the same way.
     * Next come idx, idy, il, it, ir, ib and yAdj. The last eight entries (wd2 to ssd2) take
     * constants 1 and 2, 1 and 4, or 3 and 4, and are the only ones whose final flag is true.
     */
    public static PresetGeometry2 createDefaultTable() {
        // The PresetPath has 49 command bytes: one leading 1, forty-seven 2s and a closing 0. It
        // also has 96 long values, which matches two values for each of the 48 non-zero commands.
        // Its trailing arguments are 0L, 0L, byte 1 and two true flags. The ShapePath passes
        // Long.MAX_VALUE in three slots plus the same 27273042316901 literal that formula a uses.
        // The fourth GuideEntry is the only one with 0 in its last slot.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj", (long) 37500)
                },
                new ShapeFormula[]{
                        new ShapeFormula("a", (byte) 11, (long) 0, (long) 27273042316901L, 50000L, false),
                        new ShapeFormula("dx1", (byte) 7, (long) -27273042329688L, (long) 900000, 0L, false),
                        new ShapeFormula("dx2", (byte) 7, (long) -27273042329688L, (long) 1800000, 0L, false),
                        new ShapeFormula("dx3", (byte) 7, (long) -27273042329688L, (long) 2700000, 0L, false),
                        new ShapeFormula("dx4", (byte) 16, (long) -27273042329689L, (long) 0, 0L, false),
                        new ShapeFormula("dx5", (byte) 7, (long) -27273042329688L, (long) 4500000, 0L, false),
                        new ShapeFormula("dy1", (byte) 13, (long) -27273042329690L, (long) 4500000, 0L, false),
                        new ShapeFormula("dy2", (byte) 13, (long) -27273042329690L, (long) 3600000, 0L, false),
                        new ShapeFormula("dy3", (byte) 13, (long) -27273042329690L, (long) 2700000, 0L, false),
                        new ShapeFormula("dy4", (byte) 16, (long) -27273042329691L, (long) 0, 0L, false),
                        new ShapeFormula("dy5", (byte) 13, (long) -27273042329690L, (long) 900000, 0L, false),
                        new ShapeFormula("x1", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329613L, false),
                        new ShapeFormula("x2", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329614L, false),
                        new ShapeFormula("x3", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329615L, false),
                        new ShapeFormula("x4", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329616L, false),
                        new ShapeFormula("x5", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329617L, false),
                        new ShapeFormula("x6", (byte) 1, (long) -27273042329606L, (long) -27273042329617L, (long) 0, false),
                        new ShapeFormula("x7", (byte) 1, (long) -27273042329606L, (long) -27273042329616L, (long) 0, false),
                        new ShapeFormula("x8", (byte) 1, (long) -27273042329606L, (long) -27273042329615L, (long) 0, false),
                        new ShapeFormula("x9", (byte) 1, (long) -27273042329606L, (long) -27273042329614L, (long) 0, false),
                        new ShapeFormula("x10", (byte) 1, (long) -27273042329606L, (long) -27273042329613L, (long) 0, false),
                        new ShapeFormula("y1", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329618L, false),
                        new ShapeFormula("y2", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329619L, false),
                        new ShapeFormula("y3", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329620L, false),
                        new ShapeFormula("y4", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329621L, false),
                        new ShapeFormula("y5", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329622L, false),
                        new ShapeFormula("y6", (byte) 1, (long) -27273042329607L, (long) -27273042329622L, (long) 0, false),
                        new ShapeFormula("y7", (byte) 1, (long) -27273042329607L, (long) -27273042329621L, (long) 0, false),
                        new ShapeFormula("y8", (byte) 1, (long) -27273042329607L, (long) -27273042329620L, (long) 0, false),
                        new ShapeFormula("y9", (byte) 1, (long) -27273042329607L, (long) -27273042329619L, (long) 0, false),
                        new ShapeFormula("y10", (byte) 1, (long) -27273042329607L, (long) -27273042329618L, (long) 0, false),
                        new ShapeFormula("iwd2", (byte) 0, (long) -27273042329688L, (long) -27273042329612L, (long) 50000, false),
                        new ShapeFormula("ihd2", (byte) 0, (long) -27273042329690L, (long) -27273042329612L, (long) 50000, false),
                        new ShapeFormula("sdx1", (byte) 0, (long) -27273042329643L, (long) 99144, (long) 100000, false),
                        new ShapeFormula("sdx2", (byte) 0, (long) -27273042329643L, (long) 92388, (long) 100000, false),
                        new ShapeFormula("sdx3", (byte) 0, (long) -27273042329643L, (long) 79335, (long) 100000, false),
                        new ShapeFormula("sdx4", (byte) 0, (long) -27273042329643L, (long) 60876, (long) 100000, false),
                        new ShapeFormula("sdx5", (byte) 0, (long) -27273042329643L, (long) 38268, (long) 100000, false),
                        new ShapeFormula("sdx6", (byte) 0, (long) -27273042329643L, (long) 13053, (long) 100000, false),
                        new ShapeFormula("sdy1", (byte) 0, (long) -27273042329644L, (long) 99144, (long) 100000, false),
                        new ShapeFormula("sdy2", (byte) 0, (long) -27273042329644L, (long) 92388, (long) 100000, false),
                        new ShapeFormula("sdy3", (byte) 0, (long) -27273042329644L, (long) 79335, (long) 100000, false),
                        new ShapeFormula("sdy4", (byte) 0, (long) -27273042329644L, (long) 60876, (long) 100000, false),
                        new ShapeFormula("sdy5", (byte) 0, (long) -27273042329644L, (long) 38268, (long) 100000, false),
                        new ShapeFormula("sdy6", (byte) 0, (long) -27273042329644L, (long) 13053, (long) 100000, false),
                        new ShapeFormula("sx1", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329645L, false),
                        new ShapeFormula("sx2", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329646L, false),
                        new ShapeFormula("sx3", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329647L, false),
                        new ShapeFormula("sx4", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329648L, false),
                        new ShapeFormula("sx5", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329649L, false),
                        new ShapeFormula("sx6", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329650L, false),
                        new ShapeFormula("sx7", (byte) 1, (long) -27273042329606L, (long) -27273042329650L, (long) 0, false),
                        new ShapeFormula("sx8", (byte) 1, (long) -27273042329606L, (long) -27273042329649L, (long) 0, false),
                        new ShapeFormula("sx9", (byte) 1, (long) -27273042329606L, (long) -27273042329648L, (long) 0, false),
                        new ShapeFormula("sx10", (byte) 1, (long) -27273042329606L, (long) -27273042329647L, (long) 0, false),
                        new ShapeFormula("sx11", (byte) 1, (long) -27273042329606L, (long) -27273042329646L, (long) 0, false),
                        new ShapeFormula("sx12", (byte) 1, (long) -27273042329606L, (long) -27273042329645L, (long) 0, false),
                        new ShapeFormula("sy1", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329651L, false),
                        new ShapeFormula("sy2", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329652L, false),
                        new ShapeFormula("sy3", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329653L, false),
                        new ShapeFormula("sy4", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329654L, false),
                        new ShapeFormula("sy5", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329655L, false),
                        new ShapeFormula("sy6", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329656L, false),
                        new ShapeFormula("sy7", (byte) 1, (long) -27273042329607L, (long) -27273042329656L, (long) 0, false),
                        new ShapeFormula("sy8", (byte) 1, (long) -27273042329607L, (long) -27273042329655L, (long) 0, false),
                        new ShapeFormula("sy9", (byte) 1, (long) -27273042329607L, (long) -27273042329654L, (long) 0, false),
                        new ShapeFormula("sy10", (byte) 1, (long) -27273042329607L, (long) -27273042329653L, (long) 0, false),
                        new ShapeFormula("sy11", (byte) 1, (long) -27273042329607L, (long) -27273042329652L, (long) 0, false),
                        new ShapeFormula("sy12", (byte) 1, (long) -27273042329607L, (long) -27273042329651L, (long) 0, false),
                        new ShapeFormula("idx", (byte) 7, (long) -27273042329643L, (long) 2700000, (long) 0, false),
                        new ShapeFormula("idy", (byte) 13, (long) -27273042329644L, (long) 2700000, (long) 0, false),
                        new ShapeFormula("il", (byte) 1, (long) -27273042329606L, (long) 0, (long) -27273042329681L, false),
                        new ShapeFormula("it", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329682L, false),
                        new ShapeFormula("ir", (byte) 1, (long) -27273042329606L, (long) -27273042329681L, (long) 0, false),
                        new ShapeFormula("ib", (byte) 1, (long) -27273042329607L, (long) -27273042329682L, (long) 0, false),
                        new ShapeFormula("yAdj", (byte) 1, (long) -27273042329607L, (long) 0, (long) -27273042329644L, false),
                        new ShapeFormula("wd2", (byte) 0, (long) -27273042329602L, 1L, 2L, true),
                        new ShapeFormula("wd4", (byte) 0, (long) -27273042329602L, 1L, 4L, true),
                        new ShapeFormula("hd2", (byte) 0, (long) -27273042329603L, 1L, 2L, true),
                        new ShapeFormula("hd4", (byte) 0, (long) -27273042329603L, 1L, 4L, true),
                        new ShapeFormula("3cd4", (byte) 0, (long) -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0, (long) -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0, (long) -27273042329601L, 1L, 4L, true),
                        new ShapeFormula("ssd2", (byte) 0, (long) -27273042329604L, 1L, 2L, true)
                },
                new GuideEntry[]{
                        new GuideEntry((long) -27273042329606L, (long) -27273042329609L, (long) -27273042329692L),
                        new GuideEntry((long) -27273042329608L, (long) -27273042329607L, (long) -27273042329693L),
                        new GuideEntry((long) -27273042329606L, (long) -27273042329611L, (long) -27273042329694L),
                        new GuideEntry((long) -27273042329610L, (long) -27273042329607L, 0L)
                },
                new ShapePath[]{
                        new ShapePath(
                                false,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                (long) 27273042316901L,
                                0L,
                                (long) -27273042329695L,
                                (long) -27273042329606L,
                                (long) -27273042329687L
                        )
                },
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{1,
                                        2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                        2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                        2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                        2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                        2, 2, 2, 2, 2, 2, 2,
                                        0},
                                new long[]{-27273042329608L, -27273042329607L, -27273042329657L, -27273042329674L, -27273042329623L,
                                        -27273042329637L, -27273042329658L, -27273042329673L, -27273042329624L, -27273042329636L,
                                        -27273042329659L, -27273042329672L, -27273042329625L, -27273042329635L, -27273042329660L,
                                        -27273042329671L, -27273042329626L, -27273042329634L, -27273042329661L, -27273042329670L,
                                        -27273042329627L, -27273042329633L, -27273042329662L, -27273042329669L, -27273042329606L,
                                        -27273042329609L, -27273042329663L, -27273042329669L, -27273042329628L, -27273042329633L,
                                        -27273042329664L, -27273042329670L, -27273042329629L, -27273042329634L, -27273042329665L,
                                        -27273042329671L, -27273042329630L, -27273042329635L, -27273042329666L, -27273042329672L,
                                        -27273042329631L, -27273042329636L, -27273042329667L, -27273042329673L, -27273042329632L,
                                        -27273042329637L, -27273042329668L, -27273042329674L, -27273042329610L, -27273042329607L,
                                        -27273042329668L, -27273042329675L, -27273042329632L, -27273042329638L, -27273042329667L,
                                        -27273042329676L, -27273042329631L, -27273042329639L, -27273042329666L, -27273042329677L,
                                        -27273042329630L, -27273042329640L, -27273042329665L, -27273042329678L, -27273042329629L,
                                        -27273042329641L, -27273042329664L, -27273042329679L, -27273042329628L, -27273042329642L,
                                        -27273042329663L, -27273042329680L, -27273042329606L, -27273042329611L, -27273042329662L,
                                        -27273042329680L, -27273042329627L, -27273042329642L, -27273042329661L, -27273042329679L,
                                        -27273042329626L, -27273042329641L, -27273042329660L, -27273042329678L, -27273042329625L,
                                        -27273042329640L, -27273042329659L, -27273042329677L, -27273042329624L, -27273042329639L,
                                        -27273042329658L, -27273042329676L, -27273042329623L, -27273042329638L, -27273042329657L,
                                        -27273042329675L},
                                0L,
                                0L,
                                (byte) 1,
                                true,
                                true
                        )
                },
                new Range(-27273042329683L, -27273042329684L),
                new Range(-27273042329685L, -27273042329686L)
        );
    }
}
