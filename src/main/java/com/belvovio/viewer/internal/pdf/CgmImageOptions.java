/*
 * Export options for CGM: the constructor starts with an empty size, marks the options enabled and
 * sets the inherited type to CGM.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

/**
 * Cgm image options.
 */
public final class CgmImageOptions extends ExporterBase {

    private SizeF2 size;
    boolean enabled;

    SizeF2 getSize() {
        return size;
    }

    public CgmImageOptions() {
        size = new SizeF2();
        this.enabled = true;
        type = DocumentFormat.CGM;
    }
}
