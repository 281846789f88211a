/*
 * Holds a single StructTarget that stays null until setTarget runs; only code in this package can
 * create it or read and write the target.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.c.a.pd.internal.plugin.StructTarget;

public class StructHolder {
    private StructTarget target = null;

    StructHolder() {
    }

    void setTarget(StructTarget target) {
        this.target = target;
    }

    StructTarget getTarget() {
        return this.target;
    }
}
