/*
 * Holds post-handshake message handlers for a ClientHandshake and, when constructed, sets the
 * handshake's receiver to an object built from this list.
 */
package com.belvovio.viewer.internal.shapes3.core.tls;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

class ReceiverList extends DelegateList<Receiver> {
    final ClientHandshake owner;

    ReceiverList(ClientHandshake handshake) {
        this.owner = handshake;
        this.owner.receiver = new ConnectionState(this);
    }
}
