// Stand-in for an absent class of the bundled engine: a VPORT entry of a DXF drawing (the view shown).
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadPoint;

public class CadVportTableObject {

    private String name;
    private final CadPoint centerPoint = new CadPoint(0, 0);
    private double viewHeight;
    private double viewAspectRatio = 1;

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public CadPoint getCenterPoint() {
        return this.centerPoint;
    }

    public void setViewHeight(final double viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewAspectRatio(final double ratio) {
        this.viewAspectRatio = ratio;
    }
}
