/*
 * Wraps a string as an lt value whose flags are fixed at lI true and lf and lj false. lb converts
 * the stored value to String through lb.lI, because lI is true. lu converts it to Stream, and ld
 * turns that Stream into a Java InputStream.
 */
package com.belvovio.viewer.internal.c.a.pd.k.a;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.lt;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.InputStream;

public final class b implements lt {
    private String lI;

    public b(String value) {
        this.lI = value;
    }

    @Override
    public final boolean lI() {
        return true;
    }

    @Override
    public final boolean lf() {
        return false;
    }

    @Override
    public final boolean lj() {
        return false;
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
    public final Stream lu() {
        return lb.lI(lt(), Stream.class);
    }
}
