/*
 * Models a CAD object whose type name is set to ACAD_PROXY_OBJECT, holding numeric attributes, two
 * byte arrays and two lists that callers read and write through accessors. The constructor fills
 * several numeric fields with their type's minimum value, and the boxed getters turn that value
 * back into null, so callers see null until a real value is stored. Most accessors carry two
 * annotations that pair them with a string key and a number under the AcDbDictionary or
 * AcDbProxyObject subclass name. A visitor reaches this object through a(visitor), which calls
 * back the visitor's overload for u.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fx;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;

public class u extends CadBaseObject {
    private short d;
    private long e;
    private long f;
    private int g;
    /**
     * This field is public and is also read by clH and written by Fy. Unlike the other marker
     * fields, its getter returns the raw int, so an unset value reads as Integer.MIN_VALUE rather
     * than null.
     */
    public int a;
    private String h;
    private String i;
    private byte[] j;
    /**
     * This list of CadParameter is created in the constructor and replaced whole by bd(list).
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<CadParameter> k;
    private boolean l;
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.i.b.a.h<Integer, String>> n;
    private byte[] o;
    private int p;
    private int q;
    private short r;
    private short s;
    private int t;

    public u() {
        // minimum values mark attributes that are not set
        this.d = -32768;
        this.e = Long.MIN_VALUE;
        this.f = Long.MIN_VALUE;
        this.g = Integer.MIN_VALUE;
        this.a = Integer.MIN_VALUE;
        this.a(CadObjectTypeName.ACAD_PROXY_OBJECT);
        // Both byte-array fields start out pointing at the same J.gVe object. Until a setter
        // replaces one of them, changing an element through cly is also seen through clC.
        this.bZ(com.belvovio.viewer.internal.cad.dxf.defaults.J.gVe);
        this.bY(com.belvovio.viewer.internal.cad.dxf.defaults.J.gVe);
        // Both lists are created here, so clB and clz return a non-null list unless be or bd is
        // later given null.
        this.be(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>());
        this.bd(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<CadParameter>());
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getAttribute281")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.l(a = 281, b = 1, c = "AcDbDictionary")
    public final Short clu() {
        // For example, while d still holds -32768 this returns null; once d holds 7 it returns 7
        // boxed.
        return -32768 == this.d ? null : this.d;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getAttribute003")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.q(a = 3, b = 1, c = "AcDbDictionary")
    public final String clv() {
        return this.h;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getAttribute350")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.q(a = 350, b = 1, c = "AcDbDictionary")
    public final String clw() {
        return this.i;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getBinaryDataSize")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.h(a = 162, b = 1, c = "AcDbProxyObject")
    public final Long clx() {
        // Returns null when e still holds Long.MIN_VALUE; clD uses the same rule for f.
        return Long.MIN_VALUE == this.e ? null : this.e;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getBinaryDataAttribute311")
    @com.belvovio.viewer.internal.cad.dxf.defaults.I(a = 311, b = 1, c = "AcDbProxyObject")
    public final byte[] cly() {
        return this.j;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "setBinaryDataAttribute311")
    @com.belvovio.viewer.internal.cad.dxf.defaults.I(a = 311, b = 1, c = "AcDbProxyObject")
    public final void bY(byte[] value) {
        this.j = value;
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<CadParameter> clz() {
        return this.k;
    }

    /**
     * This overloads bd(short), and the argument type decides which field changes: bd((short) 2)
     * sets r, while a list argument sets k.
     */
    public final void bd(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<CadParameter> value) {
        this.k = value;
    }

    public final boolean clA() {
        return this.l;
    }

    public final void jX(boolean value) {
        this.l = value;
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.i.b.a.h<Integer, String>> clB() {
        return this.n;
    }

    public final void be(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.i.b.a.h<Integer, String>> value) {
        this.n = value;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getBinaryObjectData")
    @com.belvovio.viewer.internal.cad.dxf.defaults.I(a = 310, b = 1, c = "AcDbProxyObject")
    public final byte[] clC() {
        return this.o;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "setBinaryObjectData")
    @com.belvovio.viewer.internal.cad.dxf.defaults.I(a = 310, b = 1, c = "AcDbProxyObject")
    public final void bZ(byte[] value) {
        this.o = value;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getObjectDataSizeAttribute161")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.h(a = 161, b = 1, c = "AcDbProxyObject")
    public final Long clD() {
        return Long.MIN_VALUE == this.f ? null : this.f;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getObjectDataSizeAttribute93")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.f(a = 93, b = 1, c = "AcDbProxyObject")
    public final Integer clE() {
        return Integer.MIN_VALUE == this.g ? null : this.g;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "setObjectDataSizeAttribute93")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.f(a = 93, b = 1, c = "AcDbProxyObject")
    public final void T(Integer value) {
        // Null maps back to Integer.MIN_VALUE. So T(null) followed by clE() gives null, and T(5)
        // followed by clE() gives 5. Storing Integer.MIN_VALUE itself also reads back as null.
        this.g = null == value ? Integer.MIN_VALUE : value;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getProxyObjectClassId")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.f(a = 90, b = 0, c = "AcDbProxyObject")
    public final int clF() {
        return this.p;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getApplicationObjectClassId")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.f(a = 91, b = 0, c = "AcDbProxyObject")
    public final int clG() {
        return this.q;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "setApplicationObjectClassId")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.f(a = 91, b = 0, c = "AcDbProxyObject")
    public final void Fx(int value) {
        this.q = value;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getObjectDrawingFormat")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.f(a = 95, b = 0, c = "AcDbProxyObject")
    public final int clH() {
        // Returns the public field a with no null mapping. Before Fy runs, this gives
        // Integer.MIN_VALUE.
        return this.a;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "setObjectDrawingFormat")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.f(a = 95, b = 0, c = "AcDbProxyObject")
    public final void Fy(int value) {
        this.a = value;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getOriginalCustomObject")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.l(a = 70, b = 0, c = "AcDbProxyObject")
    public final short r() {
        return this.r;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "setOriginalCustomObject")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.l(a = 70, b = 0, c = "AcDbProxyObject")
    public final void bd(short value) {
        this.r = value;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getAttribute071")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.l(a = 71, b = 0, c = "AcDbProxyObject")
    public final short s() {
        return this.s;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getAttribute097")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.f(a = 97, b = 0, c = "AcDbProxyObject")
    public final int clI() {
        return this.t;
    }

    @Override
    public int a() {
        // Overrides the base value with the fixed number 499.
        return 499;
    }

    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.g.ga.i visitor) {
        // Overload resolution on the static type u selects the visitor method declared for this
        // class.
        visitor.a(this);
    }
}
