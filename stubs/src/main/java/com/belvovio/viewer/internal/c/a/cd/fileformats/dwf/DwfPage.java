// Stand-in for an absent class of the bundled engine: a page (sheet) of a DWF file.
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadPoint;

public class DwfPage {

    private final String name;
    private final CadPoint minPoint;
    private final CadPoint maxPoint;

    public DwfPage(final String name, final double width, final double height) {
        this.name = name;
        this.minPoint = new CadPoint(0, 0);
        this.maxPoint = new CadPoint(width, height);
    }

    public String getName() {
        return this.name;
    }

    public CadPoint getMinPoint() {
        return this.minPoint;
    }

    public CadPoint getMaxPoint() {
        return this.maxPoint;
    }
}
