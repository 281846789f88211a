/*
 * Builds a data point's default label text. It collects the series title when the data format
 * shows names and the formatted offset when it shows values, then joins them using the separator
 * that resolveSeparator returns for the current culture's number-format separator, followed by a
 * space.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.core.globalization.Culture;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class XQ extends TextShapeLayout {
    private BoxWhiskerStatistics document;
    private ChartLabelLayout2 options;

    XQ(BoxWhiskerStatistics document, ChartLabelLayout2 options) {
        super(options);
        this.options = options;
        this.document = document;
    }

    @Override
    protected String computeDefaultText() {

        ItemList<String> labelValues = new ItemList<String>();
        DataFormat config = this.options.getDataPoint().getDataFormat();

        String separator = Culture.getCurrent().getNumberFormat().getSeparator();

        if (config.isShowName()) {
            labelValues.addItem(this.getDocumentName());
        }

        if (config.isShowValue()) {
            labelValues.addItem(this.getFormattedSize());
        }

        String finalSeparator = this.resolveSeparator(separator);
        // When both flags are set the name comes before the value, following the order of the
        // checks above.
        return StringUtil.join(StringUtil.concat(finalSeparator, " "),(String[])(labelValues.toArray(new String[0])));
    }

    /**
     * Each link in the chain is dereferenced in turn, so a null series, title or title value
     * throws NullPointerException.
     */
    protected final String getDocumentName() {
        return this.document.getSeries().getTitle().getValue().toString();
    }
    private String getFormattedSize() {
         // The value text comes from the document's offset, formatted by
         // DoubleHelper.toStringInvariant.
         return DoubleHelper.toStringInvariant(( this.document.getOffset()));
    }
}
