/*
 * Parses one plot style entry from a line reader and keeps its color policy and screen settings as
 * integers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.plotstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.io.ActiveBlock;

public class ColorEntry {
    /**
     * Keyword order drives the switch below: index 0, color_policy, is stored as colorMode and
     * index 1, screen, as factor.
     */
    public static final KeywordTable policyKeys = new KeywordTable("color_policy", "screen");
    /**
     * Both stay 0 when the entry has no matching key.
     */
    private int factor;
    private int colorMode;

    public final int getFactor() {
        return this.factor;
    }

    public final int getColorMode() {
        return this.colorMode;
    }

    // reads key=value lines until the closing brace of the entry
    public ColorEntry(ActiveBlock reader) {
        // Each pass reads one line, and a line that is } after trimming, such as "  }", ends the
        // entry. For "color_policy=1" the key trims to color_policy and colorMode becomes 1; keys
        // the table does not match are skipped.
        while (true) {
            String value = reader.readLine();
            if (StringUtils.areEqual(StringUtils.trim(value), "}")) {
                break;
            }
            String[] pair = StringUtils.split(value, new String[]{"="}, 1);
            String key = StringUtils.trim(pair[0]);
            switch (policyKeys.indexOf(key)) {
                case 0:
                    this.colorMode = Int32Helper.parse(pair[1]);
                    continue;
                case 1:
                    this.factor = Int32Helper.parse(pair[1]);
                    continue;
                default:
                    continue;
            }
        }
    }
}
