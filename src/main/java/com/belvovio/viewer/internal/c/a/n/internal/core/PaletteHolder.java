/*
 * Holds a color palette and ImageSettings as plain settable fields, both null until set, with no
 * validation or change notification.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;

public abstract class PaletteHolder {

    private ColorTable colorPalette; // Current palette for the image.

    private ImageSettings settings;

    protected PaletteHolder() {

    }

    public ColorTable getColorPalette() {

        return colorPalette;

    }

    public void setColorPalette(ColorTable value) {

        colorPalette = value;

    }

    public ImageSettings getSettings() {

        return settings;

    }

    public void setSettings(ImageSettings settings) {

        this.settings = settings;

    }

}
