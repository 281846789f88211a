/*
 * Holds end-of-image handlers for one JpegScanDecoder; building it sets that decoder's endListener
 * to an EndForwardingListener wrapping this holder, which fireEndReady then invokes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dispatch;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.delegates.DelegateList;

class EndListenerHolder extends DelegateList<ValueHandler<JpegScanDecoder.EndOfImageEvent>> {

    final JpegScanDecoder decoder;

    EndListenerHolder(final JpegScanDecoder decoder) {
        this.decoder = decoder;
        this.decoder.endListener = new EndForwardingListener(this);
    }
}
