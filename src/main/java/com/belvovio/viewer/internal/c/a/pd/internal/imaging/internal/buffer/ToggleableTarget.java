package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.Releasable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.SharedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;

/**
 * Manages an optional shared overlay attached to a target.
 * 
 */
public class ToggleableTarget implements Releasable {
    /**
     * The object passed to the overlay on every acquire and release.
     */
    private final FloatValue target;
    /**
     * Created on first enable and then reused, so later toggles acquire and release the same
     * overlay.
     */
    private SharedResource overlay;
    private boolean enabled;

    /**
     * Constructor for ToggleableTarget.
     * 
     * @param target The target.
     * @param enabled Whether the overlay is enabled.
     */
    public ToggleableTarget(FloatValue target, boolean enabled) {
        this.target = target;
        // enabled starts false, so passing false does nothing and passing true performs the first
        // acquire.
        this.setEnabled(enabled);
    }

    /**
     * Creates a disabled instance.
     * 
     * @param target The target.
     * @return Adapter instance.
     */
    public static ToggleableTarget createDisabled(FloatValue target) {
        return new ToggleableTarget(target, false);
    }

    /**
     * Creates an enabled instance.
     * 
     * @param target The target.
     * @return Adapter instance.
     */
    public static ToggleableTarget createEnabled(FloatValue target) {
        return new ToggleableTarget(target, true);
    }

    /**
     * Gets a value indicating whether the overlay is enabled.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets a value indicating whether the overlay is enabled.
     * 
     * @param value Whether the overlay is enabled.
     */
    public void setEnabled(boolean value) {
        // Setting the same value again returns early, so acquire and release always alternate and
        // are never repeated.
        if (this.enabled == value) {
            return;
        }
        this.enabled = value;

        if (this.enabled) {
            if (this.overlay == null) {
                this.overlay = new SharedResource();
            }
            this.overlay.acquire(this.target);
        } else if (this.overlay != null) {
            // Disabling releases the target but keeps the overlay instance for the next enable.
            this.overlay.release(this.target);
        }
    }

    /**
     * Gets the target.
     */
    public FloatValue getTarget() {
        return this.target;
    }

    @Override
    public void commit() {
        // Only an enabled overlay is flushed. A disabled one is left untouched.
        if (enabled && this.overlay != null) {
            this.overlay.flush();
        }
    }
}
