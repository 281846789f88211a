/*
 * Builds a numbering description from the typed values of a DiagramParam. The constructor walks
 * every TypedValue once and stores each value whose type code it knows, and the getters return
 * those fields unchanged. Unknown codes are skipped, and when a code repeats, the last value wins.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedValue;

class NumberingFormat extends AlignmentBase {
    private String prefix;
    private String suffix;
    private String format;
    /**
     * startValue and alternateValue keep 4 unless an entry with code 22 or 53 overrides them.
     */
    private int startValue = 4;
    private int alternateValue = 4;
    private int afterMode = 0;
    private int sequenceType = 0;

    public final String getPrefix() {
        return prefix;
    }

    public final String getSuffix() {
        return suffix;
    }

    public final String getFormat() {
        return format;
    }

    public final int getStartValue() {
        return startValue;
    }

    public final int getAfterMode() {
        return afterMode;
    }

    public final int getSequenceType() {
        return sequenceType;
    }

    public NumberingFormat(DiagramParam param) {
        for (TypedValue type : param.getParams()) {
            if (type.getTypeCode() == 22) {
                startValue = parseOrigin(type.getValue());
            } else if (type.getTypeCode() == 53) {
                alternateValue = parseOrigin(type.getValue());
            } else if (type.getTypeCode() == 33) {
                // Only the exact text "aft" gives 1; any other value, null included, gives 0.
                afterMode = "aft".equals(type.getValue()) ? 1 : 0;
            } else if (type.getTypeCode() == 34) {
                // This test is inverted compared with afterMode: exactly "step" gives 0 and
                // anything else gives 1.
                sequenceType = "step".equals(type.getValue()) ? 0 : 1;
            } else if (type.getTypeCode() == 36) {
                prefix = type.getValue();
            } else if (type.getTypeCode() == 32) {
                format = type.getValue();
            } else if (type.getTypeCode() == 35) {
                suffix = type.getValue();
            }
        }
    }
}
