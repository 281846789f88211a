/*
 * Holds one ParseContext made at construction and returns that same instance each call.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class ContextHolder {
    private ParseContext context = new ParseContext();

    public ContextHolder() {
    }

    public final ParseContext getContext() {
        return this.context;
    }
}
