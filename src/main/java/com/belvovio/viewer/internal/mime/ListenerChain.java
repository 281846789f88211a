/*
 * Event slot bound to a MetadataContainer; its constructor installs a ForwardingListener2 over
 * itself as the container's mediator, and because the container builds it in a field initializer
 * the mediator is set before the container's constructor body runs.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.array.EventSlot;

class ListenerChain extends EventSlot<EventHandler> {
    final MetadataContainer owner;

    ListenerChain(MetadataContainer owner) {

        super();
        this.owner = owner;

        // initial registration for handlers
        this.owner.mediator = new ForwardingListener2(this);

    }


}
