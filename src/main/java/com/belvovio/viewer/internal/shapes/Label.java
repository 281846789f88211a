/*
 * Stores display settings for one data label of a chart series, identified by its ordinal: deleted
 * and show-value flags, a position code and an optional font. The font is created on the first
 * getText call, from a workbook font when an index is set or otherwise from the series font.
 * copyFrom duplicates another label's settings and font.
 */
package com.belvovio.viewer.internal.shapes;

public class Label {
    private ChartSeries series;
    private int ordinal;
    private boolean deleted;
    private FontInfo3 text;
    /**
     * -1 means no workbook font index has been assigned.
     */
    private int index = -1;
    private boolean showValue = true;
    private int position = 0;

    Label(ChartSeries series, int number) {
        this.series = series;
        this.ordinal = number;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public FontInfo3 getText() {
        if (this.text == null) {
            this.text = new FontStyle(this.series.getChart().getWorkbook(), this.series.getChart());

            // The font starts at size 10 before any source font is copied over it.
            this.text.setSize(10);
            if (this.index != -1) {
                // Workbook font indexes above 4 are shifted down by one before lookup; for example
                // index 6 reads font 5, while index 3 reads font 3.
                FontInfo3 d = this.series.getChart().getWorkbook().getFonts().getFont(this.index > 4 ? this.index - 1 : this.index);

                this.text.copyFrom(d, null);

                // The chart's rect data for the same index is copied into a new RectData rather
                // than shared.
                RectData di = this.series.getChart().getRectData(this.index);
                if (di != null) {
                    RectData dii = new RectData(di.chart, 0, false);
                    dii.copyFrom(di);

                    this.text.setRectData(dii);
                }
            } else {
                FontInfo3 d = this.series.getFont();
                if (d != null) {
                    this.text.copyFrom(d, null);
                }
                // A fresh RectData sized from the font is attached only when values are shown.
                if (isShowValue()) {
                    this.text.setRectData(new RectData(this.series.getChart(), this.text.getSize(), true));
                }
            }
        }
        return this.text;
    }

    /**
     * Unlike getText, this creates nothing: with no font yet and an index set, it looks up the
     * workbook font by the raw index, without the shift that getText applies.
     */
    FontInfo3 getTextIfSet() {
        if ((this.text == null) && (this.index != -1)) {
            return this.series.getChart().getWorkbook().getFonts().findFont(this.index);
        }
        return this.text;
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(int value) {
        this.index = value;
    }

    int getOrdinal() {
        return ordinal;
    }

    void setOrdinal(int value) {
        ordinal = value;
    }

    public boolean isShowValue() {
        return this.showValue;
    }

    void setShowValue(boolean value) {
        this.showValue = value;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int value) {
        this.position = value;
    }

    void copyFrom(Label label) {
        this.showValue = label.showValue;
        this.position = label.position;
        this.deleted = label.deleted;
        // The copy never keeps the source's workbook index; it gets its own font object instead.
        this.index = -1;
        if ((label.text != null) || (label.index != -1)) {
            this.text = new FontStyle(this.series.getChart().getWorkbook(), this.series.getChart());


            // label.getText() may build the source label's font as a side effect when that label
            // had only an index.
            this.text.copyFrom(label.getText(), null);
            if ((label.getText().getRectData() != null) && (label.showValue)) {
                RectData rd = label.getText().getRectData();
                RectData rd2 = new RectData(this.series.getChart(), 0, false);
                rd2.copyFrom(rd);
                this.text.setRectData(rd2);
            }
        } else {
            this.text = null;
        }
    }
}
