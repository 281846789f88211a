package com.belvovio.viewer.internal.c.a.cd.g.palettesettings;

/**
 * Out-of-range values are dropped, not clamped. Since fields start at 0, new AlphaMode(2, 300)
 * ends up with mode 0 and alpha 0.
 */
public class AlphaMode {
    private int mode;
    private int alpha;

    // Creates an AlphaMode instance
    // as a copy of the given object.
    AlphaMode(final AlphaMode src) {
        this(src.getMode(), src.getAlpha());
    }

    public AlphaMode() {
        this(0, 252);
    }

    //	newMode: 0 -- 1, newAlpha: 0 -- 255; values out of range are ignored.
    public AlphaMode(final int newMode, final int newAlpha) {
        setMode(newMode);
        setAlpha(newAlpha);
    }

    //	Alpha value (0 -- 255).
    final int getAlpha() {
        return alpha;
    }

    //	Alpha value (0 -- 255); values out of range are ignored.
    public final void setAlpha(int value) {
        if (value < 0 || value > 255) {
        } else {
            alpha = value;
        }
    }

    //	Mode (0 -- 1).
    final int getMode() {
        return mode;
    }

    //	Mode (0 -- 1); values out of range are ignored.
    final void setMode(int value) {
        if (value < 0 || value > 1) {
        } else {
            mode = value;
        }
    }
}
