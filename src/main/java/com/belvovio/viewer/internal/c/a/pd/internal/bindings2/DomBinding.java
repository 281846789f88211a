/*
 * Associates a runtime binding with a DOM object, stored on the object itself, and lazily resolves
 * the property value that represents it. getOrAttach creates a binding only when the owner has
 * none, building its state from the owner's runtime type and a member snapshot taken through the
 * context's ObjectStateService. getMember then resolves through the PropertyResolver service once
 * and caches the result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.html.services.ObjectStateService;
import com.belvovio.viewer.internal.html.services.PropertyResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class DomBinding {
    private BrowsingContext context;
    private PropertyValue cache;
    private BindingState state;
    private DOMObject owner;

    public DomBinding(DOMObject owner, BrowsingContext context) {
        this(owner, context, new BindingState(ObjectHelper.getType(owner), context.getService(ObjectStateService.class).getCapturer().captureMembers(owner)));
    }

    public DomBinding(DOMObject owner, BrowsingContext context, BindingState state) {
        this.context = context;
        setOwner(owner);
        setState(state);
    }

    public static void attach(DOMObject owner, BrowsingContext context) {
        // Replaces any binding already on the owner; getOrAttach is the path that keeps an
        // existing one.
        owner.setRuntimesBinding(new DomBinding(owner, context));
    }

    public static DomBinding getBinding(DOMObject owner) {
        return owner.getRuntimesBinding();
    }

    public static DomBinding getOrAttach(DOMObject owner, BrowsingContext context) {
        // A null owner yields null instead of throwing.
        if (owner == null) {
            return null;
        }

        if (owner.getRuntimesBinding() == null) {
            attach(owner, context);
        }

        return getBinding(owner);
    }

    public BindingState getState() {
        return state;
    }

    private void setState(BindingState value) {
        this.state = value;
    }

    public DOMObject getOwner() {
        return owner;
    }

    private void setOwner(DOMObject value) {
        this.owner = value;
    }

    public PropertyValue getMember() {
        if (cache == null) {
            PropertyValue value = context.getService(PropertyResolver.class).resolve(getOwner(), getState().getType());
            // A null resolution is not cached, so the next call asks the resolver again.
            if (value == null) {
                return null;
            }

            cache = value;
        }

        return cache;
    }
}
