// Stand-in for an absent class of the bundled engine: a LAYER entry of a DXF drawing.
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables;

public class CadLayerTable {

    private String name;
    private int colorId = 7;
    private int flags;
    private Boolean plotFlag = Boolean.TRUE;

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /** The colour number; negative when the layer is off. */
    public int getColorId() {
        return this.colorId;
    }

    public void setColorId(final int colorId) {
        this.colorId = colorId;
    }

    /** The flags; bit 1 is set when the layer is frozen. */
    public int getFlags() {
        return this.flags;
    }

    public void setFlags(final int flags) {
        this.flags = flags;
    }

    public Boolean getPlotFlag() {
        return this.plotFlag;
    }

    public void setPlotFlag(final Boolean plotFlag) {
        this.plotFlag = plotFlag;
    }
}
