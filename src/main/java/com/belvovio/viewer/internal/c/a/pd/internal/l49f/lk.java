/*
 * Stores an int setting that starts at 10 and a boolean that starts false, each with a plain
 * getter and setter and no range checks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l49f;

import com.belvovio.viewer.internal.html.services.l0p;

public class lk extends l0p implements com.belvovio.viewer.internal.c.a.pd.internal.html.services.lv {
    private int lI;
    private boolean lf;

    public lk() {
        lI(10);
    }

    @Override
    public int lI() {
        return this.lI;
    }

    @Override
    public void lI(int value) {
        this.lI = value;
    }

    @Override
    public boolean lf() {
        return this.lf;
    }

    @Override
    public void lI(boolean value) {
        this.lf = value;
    }
}
