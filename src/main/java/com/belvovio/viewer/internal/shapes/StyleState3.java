/*
 * Keeps a color and an optional fill region for an owning ShapeStyle8, and decides from them
 * whether a redraw is needed.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.SystemColors;

class StyleState3 {

    private ShapeStyle8 owner= null;
    private boolean forced= false;
    private ArgbColor style= ArgbColor.empty();
    private FillFormat region= null;

    StyleState3(ShapeStyle8 owner) {
        this.owner = owner;
    }

    /**
     * True whenever SystemColors reports the color null or empty and no region is set; otherwise
     * the forced flag decides.
     */
    public boolean needsRedraw() {
        if ( SystemColors.isNullOrEmpty(style) && !hasRegion() ) {
            return true;
        } else {
            return forced;
        }
    }
    public void setForced(boolean value) { forced = value; }
    public ArgbColor getStyle() { return style; }
    public void setStyle(ArgbColor value) { style = value; }
    /**
     * Never returns null: with no region set, each call returns a fresh FillFormat that is not
     * stored, and hasRegion stays false.
     */
    public FillFormat getRegion() {
        if ( region == null ) {
            return new FillFormat();
        } else {
            return region;
        }
    }
    public void setRegion(FillFormat value) { region = value; }
    public boolean hasRegion() {
        if ( region == null ) {
            return false;
        } else {
            return true;
        }
    }
}
