/*
 * Bundles page display state behind getters and setters: visible, hidden, scaled and finished
 * flags, a default width and a rotation. The constructor fills all six through those setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

public class PageFlags implements ConstructorLoader {
    private boolean hidden;
    private boolean pageVisible;
    private boolean scaled;
    // never assigned, so isClipped() always returns false
    private boolean clipped;
    private float defaultWidth;
    /**
     * Rotation is kept as a plain float with no normalization, so values such as 450 or -90 are
     * stored as given.
     */
    private float rotation;
    private boolean reserved;
    private boolean finished;

    /**
     * The parameter order differs from the field order: pageVisible comes first and hidden last.
     * Callers passing positional booleans must follow this signature, not the field list.
     */
    public PageFlags(boolean pageVisible, boolean scaled, float defaultWidth, float rotation, boolean finished, boolean hidden) {
        setPageVisible(pageVisible);
        setScaled(scaled);
        setDefaultWidth(defaultWidth);
        setRotation(rotation);
        setFinished(finished);
        setHidden(hidden);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    public void setPageVisible(boolean value) {
        pageVisible = value;
    }

    public boolean isScaled() {
        return scaled;
    }

    public void setScaled(boolean value) {
        scaled = value;
    }

    public boolean isClipped() {
        return clipped;
    }

    public float getDefaultWidth() {
        return defaultWidth;
    }

    public void setDefaultWidth(float value) {
        defaultWidth = value;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float value) {
        rotation = value;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean value) {
        finished = value;
    }
}
