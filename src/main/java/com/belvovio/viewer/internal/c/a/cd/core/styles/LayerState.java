/*
 * Stores a layer's enabled flag and two appearances, first and second, each settable on its own.
 */
package com.belvovio.viewer.internal.c.a.cd.core.styles;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class LayerState {
    private boolean enabled;

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    private Appearance first;

    public final Appearance getFirst() {
        return first;
    }

    public final void setFirst(Appearance value) {
        first = value;
    }

    private Appearance second;

    public final Appearance getSecond() {
        return second;
    }

    public final void setSecond(Appearance value) {
        second = value;
    }

    private Dictionary2<Integer, Appearance> styleMap = new Dictionary2<Integer, Appearance>();

    /**
     * Both appearances start null and enabled starts false.
     */
    public LayerState() {
        setFirst(null);
        setSecond(null);
    }

    /**
     * Copies the enabled flag and both appearance references; styleMap gets a fresh empty
     * dictionary from its initializer, not the source's entries.
     */
    public LayerState(LayerState value) {
        setSecond(value.getSecond());
        setFirst(value.getFirst());
        setEnabled(value.isEnabled());
    }
}
