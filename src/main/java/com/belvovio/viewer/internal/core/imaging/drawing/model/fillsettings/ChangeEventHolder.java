/*
 * A delegate list for AbstractSettings change events. Its constructor sets the owner's listener to
 * a forwarder over this list, which links notifyChanged to the subscribers.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.delegates.DelegateList;

class ChangeEventHolder extends DelegateList<ValueHandler> {
    final AbstractSettings owner;

    ChangeEventHolder(AbstractSettings caller) {
        this.owner = caller;
        this.owner.listener = new ChangeEventForwarder(this);
    }
}
