/*
 * Mutable holder for state that other code reads and writes through paired getters and setters,
 * with no logic of its own. The input B is given at construction and can be swapped later, two
 * lists are created eagerly, and every other field keeps its default until set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mS;

public class aa {
    /**
     * Created once and returned by reference, so callers add to this shared list rather than
     * replace it; it has no setter.
     */
    private com.belvovio.viewer.internal.c.a.cd.g.qC.f<N> eWo = new com.belvovio.viewer.internal.c.a.cd.g.qC.f<N>();
    private boolean b;
    private com.belvovio.viewer.internal.c.a.cd.i.c.d fPG;
    private boolean d;
    private ac jha;
    private com.belvovio.viewer.internal.c.a.cd.g.pB.b jhb;
    private E jhc;
    private int h;
    private p jfU;
    private int j;
    /**
     * Stored and returned as the same array with no copy, so a change made through one holder of
     * it is seen by all.
     */
    private int[][] k;
    /**
     * Like eWo, built eagerly and shared, so dql() never returns null.
     */
    private com.belvovio.viewer.internal.c.a.cd.g.qC.f<I> jhd = new com.belvovio.viewer.internal.c.a.cd.g.qC.f<I>();
    private com.belvovio.viewer.internal.c.a.cd.g.mW.k jhe;
    private B jhf;
    private int o;
    private int p;

    /**
     * The input may later be replaced with f(B); dqm() returns whichever is current.
     */
    public aa(B input) {
        this.jhf = input;
    }

    public com.belvovio.viewer.internal.c.a.cd.g.qC.f<N> dnR() {
        return this.eWo;
    }

    public void a(boolean active) {
        this.b = active;
    }

    public com.belvovio.viewer.internal.c.a.cd.i.c.d brS() {
        return this.fPG;
    }

    public void a(com.belvovio.viewer.internal.c.a.cd.i.c.d value) {
        this.fPG = value;
    }

    public boolean d() {
        return this.d;
    }

    public void b(boolean value) {
        this.d = value;
    }

    public ac dqi() {
        return this.jha;
    }

    public void a(ac value) {
        this.jha = value;
    }

    public com.belvovio.viewer.internal.c.a.cd.g.pB.b dqj() {
        return this.jhb;
    }

    public void a(com.belvovio.viewer.internal.c.a.cd.g.pB.b value) {
        this.jhb = value;
    }

    public E dqk() {
        return this.jhc;
    }

    public void a(E value) {
        this.jhc = value;
    }

    public p dpX() {
        return this.jfU;
    }

    public void a(p value) {
        this.jfU = value;
    }

    public int i() {
        return h;
    }

    public void a(int value) {
        this.h = value;
    }

    public int j() {
        return j;
    }

    public void b(int value) {
        this.j = value;
    }

    public int[][] k() {
        return k;
    }

    public void a(int[][] value) {
        this.k = value;
    }

    public com.belvovio.viewer.internal.c.a.cd.g.qC.f<I> dql() {
        return this.jhd;
    }

    public void a(com.belvovio.viewer.internal.c.a.cd.g.mW.k value) {
        this.jhe = value;
    }

    public B dqm() {
        return this.jhf;
    }

    public void f(B value) {
        this.jhf = value;
    }

    public int o() {
        return this.o;
    }

    public void c(int value) {
        this.o = value;
    }

    public int p() {
        return p;
    }

    public void d(int value) {
        this.p = value;
    }
}
