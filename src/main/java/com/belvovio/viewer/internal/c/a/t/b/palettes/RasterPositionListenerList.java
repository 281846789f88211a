/*
 * Creating this list installs a RasterListenerBroadcast over it as the static positionListener2 of
 * RasterImage2.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.reflection4.DelegateList;

final class RasterPositionListenerList extends DelegateList<RasterImage2.RasterPositionListener> {
    RasterPositionListenerList() {
        RasterImage2.positionListener2 = new RasterListenerBroadcast(this);
    }
}
