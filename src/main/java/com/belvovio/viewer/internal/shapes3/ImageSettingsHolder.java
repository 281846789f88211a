/*
 * Extends ElementStyleBase with a single DrawingContainer, settable and readable through plain
 * accessors.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class ImageSettingsHolder extends ElementStyleBase {

    private DrawingContainer settings;

    public DrawingContainer getSettings() {
        return settings;
    }

    public void setSettings(DrawingContainer value) {
        settings = value;
    }
}
