/*
 * Factory service whose methods return a new object on every call. Creation with a tag is rejected
 * when the low 16 bits of the flags equal 2; otherwise it builds an l39v.ly with the context, the
 * tag and the first argument 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l49f;

import com.belvovio.viewer.internal.html.services.l0p;

public class le extends l0p implements com.belvovio.viewer.internal.c.a.pd.internal.html.services.lk {
    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.l39v.lt lI(com.belvovio.viewer.internal.c.a.pd.internal.html.lj context, int flags, String tag) {
        // Only the low 16 bits are compared, so flags 0x10002 also throw, while 0x10003 or 0 go on
        // to create the object.
        if ((flags & 0xffff) == 2) {
            throw com.belvovio.viewer.internal.c.a.pd.internal.l33j.lI.lc();
        }
        return new com.belvovio.viewer.internal.c.a.pd.internal.l39v.ly(1, context, tag);
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.l97u.lf lI() {
        return new com.belvovio.viewer.internal.c.a.pd.internal.l49v.lf();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.l39v.lf lf() {
        return new com.belvovio.viewer.internal.c.a.pd.internal.l39v.lk();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.l39v.lj lj() {
        return new com.belvovio.viewer.internal.c.a.pd.internal.l39v.lc();
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.l49p.lf lI(com.belvovio.viewer.internal.c.a.pd.internal.html.lj context) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.l49p.lf(context);
    }

}
