// Stand-in for an absent class of the bundled engine: a BLOCK_RECORD entry of a DXF drawing.
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables;

public class CadBlockTableObject {

    private String blockName;
    private String handle;
    private String hardPointerToLayout;

    public String getBlockName() {
        return this.blockName;
    }

    public void setBlockName(final String blockName) {
        this.blockName = blockName;
    }

    public void setHandle(final String handle) {
        this.handle = handle;
    }

    public String getHardPointerToLayout() {
        return this.hardPointerToLayout;
    }

    public void setHardPointerToLayout(final String handle) {
        this.hardPointerToLayout = handle;
    }
}
