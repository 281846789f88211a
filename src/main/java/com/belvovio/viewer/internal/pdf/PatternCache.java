/*
 * Supplies per-font values for space width, ascent, descent and cap height from a fixed table
 * keyed by lower-case font name. The table lives in a ThreadLocal. initMetrics builds it on the
 * first lookup in each thread, and clearMetrics drops it so that the next lookup rebuilds it.
 * Every public getter goes through findMetrics, which tries the exact name and then a base name
 * followed by "bold" or "-bold". When nothing matches, each getter returns a fixed default.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;

import java.util.Iterator;

class PatternCache {
    /**
     * These keys end in a literal asterisk; findMetrics compares strings exactly, so a key here
     * matches only a font name that itself ends in "*".
     */
    private static final String helveticaKey = StringHelper.concat(new String[]{"helvetica", "*"});
    private static final String arialKey = StringHelper.concat(new String[]{"arial", "*"});
    private static final String arialBoldKey = StringHelper.concat(new String[]{"arialbold", "*"});
    private static final String courierKey = StringHelper.concat(new String[]{"courier", "*"});
    private static final String courierNewKey = StringHelper.concat(new String[]{"couriernew", "*"});
    private static final String timesNewRomanKey = StringHelper.concat(new String[]{"timesnewroman", "*"});
    private static final String tahomaKey = StringHelper.concat(new String[]{"tahoma", "*"});
    private static final String arialNarrowBoldKey = StringHelper.concat(new String[]{"arialnarrowbold", "*"});
    private static final String arialNarrowKey = StringHelper.concat(new String[]{"arialnarrow", "*"});
    private static final String lektonBoldKey = StringHelper.concat(new String[]{"lekton-bold", "*"});
    private static final String bookmanOldStyleKey = StringHelper.concat(new String[]{"bookmanoldstyle", "*"});
    private static final String gaduguiKey = StringHelper.concat(new String[]{"gadugi", "*"});
    private static final String verdanaKey = StringHelper.concat(new String[]{"verdana", "*"});
    private static final String cambriaBoldKey = StringHelper.concat(new String[]{"cambriabold", "*"});
    /**
     * Each thread holds its own dictionary, so building or clearing the table in one thread never
     * affects lookups in another.
     */
    @ThreadStatic
    private static final ThreadLocal<Dictionary3<String, FontMetric>> metricsByFont = new ThreadLocal<>();

    /**
     * Drops this thread's table; the next lookup rebuilds it with the same entries.
     */
    static void clearMetrics() {
        metricsByFont.remove();
    }

    /**
     * Installs a fresh dictionary before filling it, so a repeated call still leaves one set of
     * entries. The arguments follow FontMetric's parameter order (leftBearing, advance,
     * rightBearing, lowerBound, upperBound, baseline), not its field order.
     */
    private static void initMetrics() {
        metricsByFont.set(new Dictionary3<>());
        metricsByFont.get().addItem("helvetica", new FontMetric(0.0, 0.0, 0.242, -0.007, 0.0, -0.018));
        metricsByFont.get().addItem(helveticaKey, new FontMetric(0.0, 0.0, 0.242, -0.007, 0.0, -0.018));
        metricsByFont.get().addItem("arial", new FontMetric(0.0, 0.0, -0.5, 0.033, 0.2378, 0.0));
        metricsByFont.get().addItem(arialKey, new FontMetric(0.0, 0.0, 0.07899999999999996, 0.033, 0.2378, 0.0));
        metricsByFont.get().addItem(arialBoldKey, new FontMetric(0.0, 0.0, 0.07899999999999996, 0.033, 0.2378, 0.0));
        metricsByFont.get().addItem("courier", new FontMetric(0.0, -0.003, 0.0, 0.148, 0.30325, 0.0));
        metricsByFont.get().addItem("couriernew", new FontMetric(0.0, 0.0, 0.0, -0.132, 0.2585, 0.0));
        metricsByFont.get().addItem(courierNewKey, new FontMetric(-0.0219, 0.0, 0.0, -0.132, 0.2585, 0.0));
        metricsByFont.get().addItem("timesnewroman", new FontMetric(0.0, 0.0, 0.0, 0.042, 0.2553, 0.0));
        metricsByFont.get().addItem(timesNewRomanKey, new FontMetric(0.0054, 0.0, 0.06840000000000002, 0.042, 0.2553, 0.0));
        metricsByFont.get().addItem("timesnewromanps-italicmt", new FontMetric(0.4158, 0.093, 0.03300000000000003, 0.042, 0.2553, 0.0));
        metricsByFont.get().addItem("tahoma", new FontMetric(0.0, 0.247, 0.08689999999999998, -0.178, 0.0, 0.0));
        metricsByFont.get().addItem(tahomaKey, new FontMetric(0.0, 0.0, 0.08689999999999998, -0.178, 0.0, 0.0));
        metricsByFont.get().addItem("arialnarrowbold", new FontMetric(0.4104, 0.054, 0.07899999999999996, -0.015, 0.0, 0.0));
        metricsByFont.get().addItem(arialNarrowBoldKey, new FontMetric(0.0, 0.0, 0.07899999999999996, -0.015, 0.0, 0.0));
        metricsByFont.get().addItem(arialNarrowKey, new FontMetric(0.0, 0.0, 0.07899999999999996, -0.015, 0.233, 0.0));
        metricsByFont.get().addItem("arialnarrow", new FontMetric(0.0, 0.0, 0.0, -0.015, 0.233, 0.0));
        metricsByFont.get().addItem(lektonBoldKey, new FontMetric(0.0396, 0.0, 0.0, 0.0, 0.0, 0.0));
        metricsByFont.get().addItem(bookmanOldStyleKey, new FontMetric(0.0147, 0.0, 0.0, 0.0, 0.0, 0.0));
        metricsByFont.get().addItem(gaduguiKey, new FontMetric(0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
        metricsByFont.get().addItem(verdanaKey, new FontMetric(0.0, 0.0, 0.08689999999999998, 0.0, 0.0, 0.0));
        metricsByFont.get().addItem(cambriaBoldKey, new FontMetric(0.0, 0.0, 0.05559999999999998, 0.0, 0.0, 0.0));
        metricsByFont.get().addItem("arialmonospacedmtstd", new FontMetric(0.0, -0.019, 0.0, 0.0, 0.0, 0.0));
    }

    /**
     * Lower-cases the name, builds the table if this thread has none, and returns an exact entry
     * if one exists. Otherwise it looks for a key that, with "bold" or "-bold" appended, equals
     * the name. Example: "ArialBold" becomes "arialbold", which is not a key (only "arialbold*"
     * is), so the "arial" entry is returned. A name matching neither way gives null.
     */
    private static FontMetric findMetrics(String name) {
        String key = StringHelper.toLowerCase(name);
        if (metricsByFont.get() == null) {
            initMetrics();
        }
        if (metricsByFont.get().containsKey(key)) {
            return metricsByFont.get().get_Item(key);
        }
        String k = null;
        Iterator iterator = metricsByFont.get().getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                if (StringHelper.equals(key, StringHelper.concat(new String[]{item, "bold"})) || StringHelper.equals(key, StringHelper.concat(new String[]{item, "-", "bold"}))) {
                    k = item;
                    break;
                }
            }
        } finally {
            // Runs in finally because the scan can leave the loop early by break; the iterator is
            // disposed only if it implements Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (k != null) {
            return metricsByFont.get().get_Item(k);
        }
        return null;
    }

    /**
     * Space width is the entry's rightBearing plus 0.5, or 0.5 for an unknown font; "Helvetica"
     * gives 0.242 + 0.5 = 0.742.
     */
    public static double getSpaceWidth(String name) {
        FontMetric m = findMetrics(name);
        if (m != null) {
            return m.rightBearing + 0.5;
        }
        return 0.5;
    }

    /**
     * Returns the baseline value, the sixth constructor argument, or 0.0 when no entry matches.
     */
    public static double getAscent(String name) {
        FontMetric m = findMetrics(name);
        if (m != null) {
            return m.getBaseline();
        }
        return 0.0;
    }

    /**
     * Returns the advance value, the second constructor argument, or 0.0 when no entry matches.
     */
    public static double getDescent(String name) {
        FontMetric m = findMetrics(name);
        if (m != null) {
            return m.getAdvance();
        }
        return 0.0;
    }

    /**
     * Returns the leftBearing value, the first constructor argument, or 0.0 when no entry matches.
     */
    public static double getCapHeight(String name) {
        FontMetric m = findMetrics(name);
        if (m != null) {
            return m.getLeftBearing();
        }
        return 0.0;
    }

    /**
     * Holds the six numbers for one table entry; getSpaceWidth reads rightBearing directly, which
     * Java allows because the outer class can reach a nested class's private fields.
     */
    private static class FontMetric {
        public double baseline = 0.0;
        private double leftBearing = 0.0;
        private double rightBearing = 0.0;
        private double advance = 0.0;
        private double lowerBound = 0.0;
        private double upperBound = 0.0;

        public FontMetric(double leftBearing, double advance, double rightBearing, double lowerBound, double upperBound, double baseline) {
            this.leftBearing = leftBearing;
            this.advance = advance;
            this.rightBearing = rightBearing;
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.baseline = baseline;
        }

        public double getLeftBearing() {
            return this.leftBearing;
        }

        public double getBaseline() {
            return this.baseline;
        }

        public double getAdvance() {
            return this.advance;
        }
    }
}
