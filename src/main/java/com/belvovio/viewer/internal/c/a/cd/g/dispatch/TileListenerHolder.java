/*
 * Holds tile handlers for one JpegScanDecoder; building it sets the decoder's tileListener to a
 * TileForwardingListener wrapping this holder, which fireTileReady calls.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dispatch;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.delegates.DelegateList;

class TileListenerHolder extends DelegateList<ValueHandler<JpegScanDecoder.DecodedTile>> {

    final JpegScanDecoder decoder;

    TileListenerHolder(JpegScanDecoder decoder) {
        this.decoder = decoder;
        this.decoder.tileListener = new TileForwardingListener(this);
    }
}
