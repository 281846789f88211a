/*
 * Exposes an SVGAElement to scripts as SVGAElement, with read-only target and href properties.
 * Each property's getter casts the element's value to DOMObject and returns a DomBinding wrapper,
 * or null. Unlike the other bridges in this package shown here, this one also reports a parent
 * class name, SVGGraphicsElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGAElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class SVGAElementBridge
    extends ElementBinding2<SVGAElement>
{
    /**
     * The context goes to the superclass, and the getters fetch a context through
     * getBrowsingContext() when they wrap values.
     */
    public SVGAElementBridge(BrowsingContext browsingContext)
    {
        super(browsingContext);
    }

    @Override
    public String getClassName()
    {
        return "SVGAElement";
    }

    @Override
    public String getParentClassName()
    {
        // Only this bridge overrides getParentClassName. The name returned here is what it reports
        // as the class SVGAElement sits under.
        return "SVGGraphicsElement";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry)
    {
        // Both properties are registered with 1 and a null setter, so target and href have no
        // write path in this bridge.
        registry.defineProperty("target", 1,
            new AsyncFunc1<SVGAElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGAElement thisObject)
                {
                    return getTarget(thisObject);
                }
            },
            null);

        registry.defineProperty("href", 1,
            new AsyncFunc1<SVGAElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(SVGAElement thisObject)
                {
                    return getHref(thisObject);
                }
            },
            null);

    }

    /**
     * Casts the element's target to DOMObject and returns null if castAs yields null. Otherwise it
     * returns the DomBinding wrapper, created in this bridge's browsing context, as a
     * PropertyValue.
     */
    private PropertyValue getTarget(SVGAElement thisObject)
    {
        final DOMObject domObject;
        domObject = TypeHelper.castAs(thisObject.getTarget(), DOMObject.class);
        return domObject != null ? DomBinding.getOrCreate(domObject, getBrowsingContext()).asPropertyValue() : null;
    }
    /**
     * Follows the same cast, null check and wrap as getTarget, applied to href.
     */
    private PropertyValue getHref(SVGAElement thisObject)
    {
        final DOMObject domObject;
        domObject = TypeHelper.castAs(thisObject.getHref(), DOMObject.class);
        return domObject != null ? DomBinding.getOrCreate(domObject, getBrowsingContext()).asPropertyValue() : null;
    }

}
