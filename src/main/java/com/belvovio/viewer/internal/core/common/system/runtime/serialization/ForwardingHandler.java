/*
 * Root invoker that SubscriberList installs on its PropertyNotifier. invoke hands the same
 * Snapshot to every delegate in the owner's list, in list order.
 */
package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

class ForwardingHandler extends AttributeInvoker.Invoker {
    final SubscriberList owner;

    ForwardingHandler(SubscriberList owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void invoke(Snapshot value) {
        AttributeInvoker.Invoker handler = null;

        for (Object item : owner.delegates) {
            handler = (AttributeInvoker.Invoker) item;
            handler.invoke(value);
        }
    }
}
