/*
 * Holds four settings as plain strings with getters and setters. enabled starts as "true" and
 * hidden as "false", while mode and scale start null. No value is parsed or checked.
 */
package com.belvovio.viewer.internal.layout7;

final class FlagSettings {
    private String enabled = "true";
    private String mode;
    private String scale;
    private String hidden = "false";

    final String getEnabled() {
        return enabled;
    }

    final void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    final String getMode() {
        return mode;
    }

    final void setMode(String mode) {
        this.mode = mode;
    }

    final String getScale() {
        return scale;
    }

    final void setScale(String scale) {
        this.scale = scale;
    }

    final String getHidden() {
        return hidden;
    }

    final void setHidden(String hidden) {
        this.hidden = hidden;
    }
}
