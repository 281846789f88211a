/*
 * Holds the mutable width mode, scale extents and line width of a layout, plus one saved copy of
 * mode and scale that each saveState call overwrites.
 */
package com.belvovio.viewer.internal.layout7;

final class LayoutState {
    private PreferredWidth currentMode = PreferredWidth.AUTO;
    private Extents scale = new Extents();
    private PreferredWidth savedMode;
    private Extents savedScale;
    private double lineWidth;

    final void saveState() {
        savedMode = currentMode;
        // Stores the result of scale.copy() rather than the scale object itself, which getScale
        // hands out for in-place changes.
        savedScale = scale.copy();
    }

    final PreferredWidth getCurrentMode() {
        return currentMode;
    }

    final void setCurrentMode(PreferredWidth mode) {
        currentMode = mode;
    }

    final Extents getScale() {
        return scale;
    }

    final PreferredWidth getSavedMode() {
        return savedMode;
    }

    final void setSavedMode(PreferredWidth mode) {
        savedMode = mode;
    }

    final Extents getSavedScale() {
        return savedScale;
    }

    final double getLineWidth() {
        return lineWidth;
    }

    final void setLineWidth(double width) {
        lineWidth = width;
    }

    /**
     * Clamps each scale dimension to at least 0.75: a width of 0.5 becomes 0.75, while 1.2 is left
     * unchanged.
     */
    final void enforceMinimumScale() {
        scale.setWidth(Math.max(scale.getWidth(), 0.75));
        scale.setHeight(Math.max(scale.getHeight(), 0.75));
    }
}
