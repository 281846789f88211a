/*
 * Mutable bag of rendering settings. enabled, visible and handler are fixed at construction
 * because they have no setters; the other values are plain get/set pairs with no range checks.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.system.svg;

public class RenderOptions {

    private boolean enabled;

    private boolean visible;

    /**
     * Supplied only through the three-argument constructor; stays null otherwise.
     */
    private Converter handler;

    private int index;

    private boolean locked;

    private boolean hidden;

    private float fontSize;

    private float scale;

    private float threshold;

    private int count;

    /**
     * Defaults: every flag off, fontSize 2500, scale 1, threshold 0.25 and count 0; index keeps
     * the Java default 0.
     */
    public RenderOptions() {
        this.enabled = false;
        this.visible = false;
        this.locked = false;
        this.hidden = false;
        this.fontSize = 2500.0f;
        this.scale = 1.0f;
        this.threshold = 0.25f;
        this.count = 0;
    }

    /**
     * Assigns the same defaults as the no-argument constructor first, then overrides enabled,
     * visible and handler; index again stays 0.
     */
    public RenderOptions(boolean z, boolean z2, Converter converter) {
        this.enabled = false;
        this.visible = false;
        this.locked = false;
        this.hidden = false;
        this.fontSize = 2500.0f;
        this.scale = 1.0f;
        this.threshold = 0.25f;
        this.count = 0;
        this.enabled = z;
        this.visible = z2;
        this.handler = converter;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final Converter getHandler() {
        return this.handler;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int i) {
        this.index = i;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean z) {
        this.locked = z;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean z) {
        this.hidden = z;
    }

    public final float getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(float f) {
        this.fontSize = f;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float f) {
        this.scale = f;
    }

    public final float getThreshold() {
        return this.threshold;
    }

    public final void setThreshold(float f) {
        this.threshold = f;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int i) {
        this.count = i;
    }
}
