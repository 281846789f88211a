/*
 * Enabled, visible and locked boolean flags, each with a getter and setter.
 */
package com.belvovio.viewer.internal.shapes3;

public interface FlagSet {
    boolean isEnabled();

    boolean isVisible();

    boolean isLocked();

    void setEnabled(boolean enabled);

    void setVisible(boolean visible);

    void setLocked(boolean locked);
}
