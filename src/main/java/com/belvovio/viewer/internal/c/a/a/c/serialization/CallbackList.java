/*
 * Presents an owner's list of callbacks as a single callback: invoke calls each one in the owner's
 * list in iteration order with the same context and returns when the list is used up.
 */
package com.belvovio.viewer.internal.c.a.a.c.serialization;

import java.util.Iterator;

class CallbackList extends TypeMemberCache.Callback {
    final CallbackOwner owner;

    CallbackList(CallbackOwner o) {
        this.owner = o;
    }

    @Override
    public void invoke(ValueHolder context) {
        Iterator i = this.owner.callbacks.iterator();
        do {
            if (!i.hasNext()) {
                return;
            }

            TypeMemberCache.Callback callback = (TypeMemberCache.Callback) i.next();
            callback.invoke(context);
        } while (true);
    }
}
