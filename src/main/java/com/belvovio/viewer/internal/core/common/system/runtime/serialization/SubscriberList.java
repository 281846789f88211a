/*
 * Delegate list bound to one PropertyNotifier. Constructing it installs a ForwardingHandler over
 * this list as the notifier's rootHandler, which is how flush reaches each subscriber.
 */
package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

import com.belvovio.viewer.internal.reflection4.DelegateList;

class SubscriberList extends DelegateList<AttributeInvoker.Invoker> {
    final PropertyNotifier notifier;

    SubscriberList(PropertyNotifier notifier) {
        super();
        this.notifier = notifier;
        this.notifier.rootHandler = new ForwardingHandler(this);
    }
}
