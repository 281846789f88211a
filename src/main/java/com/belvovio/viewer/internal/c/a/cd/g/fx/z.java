/*
 * Models an object typed RASTERVARIABLES with one int and three shorts. Each field has an
 * annotated getter and setter that share the same number and the AcDbRasterVariables subclass
 * name. Fields start at 0 with no not-set marker, and a() reports 105. Unlike u, w, x and y, this
 * class does not override a(visitor), so visiting it uses the inherited behavior.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fx;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;

public class z extends CadBaseObject {
    /**
     * b is read by cmt and written by FD, and both are tagged 90.
     */
    private int b;
    private short c;
    private short d;
    private short e;

    public z() {
        this.a(CadObjectTypeName.RASTERVARIABLES);
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getClassVersion")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.f(a = 90, b = 0, c = "AcDbRasterVariables")
    public final int cmt() {
        return this.b;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "setClassVersion")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.f(a = 90, b = 0, c = "AcDbRasterVariables")
    public final void FD(int value) {
        // Stores the value as given, with no range check.
        this.b = value;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getImageFrameFlag")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.l(a = 70, b = 0, c = "AcDbRasterVariables")
    public final short cmu() {
        return this.c;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "setImageFrameFlag")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.l(a = 70, b = 0, c = "AcDbRasterVariables")
    public final void bm(short value) {
        // c pairs cmu with bm under tag 70; d and e follow with tags 71 and 72.
        this.c = value;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getImageDisplayQuality")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.l(a = 71, b = 0, c = "AcDbRasterVariables")
    public final short cmv() {
        return this.d;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "setImageDisplayQuality")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.l(a = 71, b = 0, c = "AcDbRasterVariables")
    public final void bn(short value) {
        this.d = value;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getInsertingImagesUnits")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.l(a = 72, b = 0, c = "AcDbRasterVariables")
    public final short cmw() {
        return this.e;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "setInsertingImagesUnits")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.l(a = 72, b = 0, c = "AcDbRasterVariables")
    public final void bo(short value) {
        // The setters only assign, so a value read back is always the last one stored, or 0.
        this.e = value;
    }

    @Override
    public int a() {
        // Overrides the base value with the fixed number 105.
        return 105;
    }
}
