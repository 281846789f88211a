/*
 * Fans one callback out to every handler in a MulticastDelegate's invocation list, in list order,
 * passing each the same PropertyModel. Task installs one as its continuation, so a single invoke
 * reaches all handlers on onCompleted.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tasks;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties2.PropertyModel;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastDelegate;

class MulticastHandler extends ValueCallback<PropertyModel> {

    final MulticastDelegate<ValueCallback<PropertyModel>> owner;

    MulticastHandler(MulticastDelegate<ValueCallback<PropertyModel>> owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void invoke(PropertyModel data) {
        // Reads owner.invocationList on each call, so handlers added to the delegate after
        // construction still run.
        for (ValueCallback handler : owner.invocationList) {
            handler.invoke(data);
        }
    }
}
