/*
 * Exposes a shadow root to script as two read-only members, mode and host, by registering getter
 * callbacks in a FunctionRegistry that forward to the private helpers below. Mode is passed
 * through TypeHelper.asObject and then toPropertyValue, while host is returned as the wrapper that
 * DomBinding.getOrAttach gives for this binding's browsing context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ShadowRoot;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class ShadowRootBinding extends ElementBinding2<ShadowRoot> {
    public ShadowRootBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ShadowRoot";
    }

    @Override
    public String getParentName() {
        return "DocumentFragment";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry) {
        // Both members pass 1 and a null setter, so this binding gives script no way to write
        // either of them.
        registry.registerUnary("mode", 1, new AsyncFunc1<ShadowRoot, PropertyValue>() { @Override public PropertyValue invoke(ShadowRoot root) { return getMode(root); } }, null);
        registry.registerUnary("host", 1, new AsyncFunc1<ShadowRoot, PropertyValue>() { @Override public PropertyValue invoke(ShadowRoot root) { return getHost(root); } }, null);
    }

    private PropertyValue getMode(final ShadowRoot that) {
        return this.toPropertyValue(TypeHelper.asObject(that.getMode()));
    }

    private PropertyValue getHost(final ShadowRoot that) {
        // The host is cast to DOMObject so that it can be handed to DomBinding instead of being
        // converted as a plain value.
        final DOMObject result = TypeHelper.<DOMObject>cast(that.getHost(), DOMObject.class);
        // When the cast yields null, host reads as null rather than as a wrapped object.
        return result != null ? DomBinding.getOrAttach(result, this.getContext()).getMember() : null;
    }
}
