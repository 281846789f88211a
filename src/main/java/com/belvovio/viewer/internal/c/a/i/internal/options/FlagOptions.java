/*
 * Holds five independent boolean switches on a Binding subclass; each is read through an is-getter
 * and written through a plain setter that only assigns the value, with no checks or side effects.
 */
package com.belvovio.viewer.internal.c.a.i.internal.options;

import com.belvovio.viewer.internal.drawing3.Binding;

public class FlagOptions extends Binding {
    private boolean flagA = false;
    /**
     * Only this flag starts as true; the other four start false, so a new instance reports true
     * here until setFlagB(false) is called.
     */
    private boolean flagB = true;
    private boolean flagC = false;
    private boolean flagD = false;
    private boolean flagE = false;

    public boolean isFlagA() {
        return this.flagA;
    }

    public void setFlagA(boolean value) {
        this.flagA = value;
    }

    public boolean isFlagB() {
        return this.flagB;
    }

    public void setFlagB(boolean value) {
        this.flagB = value;
    }

    public boolean isFlagC() {
        return this.flagC;
    }

    public void setFlagC(boolean value) {
        this.flagC = value;
    }

    public boolean isFlagD() {
        return this.flagD;
    }

    public void setFlagD(boolean value) {
        this.flagD = value;
    }

    public boolean isFlagE() {
        return this.flagE;
    }

    public void setFlagE(boolean value) {
        this.flagE = value;
    }
}
