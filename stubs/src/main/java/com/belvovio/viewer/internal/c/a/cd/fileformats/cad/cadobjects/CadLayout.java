// Stand-in for an absent class of the bundled engine: a LAYOUT object of a DXF drawing (name, extents,
// paper units, its block record).
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotPaperUnits;

public class CadLayout {

    private String layoutName;
    private String objectHandle;
    private String blockTableRecordHandle;
    private final CadPoint minExtents = new CadPoint(0, 0);
    private final CadPoint maxExtents = new CadPoint(0, 0);
    private CadPlotPaperUnits plotPaperUnits = CadPlotPaperUnits.PlotInInches;

    public String getLayoutName() {
        return this.layoutName;
    }

    public void setLayoutName(final String layoutName) {
        this.layoutName = layoutName;
    }

    public String getObjectHandle() {
        return this.objectHandle;
    }

    public void setObjectHandle(final String objectHandle) {
        this.objectHandle = objectHandle;
    }

    public String getBlockTableRecordHandle() {
        return this.blockTableRecordHandle;
    }

    public void setBlockTableRecordHandle(final String handle) {
        this.blockTableRecordHandle = handle;
    }

    public CadPoint getMinExtents() {
        return this.minExtents;
    }

    public CadPoint getMaxExtents() {
        return this.maxExtents;
    }

    public CadPlotPaperUnits getPlotPaperUnits() {
        return this.plotPaperUnits;
    }

    public void setPlotPaperUnits(final CadPlotPaperUnits units) {
        this.plotPaperUnits = units;
    }
}
