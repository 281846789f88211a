/*
 * Handout master that holds a background PaintHolder, a DefaultContainer colour map and its own
 * MasterThemeManager. Wrapping is not supported: isWrapped always returns false, and setWrapped
 * throws only when given true. Both holders are created in the constructor, and each getter
 * creates its holder again if the field is null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.exceptions.FontFormatException2;

public class MasterHandoutSlide extends LayoutNode implements MasterContainer {
    private PaintHolder background;
    private DefaultContainer colorMap;
    private final MasterThemeManager themeManager;

    @Override
    public boolean isWrapped() {
        return false;
    }

    @Override
    public void setWrapped(boolean value) {
        if (value) {
            throw new FontFormatException2("MasterHandoutSlide doesn't contain another master slide and doesn't support this setter.");
        }
    }

    MasterHandoutSlide(ChartHolderAdapter container) {
        super(container);
        // These fields have no initialisers, so a holder created by getMetrics or getRenderer
        // during the LayoutNode constructor survives here instead of being replaced.
        if (colorMap == null) {
            colorMap = new DefaultContainer();
        }
        if (background == null) {
            background = new PaintHolder();
        }
        // The colour map is bound to this slide before the theme manager and render context are
        // created.
        colorMap.setContext(this);
        themeManager = new MasterThemeManager(this);
        setCurrentRun(new RenderContextBase(this));
    }

    @Override
    SeriesFormat getMetrics() {
        if (background == null) {
            background = new PaintHolder();
        }
        return background;
    }

    @Override
    AxisBase getRenderer() {
        if (colorMap == null) {
            colorMap = new DefaultContainer();
        }
        return colorMap;
    }

    final PaintHolder getBackgroundInternal() {
        if (background == null) {
            background = new PaintHolder();
        }
        return background;
    }

    final DefaultContainer getColorMapInternal() {
        if (colorMap == null) {
            colorMap = new DefaultContainer();
        }
        return colorMap;
    }

    @Override
    public final ThemeRequest getThemeManager() {
        return themeManager;
    }
}
