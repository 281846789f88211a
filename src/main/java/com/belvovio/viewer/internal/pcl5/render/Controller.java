/*
 * Exposes a page state cache plus start, stop and enable switches.
 */
package com.belvovio.viewer.internal.pcl5.render;

import com.belvovio.viewer.internal.imaging.PageStateCache;

public interface Controller {

    PageStateCache getState();

    void start();

    void stop();

    void setEnabled(boolean enabled);
}
