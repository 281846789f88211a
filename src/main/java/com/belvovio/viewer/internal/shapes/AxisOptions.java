/*
 * Holds axis drawing options whose defaults are set by the constructor. Only the fill can be
 * replaced here, and replacing it records that the defaults are no longer in use.
 */
package com.belvovio.viewer.internal.shapes;

public class AxisOptions extends LoadOptions2 {
    boolean useDefault;
    Encoding2 fill;
    int lineWeight;
    boolean showGrid;
    boolean showBorder;
    boolean smooth;

    protected AxisOptions() {
        this.useDefault = true;
        this.fill = Encoding2.getDefault();
        this.lineWeight = 2;
        this.showGrid = true;
        this.showBorder = true;
        this.smooth = false;
    }

    public Encoding2 getFill() {
        return this.fill;
    }

    public void setFill(Encoding2 value) {
        this.fill = value;
        // Any call marks the options as customised, even one that passes the default encoding or
        // null.
        this.useDefault = false;
    }

    public int getLineWeight() {
        return this.lineWeight;
    }

    public boolean getShowGrid() {
        return this.showGrid;
    }

    public boolean getShowBorder() {
        return this.showBorder;
    }
}
