/*
 * Supplies a preset shape definition as fixed data passed to a single PresetGeometry2 constructor.
 * The data holds three named adjust values with defaults, a list of named formulas, four guide
 * entries, three ShapePath entries, one drawing path and two ranges. Nothing is computed here; the
 * values go to the constructor exactly as written, and the order of every array is kept.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Has only a static method and keeps no state.
 */
class ShapeGeometryFactory {
    /**
     * Each call creates fresh arrays and objects, so a caller that changes the returned geometry
     * does not affect later calls. The three adjust values are named adj1, adj2 and adj3 and carry
     * their default values as long literals.
     */
    public static PresetGeometry2 buildGeometryDefinition() {
        // The 25 ShapeFormula entries keep their listed order, and only the last three pass true
        // as their final argument. The first two ShapePath entries put Long.MAX_VALUE in their
        // second to fourth arguments, while the third puts it in its fifth to seventh. The single
        // PresetPath pairs an 11-entry byte array with a 20-entry long array, followed by 0, 0,
        // byte 1 and two true flags. The two Range objects close the argument list.
        return new PresetGeometry2(
                new AdjustValue2[] {
                        new AdjustValue2("adj1", 23520l),
                        new AdjustValue2("adj2", 5880l),
                        new AdjustValue2("adj3", 11760l),
                },
                new ShapeFormula[] {
                        new ShapeFormula("a1", (byte) 11, 1000, 27273042316901l, 36745, false) ,
                        new ShapeFormula("ma1", (byte) 1, 0, 0, -27273042329612l, false) ,
                        new ShapeFormula("ma3h", (byte) 2, 73490, -27273042329613l, 4, false) ,
                        new ShapeFormula("ma3w", (byte) 0, 36745, -27273042329602l, -27273042329603l, false) ,
                        new ShapeFormula("maxAdj3", (byte) 9, -27273042329614l, -27273042329615l, 0, false) ,
                        new ShapeFormula("a3", (byte) 11, 1000, 27273042316903l, -27273042329616l, false) ,
                        new ShapeFormula("m4a3", (byte) 0, -4, -27273042329617l, 1, false) ,
                        new ShapeFormula("maxAdj2", (byte) 1, 73490, -27273042329618l, -27273042329612l, false) ,
                        new ShapeFormula("a2", (byte) 11, 0, 27273042316902l, -27273042329619l, false) ,
                        new ShapeFormula("dy1", (byte) 0, -27273042329603l, -27273042329612l, 200000, false) ,
                        new ShapeFormula("yg", (byte) 0, -27273042329603l, -27273042329620l, 100000, false) ,
                        new ShapeFormula("rad", (byte) 0, -27273042329603l, -27273042329617l, 100000, false) ,
                        new ShapeFormula("dx1", (byte) 0, -27273042329602l, 73490, 200000, false) ,
                        new ShapeFormula("y3", (byte) 1, -27273042329607l, 0, -27273042329621l, false) ,
                        new ShapeFormula("y4", (byte) 1, -27273042329607l, -27273042329621l, 0, false) ,
                        new ShapeFormula("a", (byte) 1, -27273042329622l, -27273042329623l, 0, false) ,
                        new ShapeFormula("y2", (byte) 1, -27273042329625l, 0, -27273042329627l, false) ,
                        new ShapeFormula("y1", (byte) 1, -27273042329628l, 0, -27273042329623l, false) ,
                        new ShapeFormula("y5", (byte) 1, -27273042329611l, 0, -27273042329629l, false) ,
                        new ShapeFormula("x1", (byte) 1, -27273042329606l, 0, -27273042329624l, false) ,
                        new ShapeFormula("x3", (byte) 1, -27273042329606l, -27273042329624l, 0, false) ,
                        new ShapeFormula("x2", (byte) 1, -27273042329606l, 0, -27273042329623l, false) ,
                        new ShapeFormula("cd4", (byte) 0, -27273042329601l, 1, 4, true) ,
                        new ShapeFormula("cd2", (byte) 0, -27273042329601l, 1, 2, true) ,
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601l, 3, 4, true) ,
                },
                new GuideEntry[] {
                        new GuideEntry(-27273042329632l, -27273042329607l, 0) ,
                        new GuideEntry(-27273042329606l, -27273042329630l, -27273042329634l) ,
                        new GuideEntry(-27273042329631l, -27273042329607l, -27273042329635l) ,
                        new GuideEntry(-27273042329606l, -27273042329629l, -27273042329636l) ,
                },
                new ShapePath[] {
                        new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901l, 1000,
                                36745, -27273042329608l, -27273042329625l) ,
                        new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902l, 0,
                                -27273042329619l, -27273042329610l, -27273042329628l) ,
                        new ShapePath(false, 27273042316903l, 1000, -27273042329616l, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                -27273042329633l, -27273042329609l) ,
                },
                new PresetPath[] {
                        new PresetPath(
                                new byte[] {
                                        1, 3, 0, 1, 3, 0, 1, 2,
                                        2, 2, 0,
                                },
                                new long[] {
                                        -27273042329606l, -27273042329629l, -27273042329623l, -27273042329623l,
                                        -27273042329636l, 21600000, -27273042329606l, -27273042329630l, -27273042329623l,
                                        -27273042329623l, -27273042329634l, 21600000, -27273042329631l, -27273042329625l,
                                        -27273042329632l, -27273042329625l, -27273042329632l, -27273042329626l,
                                        -27273042329631l, -27273042329626l,
                                }, 0, 0, (byte) 1, true, true ) ,
                },
                new Range(-27273042329631l, -27273042329625l) ,
                new Range(-27273042329632l, -27273042329626l)
        );
    }
}
