/*
 * Holds certificate-selection handlers for a ClientHandshake and, when constructed, sets the
 * handshake's negotiator to an object built from this list.
 */
package com.belvovio.viewer.internal.shapes3.core.tls;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

class NegotiatorList extends DelegateList<ItemCollection3> {
    final ClientHandshake owner;

    NegotiatorList(ClientHandshake handshake) {
        this.owner = handshake;
        this.owner.negotiator = new BigNumber(this);
    }
}
