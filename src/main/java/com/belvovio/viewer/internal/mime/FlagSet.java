/*
 * Holds eight independent boolean flags, all false on construction, read and written through final
 * getters and setters. copyTo writes every flag into an existing instance, and copy builds a fresh
 * instance through copyTo. Both clone and Clone return such a copy, so a clone never shares
 * mutable state with its source. equals rejects null and non-FlagSet arguments, accepts the same
 * reference, and otherwise defers to matchesOther.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

class FlagSet extends CloneableBase {

    private boolean flagA;

    private boolean flagB;

    private boolean flagC;

    private boolean flagD;

    private boolean flagE;

    private boolean flagF;

    private boolean flagG;

    private boolean flagH;

    public FlagSet() {
    }

    public final boolean getFlagA() {
        return this.flagA;
    }

    public final void setFlagA(boolean value) {
        this.flagA = value;
    }

    public final boolean getFlagB() {
        return this.flagB;
    }

    public final void setFlagB(boolean value) {
        this.flagB = value;
    }

    public final boolean getFlagC() {
        return this.flagC;
    }

    public final void setFlagC(boolean value) {
        this.flagC = value;
    }

    public final boolean getFlagD() {
        return this.flagD;
    }

    public final void setFlagD(boolean value) {
        this.flagD = value;
    }

    public final boolean getFlagE() {
        return this.flagE;
    }

    public final void setFlagE(boolean value) {
        this.flagE = value;
    }

    public final boolean getFlagF() {
        return this.flagF;
    }

    public final void setFlagF(boolean value) {
        this.flagF = value;
    }

    public final boolean getFlagG() {
        return this.flagG;
    }

    public final void setFlagG(boolean value) {
        this.flagG = value;
    }

    public final boolean getFlagH() {
        return this.flagH;
    }

    public final void setFlagH(boolean value) {
        this.flagH = value;
    }

    /**
     * Overwrites all eight flags of the target, so any earlier settings on it are lost. A null
     * target throws NullPointerException on the first assignment.
     */
    public void copyTo(FlagSet clone) {
        clone.flagA = this.flagA;
        clone.flagB = this.flagB;
        clone.flagC = this.flagC;
        clone.flagD = this.flagD;
        clone.flagE = this.flagE;
        clone.flagF = this.flagF;
        clone.flagG = this.flagG;
        clone.flagH = this.flagH;
    }

    public FlagSet copy() {
        FlagSet clone = new FlagSet();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matchesOther(FlagSet other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Null is checked before the type test, so equals(null) returns false without reaching
        // matchesOther.
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof FlagSet)) {
            return false;
        }
        return matchesOther((FlagSet) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object clone) {
        copyTo((FlagSet) clone);
    }
}
