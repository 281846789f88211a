/*
 * Holds state that other code sets and reads through getters and setters; the one derived
 * accessor, dqn(), looks up the m list at the public cursor a.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mS;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.a;

public class ab {
    /**
     * Public cursor into m used by dqn(); callers move it directly and must keep it within the
     * list's range.
     */
    public int a = 0;
    private int b;
    private a<N> jbp;
    private int e;
    private ac jhg;
    private com.belvovio.viewer.internal.c.a.cd.g.pC.n jhh;
    private int i;
    private a<I> jhi;
    private C jhj;
    private int l;
    /**
     * Created eagerly so dqn() and m() work before any setter runs; a(i) replaces the whole list,
     * and the cursor keeps its value across the swap.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<E> m = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<E>();
    private int n;

    public int a() {
        return b;
    }

    public void a(int value) {
        b = value;
    }

    // Item at the current index
    public E dqn() {
        // With the cursor still at its initial 0, this returns the first element of m.
        return m.get_Item(a);
    }

    public a<N> dqo() {
        return jbp;
    }

    public void a(a<N> value) {
        jbp = value;
    }

    public int e() {
        return e;
    }

    public void c(int value) {
        e = value;
    }

    public ac dqp() {
        return jhg;
    }

    public void a(ac value) {
        jhg = value;
    }

    public com.belvovio.viewer.internal.c.a.cd.g.pC.n dqq() {
        return jhh;
    }

    public void a(com.belvovio.viewer.internal.c.a.cd.g.pC.n value) {
        jhh = value;
    }

    public void d(int value) {
        i = value;
    }

    public a<I> dqr() {
        return jhi;
    }

    public void b(a<I> value) {
        jhi = value;
    }

    public C dqs() {
        return jhj;
    }

    public void a(C value) {
        jhj = value;
    }

    public int l() {
        return l;
    }

    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<E> m() {
        return m;
    }

    public void a(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<E> value) {
        m = value;
    }

    public int o() {
        return n;
    }

    public void g(int value) {
        n = value;
    }
}
