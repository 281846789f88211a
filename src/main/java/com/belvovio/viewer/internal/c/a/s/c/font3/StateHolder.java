/*
 * Owns one GlyphList, created at construction and returned by getState without ever being
 * replaced.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class StateHolder {
    private GlyphList state;

    public StateHolder() {
        this.state = new GlyphList();
    }

    final GlyphList getState() {
        return this.state;
    }
}
