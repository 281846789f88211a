/*
 * Counterpart of the position broadcaster for RasterImage2: it is installed as the static
 * positionListener2 and relays each call in iteration order to every delegate in its owning list.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.io7.Stream2;

import java.util.Iterator;

// Forwards a position change to every registered listener.
class RasterListenerBroadcast extends RasterImage2.RasterPositionListener {
    final RasterPositionListenerList owner;

    RasterListenerBroadcast(RasterPositionListenerList owner) {
        this.owner = owner;
    }

    @Override // com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage2.RasterPositionListener
    public void onPositionChanged(long[] jArr, Stream2 stream) {
        // Listeners share the array, so later ones see the changes made by earlier ones.
        Iterator it = this.owner.delegates.iterator();
        while (it.hasNext()) {
            ((RasterImage2.RasterPositionListener) it.next()).onPositionChanged(jArr, stream);
        }
    }
}
