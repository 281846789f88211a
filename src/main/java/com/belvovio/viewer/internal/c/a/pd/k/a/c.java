/*
 * Wraps a string as an lt value whose flags are fixed at lI false, lf false and lj true. Because
 * lI is false, lb always returns null. The string is read through hOl instead, and toString uses
 * hOl because lj is true.
 */
package com.belvovio.viewer.internal.c.a.pd.k.a;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.lt;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.InputStream;

public final class c implements lt {
    private Object lI;
    /**
     * These back lI, lf and lj and are set only in the constructor, so the flags never change.
     */
    private final boolean umm;
    private final boolean umn;
    private final boolean umo;

    public c(String value) {
        this.lI = value;
        umm = false;
        umn = false;
        umo = true;
    }

    @Override
    public final boolean lI() {
        return umm;
    }

    @Override
    public final boolean lf() {
        return umn;
    }

    @Override
    public final boolean lj() {
        return umo;
    }

    @Override
    public final Object lt() {
        return lI;
    }

    @Override
    public final String lb() {
        return lI() ? lb.lI(lt(), String.class) : null;
    }

    @Override
    public final InputStream ld() {
        return Stream.toJava(lu());
    }

    @Override
    public Stream lu() {
        return lb.lI(lt(), Stream.class);
    }

    @Override
    public String toString() {
        return lj() ? hOl() : super.toString();
    }

    public final String hOl() {
        return lb.lI(lI, String.class);
    }
}
