/*
 * A settable integer zoom scale with a settable auto-zoom flag.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Zoom {
    int getScale();

    void setScale(int value);

    boolean isAutoZoom();

    void setAutoZoom(boolean value);
}
