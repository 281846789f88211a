/*
 * Builds compression settings; create sets the key, a fixed version of 1, the level and the part
 * source in one call.
 */
package com.belvovio.viewer.internal.c.a.s.c.zlib;

public class CompressionSettings extends SettingsBase {
    public CompressionSettings() {
    }

    private CompressionSettings(String key, int version) {
        super(key, version);
    }

    public static CompressionSettings create(String zlibName, PartSource deflator, int level) {
        CompressionSettings settings = new CompressionSettings(zlibName, 1);
        settings.setLevel(level);
        settings.setPartSource(deflator);
        return settings;
    }
}
