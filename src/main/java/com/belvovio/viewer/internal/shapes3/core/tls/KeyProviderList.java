/*
 * Holds key-selection handlers for a ClientHandshake and, when constructed, sets the handshake's
 * keyProvider to an object built from this list.
 */
package com.belvovio.viewer.internal.shapes3.core.tls;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

class KeyProviderList extends DelegateList<ButtonAppearance> {
    final ClientHandshake owner;

    KeyProviderList(ClientHandshake handshake) {
        this.owner = handshake;
        this.owner.keyProvider = new PairOperandsB(this);
    }
}
