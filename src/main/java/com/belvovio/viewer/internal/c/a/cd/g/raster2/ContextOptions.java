/*
 * Holds per-operation options: a level, default Color2 settings, enabled and paused flags, an
 * order value, a tag and an ImageProcessor. HandlerProvider callers reach that processor through
 * getHandler, which returns whatever setMode last stored.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.support.fontproviders.FontProvider;
import com.belvovio.viewer.internal.c.a.cd.g.progress.HandlerProvider;

import java.util.List;

public class ContextOptions implements HandlerProvider {
    private int priority;
    private Color2 settings;
    private Object tag;
    private boolean paused;
    private boolean enabled;
    private int order;
    private List<FontProvider> attachments;
    private ImageProcessor mode;

    /**
     * Defaults are level 1, Color2 default settings, enabled, not paused and order 0; tag and mode
     * stay null until they are set.
     */
    public ContextOptions() {
        priority = 1;
        settings = Color2.getDefault();
        paused = false;
        enabled = true;
        order = 0;
    }

    /**
     * Returns the priority field, which the constructor sets to 1 and no method here changes.
     */
    public int getLevel() {
        return priority;
    }

    public Color2 getSettings() {
        return settings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final int getOrder() {
        return order;
    }

    public final void setOrder(final int order) {
        this.order = order;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    public List<FontProvider> getAttachments() {
        return attachments;
    }

    /**
     * Returns the processor passed to setMode, or null if setMode was never called.
     */
    @Override
    public final ImageProcessor getHandler() {
        return mode;
    }

    public final void setMode(final ImageProcessor imageProcessor) {
        mode = imageProcessor;
    }
}
