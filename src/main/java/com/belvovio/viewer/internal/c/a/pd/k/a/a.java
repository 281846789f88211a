/*
 * Holds one string, reports data type 0 through getDataType, and returns the string unchanged from
 * hOk.
 */
package com.belvovio.viewer.internal.c.a.pd.k.a;

import com.belvovio.viewer.internal.c.a.pd.internal.processing.lj;

public final class a implements lj {
    private final String uml;

    public a(String value) {
        this.uml = value;
    }

    @Override
    public final int getDataType() {
        return 0;
    }

    public final String hOk() {
        return uml;
    }
}
