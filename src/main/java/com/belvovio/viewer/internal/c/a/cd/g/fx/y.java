/*
 * Models an object typed LAYER_INDEX that holds a double read by cmp and three lists, two of
 * strings and one of integers. Each list is created in the constructor, so its getter starts out
 * non-null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fx;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;

public class y extends CadBaseObject {
    /**
     * Keeps the Java default of 0.0, because the constructor does not touch it.
     */
    private double a;
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> b;
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> c;
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Integer> d;

    public y() {
        this.a(CadObjectTypeName.LAYER_INDEX);
        // Each setter stores one list: bh fills b, bi fills c and bj fills d.
        this.bh(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>());
        this.bi(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>());
        this.bj(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>());
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getTimestamp")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.b(a = 40, b = 0, c = "AcDbIndex")
    public final double cmp() {
        return this.a;
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> cmq() {
        return this.b;
    }

    public final void bh(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> value) {
        this.b = value;
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> cmr() {
        return this.c;
    }

    public final void bi(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> value) {
        this.c = value;
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Integer> cms() {
        return this.d;
    }

    /**
     * Replaces d whole, so the list cms returned earlier no longer reflects this object.
     */
    public final void bj(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Integer> value) {
        this.d = value;
    }

    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.g.ga.i visitor) {
        // Selects the visitor overload declared for y.
        visitor.a(this);
    }


}
