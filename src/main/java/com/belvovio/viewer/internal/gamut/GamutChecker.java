package com.belvovio.viewer.internal.gamut;

import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;

/// Gamut checker
public abstract class GamutChecker extends AbstractNamedValue {
    /**
     * Package-private, so only classes in this package can subclass it.
     */
    GamutChecker() {
    }

    /**
     * Check color to fit within the gamut
     *
     * @param clr The Lab color to be checked
     * @return bool Returns true if color fits within the gamut
     */
    public abstract boolean IsInGamut(float[] clr);
}
