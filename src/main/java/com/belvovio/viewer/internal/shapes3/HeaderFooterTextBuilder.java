/*
 * Builds the default header/footer text for a chart series point level from the flags in its
 * paragraph format.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

class HeaderFooterTextBuilder extends TextShapeLayout {
    private SeriesPointLevel source17;

    HeaderFooterTextBuilder(SeriesPointLevel source, ChartLayout3 layout) {
        super(new ChartLabelLayout2((Cell2)source.getTextFormat(), layout));

        this.source17 = source;
    }

    /**
     * Joins the date text and the level text, in that order and only when their flags are set. The
     * join string is the current culture's list separator as passed through resolveSeparator,
     * followed by one space.
     */
    @Override
    protected String computeDefaultText() {
        ItemList<String> names = new ItemList<String>();
        ParagraphFormat format = ((Cell2)source17.getTextFormat()).getFormat();
        String listSeparator = CultureInfo2.getCurrentCulture().getTextInfo().getListSeparator();

        if (format.isShowDate()) {
            names.addItem(getDateText());
        }

        if (format.isShowAuthor()) {
            names.addItem(getDocumentAuthor());
        }

        String separator = resolveSeparator(listSeparator);
        return StringUtil.join(StringUtil.concat(separator, " "),
                (String[]) names.toArray(new String[0]));
    }

    private String getDocumentAuthor() {
        return source17.getLevelText();
    }

    /**
     * Returns the series' category names text unless the owning range's data type is 2, in which
     * case it returns the axis group's string form.
     */
    protected final String getDateText() {
        ChartSeries4 series = source17.getOwnerPoint().getOwnerCollection().getOwnerSeries();

        return ((SheetRange) series.getCellStyle().getValue()).getOwner().getDataType() != 2
                ? series.getCategoryNamesText()
                : series.getAxisGroup().toString();
    }
}
