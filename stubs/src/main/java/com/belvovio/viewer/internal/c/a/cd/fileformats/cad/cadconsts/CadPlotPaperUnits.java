// Stand-in for an absent class of the bundled engine: the paper units of a layout's plot settings
// (DXF group code 72).
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts;

public enum CadPlotPaperUnits {
    PlotInInches,
    PlotInMillimeters,
    PlotInPixels;

    /** The units of a DXF code 72 value. */
    public static CadPlotPaperUnits fromCode(final int code) {
        switch (code) {
            case 0: return PlotInInches;
            case 1: return PlotInMillimeters;
            default: return PlotInPixels;
        }
    }
}
