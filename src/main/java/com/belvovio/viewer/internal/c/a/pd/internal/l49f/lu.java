/*
 * Stores a string that starts as the value of l4u.le() and can be replaced freely. The second
 * accessor returns the shared static constant from html.dom.lf, the same object on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l49f;

import com.belvovio.viewer.internal.html.services.l0p;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l4u;

public class lu extends l0p implements com.belvovio.viewer.internal.c.a.pd.internal.html.services.le {
    private String lI;

    public lu() {
        lI(l4u.le());
    }

    @Override
    public String lI() {
        return lI;
    }

    @Override
    public void lI(String value) {
        lI = value;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.l65k.lh lf() {
        return com.belvovio.viewer.internal.c.a.pd.internal.html.dom.lf.lf_3;
    }
}
