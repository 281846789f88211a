/*
 * Wraps a Stream as an lt value whose flags are fixed at lI false, lf true and lj false. So lb
 * always returns null. lu converts the stored stream through lb.lI to Stream, and ld turns that
 * into a Java InputStream.
 */
package com.belvovio.viewer.internal.c.a.pd.k.a;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.processing.lt;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.InputStream;

public final class e implements lt {
    private Stream lI;

    public e(Stream stream) {
        this.lI = stream;
    }

    @Override
    public final boolean lI() {
        return false;
    }

    @Override
    public final boolean lf() {
        return true;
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
    public Stream lu() {
        return lb.lI(lt(), Stream.class);
    }
}
