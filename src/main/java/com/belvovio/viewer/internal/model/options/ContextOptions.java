/*
 * Bundles a settings stream with an order flag, both final and set once at construction. The
 * one-argument constructor delegates with the flag set to false.
 */
package com.belvovio.viewer.internal.model.options;

import com.belvovio.viewer.internal.array.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Marker;

public class ContextOptions extends Marker {
    private final SeekableStream settings;
    private final boolean preserveOrder;

    public ContextOptions(SeekableStream settings) {
        this(settings, false);
    }

    public ContextOptions(SeekableStream settings, boolean preserveOrder) {
        this.settings = settings;
        this.preserveOrder = preserveOrder;
    }

    public SeekableStream getSettings() {
        return settings;
    }
}
