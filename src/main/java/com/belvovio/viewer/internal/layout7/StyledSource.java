/*
 * Pairs a PageSource with RenderSettings, creating empty settings on first access. setSource
 * stores the source and merges its style map into those settings. deepCopy clones the object and
 * then copies the settings, so the copy gets separate settings while the source reference is
 * shared.
 */
package com.belvovio.viewer.internal.layout7;

class StyledSource implements Cloneable {
    private PageSource source;
    private RenderSettings settings;

    StyledSource() {
    }

    StyledSource(RenderSettings settings) {
        this.settings = settings;
    }

    public StyledSource deepCopy() {
        StyledSource clone = (StyledSource) memberwiseClone();

        if (settings != null) {
            clone.settings = settings.copy();
        }

        return clone;
    }

    public void setSource(PageSource value) {
        source = value;
        // Goes through getSettings so the merge works even before any settings exist; the value
        // must not be null.
        getSettings().merge(value.getSourceInfo().getStyleMap());
    }

    public final PageSource getSource() {
        return source;
    }

    public final RenderSettings getSettings() {
        if (settings == null) {
            settings = new RenderSettings();
        }

        return settings;
    }

    protected final void setSettings(RenderSettings value) {
        settings = value;
    }

    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
