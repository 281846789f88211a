/*
 * Keeps a static, int-keyed table of prebuilt geometry models that is filled once during class
 * initialization. Only key 76 is registered, with a model that has no cache entries and no path
 * commands. getPreset returns the stored instance itself, so every caller shares the same model
 * object and any state set on it, such as a selected index, is seen by the others. A key that was
 * never registered returns null, because HashMap.get does.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class PresetTable {
    /**
     * A raw HashMap whose keys are boxed ints; the cast in getPreset depends on every value being
     * a ChartDataModel.
     */
    private static HashMap presets;

    static {
        presets = new HashMap();
        register(76, new ChartDataModel(new CacheEntry[0], new GuideFormula[]{new GuideFormula("dx1", (byte) 0, -27273042329602L, 49L, 48L, false), new GuideFormula("dx2", (byte) 0, -27273042329602L, 10L, 48L, false), new GuideFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329612L, false), new GuideFormula("x2", (byte) 1, -27273042329606L, 0L, -27273042329613L, false), new GuideFormula("x3", (byte) 1, -27273042329606L, -27273042329613L, 0L, false), new GuideFormula("x4", (byte) 1, -27273042329606L, -27273042329612L, 0L, false), new GuideFormula("y1", (byte) 1, -27273042329609L, 0L, -27273042329622L, false), new GuideFormula("il", (byte) 0, -27273042329602L, 1L, 6L, false), new GuideFormula("ir", (byte) 0, -27273042329602L, 5L, 6L, false), new GuideFormula("ib", (byte) 0, -27273042329603L, 2L, 3L, false), new GuideFormula("hd3", (byte) 0, -27273042329603L, 1L, 3L, true), new GuideFormula("hd4", (byte) 0, -27273042329603L, 1L, 4L, true), new GuideFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new GuideFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)}, new PositionedRange[]{new PositionedRange(-27273042329606L, -27273042329623L, -27273042329624L), new PositionedRange(-27273042329606L, -27273042329611L, -27273042329625L)}, null, new ScaledPath[]{new ScaledPath(new byte[]{1, 5, 5, 0}, new long[]{-27273042329606L, -27273042329623L, -27273042329616L, -27273042329618L, -27273042329617L, -27273042329623L, -27273042329606L, -27273042329611L, -27273042329614L, -27273042329623L, -27273042329615L, -27273042329618L, -27273042329606L, -27273042329623L}, 0L, 0L, (byte) 1, true, true)}, new LongPair(-27273042329619L, -27273042329623L), new LongPair(-27273042329620L, -27273042329621L)));
    }

    /**
     * A repeated key replaces the earlier model, as HashMap.put does.
     */
    private static void register(final int key, final ChartDataModel value) {
        PresetTable.presets.put(key, value);
    }

    static ChartDataModel getPreset(final int key) {
        return (ChartDataModel) PresetTable.presets.get(key);
    }
}
