/*
 * Extends ShapeContext2 with one EscherContainer slot that callers set and read back, while the
 * constructor only passes the loader on.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.EscherContainer;

class CachedFormatHolder extends ShapeContext2 {
    private EscherContainer format;

    CachedFormatHolder(ShapeLoader loader) {
        super(loader);
    }

    final EscherContainer getFormat() {
        return this.format;
    }

    final void setFormat(EscherContainer value) {
        this.format = value;
    }
}
