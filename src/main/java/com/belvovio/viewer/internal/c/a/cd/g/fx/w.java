/*
 * Models a CAD object typed ACDBDETAILVIEWSTYLE as a flat set of strings, shorts, bytes, doubles,
 * ints, booleans and one list of (Integer, CadParameter) pairs. The constructor only creates the
 * list and sets the type name. Every other field keeps its Java default of 0, false or null until
 * a setter runs; there is no not-set marker as in u. Only the first three getters are annotated,
 * with keys under AcDbModelDocViewStyle. a() reports 114, and a(visitor) calls back the visitor's
 * overload for w.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fx;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;

public class w extends CadBaseObject {
    private String b;
    private short c;
    private boolean d;
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.i.b.a.h<Integer, CadParameter>> e;
    private short f;
    private String g;
    private boolean h;
    private String i;
    private int j;
    private short k;
    private int l;
    private short m;
    private double n;
    private String o;
    private double p;
    private byte q;
    private short r;
    private double s;
    private short t;
    private short u;
    private short v;
    private double w;
    private int x;
    private double y;
    private int z;
    private String A;
    private short B;
    private short C;
    private short D;
    private short E;
    private byte cXs;
    private String G;
    private String H;
    private String I;
    private String J;
    private String K;
    private String L;

    public w() {
        // The list is created here so clM returns a non-null list unless bf is later given null.
        this.bf(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.i.b.a.h<Integer, CadParameter>>());
        this.a(CadObjectTypeName.ACDBDETAILVIEWSTYLE);
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getAttribute003")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.q(a = 3, b = 0, c = "AcDbModelDocViewStyle")
    public final String clJ() {
        return this.b;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getAttribute070")
    @com.belvovio.viewer.internal.c.a.cd.g.fp.l(a = 70, b = 0, c = "AcDbModelDocViewStyle")
    public final short clK() {
        return this.c;
    }

    @com.belvovio.viewer.internal.c.a.cd.g.n.s(a = "getAttribute290")
    @com.belvovio.viewer.internal.cad.dxf.defaults.M(a = 290, b = 0, c = "AcDbModelDocViewStyle")
    public final boolean clL() {
        return this.d;
    }

    public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.i.b.a.h<Integer, CadParameter>> clM() {
        return this.e;
    }

    /**
     * bf has a short overload further down that writes k; only a list argument lands here in e.
     */
    public final void bf(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.i.b.a.h<Integer, CadParameter>> value) {
        this.e = value;
    }

    /**
     * Reads f, which be writes. f stays 0 until then.
     */
    public final short clN() {
        return this.f;
    }

    public final void be(short value) {
        this.f = value;
    }

    /**
     * clO and sb read and write g, which is null until sb runs.
     */
    public final String clO() {
        return this.g;
    }

    public final void sb(String value) {
        this.g = value;
    }

    public final boolean clP() {
        return this.h;
    }

    public final void jY(boolean value) {
        this.h = value;
    }

    public final String clQ() {
        return this.i;
    }

    public final void sc(String value) {
        this.i = value;
    }

    /**
     * clR and Fz read and write j.
     */
    public final int clR() {
        return this.j;
    }

    public final void Fz(int value) {
        this.j = value;
    }

    public final short clS() {
        return this.k;
    }

    /**
     * Writes k, which clS reads. For example, bf((short) 4) then clS() gives 4, and clM() is
     * unchanged.
     */
    public final void bf(short value) {
        this.k = value;
    }

    public final int clT() {
        return this.l;
    }

    public final void FA(int value) {
        this.l = value;
    }

    public final short clU() {
        return this.m;
    }

    public final void bg(short value) {
        this.m = value;
    }

    /**
     * clV and cg read and write n, which starts at 0.0.
     */
    public final double clV() {
        return this.n;
    }

    public final void cg(double value) {
        this.n = value;
    }

    public final String clW() {
        return this.o;
    }

    public final void sd(String value) {
        this.o = value;
    }

    public final double clX() {
        return this.p;
    }

    public final void ch(double value) {
        this.p = value;
    }

    /**
     * clY and as carry the single byte q; an int literal passed to as needs a cast to byte.
     */
    public final byte clY() {
        return this.q;
    }

    public final void as(byte value) {
        this.q = value;
    }

    public final short clZ() {
        return this.r;
    }

    public final void bh(short value) {
        this.r = value;
    }

    public final double cma() {
        return this.s;
    }

    public final void ci(double value) {
        this.s = value;
    }

    /**
     * A and bi read and write t, and B and bj read and write u.
     */
    public final short A() {
        return this.t;
    }

    public final void bi(short value) {
        this.t = value;
    }

    public final short B() {
        return this.u;
    }

    public final void bj(short value) {
        this.u = value;
    }

    public final short cmb() {
        return this.v;
    }

    public final void bk(short value) {
        this.v = value;
    }

    /**
     * D and cj read and write the double w.
     */
    public final double D() {
        return this.w;
    }

    public final void cj(double value) {
        this.w = value;
    }

    public final int cmc() {
        return this.x;
    }

    public final void FB(int value) {
        this.x = value;
    }

    public final double cmd() {
        return this.y;
    }

    public final void ck(double value) {
        this.y = value;
    }

    public final int cme() {
        return this.z;
    }

    public final void FC(int value) {
        this.z = value;
    }

    public final String cmf() {
        return this.A;
    }

    public final void se(String value) {
        this.A = value;
    }

    public final short I() {
        return this.B;
    }

    public final void bl(short value) {
        this.B = value;
    }

    public final short cmg() {
        return this.C;
    }

    public final void j(short value) {
        this.C = value;
    }

    public final short cmh() {
        return this.D;
    }

    public final void k(short value) {
        this.D = value;
    }

    public final short cmi() {
        return this.E;
    }

    public final void l(short value) {
        this.E = value;
    }

    /**
     * M and at read and write the byte field cXs.
     */
    public final byte M() {
        return this.cXs;
    }

    public final void at(byte value) {
        this.cXs = value;
    }

    public final String cmj() {
        return this.G;
    }

    public final void sf(String value) {
        this.G = value;
    }

    public final String cmk() {
        return this.H;
    }

    public final void sg(String value) {
        this.H = value;
    }

    public final String cml() {
        return this.I;
    }

    public final void sh(String value) {
        this.I = value;
    }

    /**
     * Q and si read and write J. The neighbouring strings G, H, I, K and L follow the same
     * pattern, through cmj/sf, cmk/sg, cml/sh, cmm/sj and cmn/sk.
     */
    public final String Q() {
        return this.J;
    }

    public final void si(String value) {
        this.J = value;
    }

    public final String cmm() {
        return this.K;
    }

    public final void sj(String value) {
        this.K = value;
    }

    public final String cmn() {
        return this.L;
    }

    public final void sk(String value) {
        this.L = value;
    }

    @Override
    public int a() {
        // Overrides the base value with the fixed number 114.
        return 114;
    }

    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.g.ga.i visitor) {
        // Overload resolution on the static type w selects the visitor method declared for this
        // class.
        visitor.a(this);
    }
}
