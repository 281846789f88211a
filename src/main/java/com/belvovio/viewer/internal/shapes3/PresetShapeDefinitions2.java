/*
 * Builds one preset shape geometry from fixed tables: eight adjust values, eleven formulas, four
 * guides, four labels, three paths and two ranges, passed in that order to the PresetGeometry2
 * constructor. Each call allocates new arrays and objects, so no two calls share an instance.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetShapeDefinitions2 {
    public static PresetGeometry2 buildPresetDefinition() {
        // Each adjust value pairs a name, adj1 to adj8, with a fixed long value, for example 18750
        // for both adj1 and adj3.
        AdjustValue2[] adjustValues = new AdjustValue2[]{new AdjustValue2("adj1", 18750L), new AdjustValue2("adj2", -8333L), new AdjustValue2("adj3", 18750L), new AdjustValue2("adj4", -16667L), new AdjustValue2("adj5", 100000L), new AdjustValue2("adj6", -16667L), new AdjustValue2("adj7", 112963L), new AdjustValue2("adj8", -8333L)};
        // All y formulas share one second-argument constant and all x formulas share another,
        // while the third argument rises by one from y1 to x4. The last three formulas, cd4, cd2
        // and 3cd4, share a leading constant, pass the pairs (1, 4), (1, 2) and (3, 4), and set
        // the final flag to true.
        FunctionDefinition[] formulas = new FunctionDefinition[]{new FunctionDefinition("y1", (byte)0, -27273042329603L, 27273042316901L, 100000L, false), new FunctionDefinition("x1", (byte)0, -27273042329602L, 27273042316902L, 100000L, false), new FunctionDefinition("y2", (byte)0, -27273042329603L, 27273042316903L, 100000L, false), new FunctionDefinition("x2", (byte)0, -27273042329602L, 27273042316904L, 100000L, false), new FunctionDefinition("y3", (byte)0, -27273042329603L, 27273042316905L, 100000L, false), new FunctionDefinition("x3", (byte)0, -27273042329602L, 27273042316906L, 100000L, false), new FunctionDefinition("y4", (byte)0, -27273042329603L, 27273042316907L, 100000L, false), new FunctionDefinition("x4", (byte)0, -27273042329602L, 27273042316908L, 100000L, false), new FunctionDefinition("cd4", (byte)0, -27273042329601L, 1L, 4L, true), new FunctionDefinition("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new FunctionDefinition("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)};
        GuideEntry[] guides = new GuideEntry[]{new GuideEntry(-27273042329610L, -27273042329607L, 0L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329620L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329621L), new GuideEntry(-27273042329606L, -27273042329609L, -27273042329622L)};
        // Each label reuses the third-argument constants of one formula pair, x1/y1 through x4/y4,
        // and the same -2147483647 and 2147483647 pair twice. Its last two arguments reappear,
        // label by label, in the long list of the third path.
        LabelEntry[] labels = new LabelEntry[]{new LabelEntry(false, 27273042316902L, -2147483647L, 2147483647L, 27273042316901L, -2147483647L, 2147483647L, -27273042329613L, -27273042329612L), new LabelEntry(false, 27273042316904L, -2147483647L, 2147483647L, 27273042316903L, -2147483647L, 2147483647L, -27273042329615L, -27273042329614L), new LabelEntry(false, 27273042316906L, -2147483647L, 2147483647L, 27273042316905L, -2147483647L, 2147483647L, -27273042329617L, -27273042329616L), new LabelEntry(false, 27273042316908L, -2147483647L, 2147483647L, 27273042316907L, -2147483647L, 2147483647L, -27273042329619L, -27273042329618L)};
        // Each path pairs a byte list with a long list; the first path passes 1 as its fifth
        // argument, while the other two pass 0 there and true as their sixth argument.
        PresetPath[] paths = new PresetPath[]{new PresetPath(new byte[]{1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte)1, false, false), new PresetPath(new byte[]{1, 2, 0}, new long[]{-27273042329613L, -27273042329609L, -27273042329613L, -27273042329611L}, 0L, 0L, (byte)0, true, false), new PresetPath(new byte[]{1, 2, 2, 2}, new long[]{-27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L, -27273042329617L, -27273042329616L, -27273042329619L, -27273042329618L}, 0L, 0L, (byte)0, true, false)};
        // Both ranges reuse constants that also appear in the guides and in the first path.
        Range firstRange = new Range(-27273042329608L, -27273042329609L);
        Range secondRange = new Range(-27273042329610L, -27273042329611L);
        return new PresetGeometry2(adjustValues, formulas, guides, labels, paths, firstRange, secondRange);
    }
}
