/*
 * A delegate list whose constructor makes a ChangeNotifier over itself the owner's listener, so
 * the owner's change events reach this list's subscribers.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.delegates.DelegateList;

class ObservableHolder extends DelegateList<ValueHandler> {
    final ObservableElement owner;

    ObservableHolder(ObservableElement caller) {
        this.owner = caller;
        this.owner.listener = new ChangeNotifier(this);
    }
}
