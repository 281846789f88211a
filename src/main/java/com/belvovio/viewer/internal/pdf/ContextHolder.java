/*
 * Gives subclasses one AnnotatedContainer slot that any caller may set but only package code can
 * read.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.tagging.structure.attributes.inline.AnnotatedContainer;

public abstract class ContextHolder {
    private AnnotatedContainer handler;

    /**
     * Returns null until setHandler has been called.
     */
    final AnnotatedContainer getHandler() {
        return this.handler;
    }

    public final void setHandler(final AnnotatedContainer value) {
        this.handler = value;
    }
}
