/*
 * Builds one fixed preset geometry entirely from literal values and hands it to the
 * PresetGeometry2 constructor. The values are three named adjust values with defaults, a sequence
 * of named shape formulas, three guide entries, two ShapePath records, one PresetPath and two
 * Range values. Nothing is read from parameters or shared state. Each call to buildPresetGeometry
 * therefore yields a new object with the same content.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Has no fields and only one static method, so it is used without creating instances.
 */
class PresetGeometryFactory17 {
    /**
     * Allocates new arrays and a new PresetGeometry2 on every call; no cached instance is kept or
     * returned.
     */
    public static PresetGeometry2 buildPresetGeometry() {
        // Arguments are positional: adjust values, shape formulas, guide entries, shape paths,
        // preset paths, then the two Range values. Each ShapeFormula gets a name, an operation
        // byte, three long operands and a flag; only the last five formulas pass true for the
        // flag. The first ShapePath passes Long.MAX_VALUE for its first three numeric fields. The
        // PresetPath has a five-entry command array and a twelve-value operand array, laid out as
        // six pairs.
        return new PresetGeometry2(
                new AdjustValue2[]{
                        new AdjustValue2("adj1", 10800000l), new AdjustValue2("adj2", 0l), new AdjustValue2("adj3", 25000l),},
                new ShapeFormula[]{
                        new ShapeFormula("stAng", (byte) 11, 0l, 27273042316901l, 21599999l, false),
                        new ShapeFormula("istAng", (byte) 11, 0l, 27273042316902l, 21599999l, false),
                        new ShapeFormula("a3", (byte) 11, 0l, 27273042316903l, 50000l, false),
                        new ShapeFormula("sw11", (byte) 1, -27273042329613l, 0l, -27273042329612l, false),
                        new ShapeFormula("sw12", (byte) 1, -27273042329615l, 21600000l, 0l, false),
                        new ShapeFormula("swAng", (byte) 3, -27273042329615l, -27273042329615l, -27273042329616l, false),
                        new ShapeFormula("iswAng", (byte) 1, 0l, 0l, -27273042329617l, false),
                        new ShapeFormula("wt1", (byte) 13, -27273042329683l, -27273042329612l, 0l, false),
                        new ShapeFormula("ht1", (byte) 7, -27273042329684l, -27273042329612l, 0l, false),
                        new ShapeFormula("wt3", (byte) 13, -27273042329683l, -27273042329613l, 0l, false),
                        new ShapeFormula("ht3", (byte) 7, -27273042329684l, -27273042329613l, 0l, false),
                        new ShapeFormula("dx1", (byte) 6, -27273042329683l, -27273042329620l, -27273042329619l, false),
                        new ShapeFormula("dy1", (byte) 12, -27273042329684l, -27273042329620l, -27273042329619l, false),
                        new ShapeFormula("dx3", (byte) 6, -27273042329683l, -27273042329622l, -27273042329621l, false),
                        new ShapeFormula("dy3", (byte) 12, -27273042329684l, -27273042329622l, -27273042329621l, false),
                        new ShapeFormula("x1", (byte) 1, -27273042329606l, -27273042329623l, 0l, false),
                        new ShapeFormula("y1", (byte) 1, -27273042329607l, -27273042329624l, 0l, false),
                        new ShapeFormula("x3", (byte) 1, -27273042329606l, -27273042329625l, 0l, false),
                        new ShapeFormula("y3", (byte) 1, -27273042329607l, -27273042329626l, 0l, false),
                        new ShapeFormula("dr", (byte) 0, -27273042329604l, -27273042329614l, 100000l, false),
                        new ShapeFormula("iwd2", (byte) 1, -27273042329683l, 0l, -27273042329631l, false),
                        new ShapeFormula("ihd2", (byte) 1, -27273042329684l, 0l, -27273042329631l, false),
                        new ShapeFormula("wt2", (byte) 13, -27273042329632l, -27273042329613l, 0l, false),
                        new ShapeFormula("ht2", (byte) 7, -27273042329633l, -27273042329613l, 0l, false),
                        new ShapeFormula("wt4", (byte) 13, -27273042329632l, -27273042329612l, 0l, false),
                        new ShapeFormula("ht4", (byte) 7, -27273042329633l, -27273042329612l, 0l, false),
                        new ShapeFormula("dx2", (byte) 6, -27273042329632l, -27273042329635l, -27273042329634l, false),
                        new ShapeFormula("dy2", (byte) 12, -27273042329633l, -27273042329635l, -27273042329634l, false),
                        new ShapeFormula("dx4", (byte) 6, -27273042329632l, -27273042329637l, -27273042329636l, false),
                        new ShapeFormula("dy4", (byte) 12, -27273042329633l, -27273042329637l, -27273042329636l, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329606l, -27273042329638l, 0l, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329607l, -27273042329639l, 0l, false),
                        new ShapeFormula("x4", (byte) 1, -27273042329606l, -27273042329640l, 0l, false),
                        new ShapeFormula("y4", (byte) 1, -27273042329607l, -27273042329641l, 0l, false),
                        new ShapeFormula("sw0", (byte) 1, 21600000l, 0l, -27273042329612l, false),
                        new ShapeFormula("da1", (byte) 1, -27273042329617l, 0l, -27273042329646l, false),
                        new ShapeFormula("g1", (byte) 8, -27273042329627l, -27273042329642l, 0l, false),
                        new ShapeFormula("g2", (byte) 8, -27273042329629l, -27273042329644l, 0l, false),
                        new ShapeFormula("g3", (byte) 8, -27273042329648l, -27273042329649l, 0l, false),
                        new ShapeFormula("ir", (byte) 3, -27273042329647l, -27273042329610l, -27273042329650l, false),
                        new ShapeFormula("sw1", (byte) 1, -27273042329685l, 0l, -27273042329612l, false),
                        new ShapeFormula("sw2", (byte) 1, 27000000l, 0l, -27273042329612l, false),
                        new ShapeFormula("sw3", (byte) 3, -27273042329652l, -27273042329652l, -27273042329653l, false),
                        new ShapeFormula("da2", (byte) 1, -27273042329617l, 0l, -27273042329654l, false),
                        new ShapeFormula("g5", (byte) 8, -27273042329628l, -27273042329643l, 0l, false),
                        new ShapeFormula("g6", (byte) 8, -27273042329630l, -27273042329645l, 0l, false),
                        new ShapeFormula("g7", (byte) 8, -27273042329656l, -27273042329657l, 0l, false),
                        new ShapeFormula("ib", (byte) 3, -27273042329655l, -27273042329611l, -27273042329658l, false),
                        new ShapeFormula("sw4", (byte) 1, -27273042329686l, 0l, -27273042329612l, false),
                        new ShapeFormula("sw5", (byte) 1, 32400000l, 0l, -27273042329612l, false),
                        new ShapeFormula("sw6", (byte) 3, -27273042329660l, -27273042329660l, -27273042329661l, false),
                        new ShapeFormula("da3", (byte) 1, -27273042329617l, 0l, -27273042329662l, false),
                        new ShapeFormula("g9", (byte) 9, -27273042329627l, -27273042329642l, 0l, false),
                        new ShapeFormula("g10", (byte) 9, -27273042329629l, -27273042329644l, 0l, false),
                        new ShapeFormula("g11", (byte) 9, -27273042329664l, -27273042329665l, 0l, false),
                        new ShapeFormula("il", (byte) 3, -27273042329663l, -27273042329608l, -27273042329666l, false),
                        new ShapeFormula("sw7", (byte) 1, -27273042329687l, 0l, -27273042329612l, false),
                        new ShapeFormula("sw8", (byte) 1, 37800000l, 0l, -27273042329612l, false),
                        new ShapeFormula("sw9", (byte) 3, -27273042329668l, -27273042329668l, -27273042329669l, false),
                        new ShapeFormula("da4", (byte) 1, -27273042329617l, 0l, -27273042329670l, false),
                        new ShapeFormula("g13", (byte) 9, -27273042329628l, -27273042329643l, 0l, false),
                        new ShapeFormula("g14", (byte) 9, -27273042329630l, -27273042329645l, 0l, false),
                        new ShapeFormula("g15", (byte) 9, -27273042329672l, -27273042329673l, 0l, false),
                        new ShapeFormula("it", (byte) 3, -27273042329671l, -27273042329609l, -27273042329674l, false),
                        new ShapeFormula("x5", (byte) 2, -27273042329627l, -27273042329644l, 2l, false),
                        new ShapeFormula("y5", (byte) 2, -27273042329628l, -27273042329645l, 2l, false),
                        new ShapeFormula("x6", (byte) 2, -27273042329629l, -27273042329642l, 2l, false),
                        new ShapeFormula("y6", (byte) 2, -27273042329630l, -27273042329643l, 2l, false),
                        new ShapeFormula("cang1", (byte) 1, -27273042329612l, 0l, -27273042329685l, false),
                        new ShapeFormula("cang2", (byte) 1, -27273042329613l, -27273042329685l, 0l, false),
                        new ShapeFormula("cang3", (byte) 2, -27273042329680l, -27273042329681l, 2l, false),
                        new ShapeFormula("wd2", (byte) 0, -27273042329602l, 1l, 2l, true),
                        new ShapeFormula("hd2", (byte) 0, -27273042329603l, 1l, 2l, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601l, 1l, 4l, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601l, 1l, 2l, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601l, 3l, 4l, true),},
                new GuideEntry[]{
                        new GuideEntry(-27273042329676l, -27273042329677l, -27273042329680l),
                        new GuideEntry(-27273042329678l, -27273042329679l, -27273042329681l),
                        new GuideEntry(-27273042329606l, -27273042329607l, -27273042329682l),},
                new ShapePath[]{
                        new ShapePath(true, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901l, 0l, 21599999l, -27273042329627l, -27273042329628l),
                        new ShapePath(true, 27273042316903l, 0l, 50000l, 27273042316902l, 0l, 21599999l, -27273042329642l, -27273042329643l),},
                new PresetPath[]{
                        new PresetPath(new byte[]{1, 3, 2, 3, 0}, new long[]{
                                -27273042329627l, -27273042329628l,
                                -27273042329683l, -27273042329684l,
                                -27273042329612l, -27273042329617l,
                                -27273042329642l, -27273042329643l,
                                -27273042329632l, -27273042329633l,
                                -27273042329613l, -27273042329618l,}, 0l, 0l, (byte) 1, true, true),},
                new Range(-27273042329667l, -27273042329675l), new Range(-27273042329651l, -27273042329659l));

    }
}
