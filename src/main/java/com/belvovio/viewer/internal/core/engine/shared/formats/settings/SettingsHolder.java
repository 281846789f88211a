/*
 * Holds one AsyncStream of settings together with a flag, fixed at construction, saying whether
 * the holder owns that stream. The one-argument constructor passes false, and the stream itself
 * can be replaced later through setSettings.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.settings;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.raster3.ColorBase;

public final class SettingsHolder extends ColorBase {
    private AsyncStream settings;

    public SettingsHolder(AsyncStream settings) {
        this(settings, false);
    }

    public SettingsHolder(AsyncStream settings, boolean ownsValue) {
        this.ownsValue = ownsValue;
        this.setSettings(settings);
    }

    private final boolean ownsValue;

    public final AsyncStream getSettings() {
        return settings;
    }

    public final void setSettings(AsyncStream value) {
        settings = value;
    }
}
