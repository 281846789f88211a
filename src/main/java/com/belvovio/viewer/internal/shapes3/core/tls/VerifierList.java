/*
 * Holds certificate verifiers for a ClientHandshake and, when constructed, sets the handshake's
 * verifier to an object built from this list.
 */
package com.belvovio.viewer.internal.shapes3.core.tls;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;

class VerifierList extends DelegateList<CellType> {
    final ClientHandshake owner;

    VerifierList(ClientHandshake handshake) {
        this.owner = handshake;
        this.owner.verifier = new AllocatorFactory(this);
    }
}
