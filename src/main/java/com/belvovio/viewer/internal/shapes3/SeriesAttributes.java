/*
 * Adds a label, a tooltip, a chart format record and a formatting record to a drawing style set,
 * each held in a plain field that its setter writes directly. The label and the tooltip can be
 * read back through getters.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.core.records.ChartFormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.FormattingRecord;

class SeriesAttributes extends DrawingStyleSet {
    private ChartFormatRecord format;

    public final void setFormat(ChartFormatRecord value) {
        format = value;
    }

    private String label;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    private String tooltip;

    public final String getTooltip() {
        return tooltip;
    }

    public final void setTooltip(String value) {
        tooltip = value;
    }

    private FormattingRecord style;

    public final void setStyle(FormattingRecord value) {
        style = value;
    }
}
