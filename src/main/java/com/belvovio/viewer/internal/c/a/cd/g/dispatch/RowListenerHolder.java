/*
 * Holds row handlers for one JpegScanDecoder; building it sets the decoder's rowListener to a
 * RowForwardingListener wrapping this holder, which fireRowReady calls.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dispatch;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.delegates.DelegateList;

class RowListenerHolder extends DelegateList<ValueHandler<JpegScanDecoder.ScanRowUpdate>> {

    final JpegScanDecoder decoder;

    RowListenerHolder(final JpegScanDecoder decoder) {
        this.decoder = decoder;
        this.decoder.rowListener = new RowForwardingListener(this);
    }
}
