/*
 * Holder, extending ContentHolder, that pairs a PresetGeometry2 container with a DrawingContainer
 * of settings through plain getters and setters.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class ContainedSettings extends ContentHolder {
    private PresetGeometry2 container;
    private DrawingContainer settings;

    PresetGeometry2 getContainer() {
        return container;
    }

    void setContainer(PresetGeometry2 value) {
        container = value;
    }

    public DrawingContainer getSettings() {
        return settings;
    }

    public void setSettings(DrawingContainer value) {
        settings = value;
    }
}
