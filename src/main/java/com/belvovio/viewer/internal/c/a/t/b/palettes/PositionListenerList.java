/*
 * Creating this list installs a ListenerBroadcast over it as the static positionListener of
 * ImageOperation.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.reflection4.DelegateList;

final class PositionListenerList extends DelegateList<ImageOperation.PositionListener> {
    PositionListenerList() {
        ImageOperation.positionListener = new ListenerBroadcast(this);
    }
}
