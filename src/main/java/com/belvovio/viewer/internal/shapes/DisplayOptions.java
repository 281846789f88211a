/*
 * Display settings built on ExportContext. formatType is kept within 6 to 10, and copyFrom copies
 * the base settings plus, from another DisplayOptions, the display flags and the line weight.
 */
package com.belvovio.viewer.internal.shapes;

public class DisplayOptions extends ExportContext {
    boolean showValues = true;
    private boolean showLabels;
    private boolean showLegend = false;
    boolean showTitle = false;
    int lineWeight = 2;

    public DisplayOptions() {
        this.formatType = 6;
    }

    public DisplayOptions(int type) {
        // Any type outside 6..10 falls back to 6; for example, new DisplayOptions(3) gets
        // formatType 6.
        switch (type) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                this.formatType = type;
                break;

            default:
                this.formatType = 6;
                break;
        }

    }

    @Override
    void copyFrom(ExportContext options) {
        super.copyFrom(options);
        // For a source that is a plain ExportContext, only the base fields change and these flags
        // keep their current values.
        if (options instanceof DisplayOptions) {
            DisplayOptions co = (DisplayOptions) options;
            showValues = co.showValues;
            showLabels = co.showLabels;
            showLegend = co.showLegend;
            showValues = co.showValues;
            showTitle = co.showTitle;
            lineWeight = co.lineWeight;
        }

    }

    public boolean getShowValues() {
        return showValues;
    }

    public boolean getShowLabels() {
        return showLabels;
    }

    public boolean getShowLegend() {
        return showLegend;
    }
}
