/*
 * Exposes an RGBColor to scripts under the class name RGBColor, with three properties: red, green
 * and blue. registerMembers puts each property into a FunctionRegistry as an anonymous getter
 * paired with a null setter. Each getter forwards to a private method that reads one component
 * from the color. That method returns the component wrapped as a DOM binding, or null when the
 * component does not come back as a DOMObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.RGBColor;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class RGBColorBridge
    extends ElementBinding2<RGBColor>
{
    /**
     * The context goes to the superclass; the private getters later fetch a context through
     * getBrowsingContext() when they wrap a component.
     */
    public RGBColorBridge(BrowsingContext browsingContext)
    {
        super(browsingContext);
    }

    @Override
    public String getClassName()
    {
        // Scripts see the exposed class under this name.
        return "RGBColor";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry)
    {
        // All three components are registered the same way, with 1 and a null setter, so none of
        // them has a write path here. Each anonymous getter only delegates, which keeps the
        // conversion logic in the private methods below.
        registry.defineProperty("red", 1,
            new AsyncFunc1<RGBColor, PropertyValue>() {
                @Override
                public PropertyValue invoke(RGBColor thisObject)
                {
                    return getRed(thisObject);
                }
            },
            null);

        registry.defineProperty("green", 1,
            new AsyncFunc1<RGBColor, PropertyValue>() {
                @Override
                public PropertyValue invoke(RGBColor thisObject)
                {
                    return getGreen(thisObject);
                }
            },
            null);

        registry.defineProperty("blue", 1,
            new AsyncFunc1<RGBColor, PropertyValue>() {
                @Override
                public PropertyValue invoke(RGBColor thisObject)
                {
                    return getBlue(thisObject);
                }
            },
            null);

    }

    /**
     * Casts the red component to DOMObject with TypeHelper.castAs. When that yields null, the
     * property reads as null. Otherwise DomBinding.getOrCreate wraps the object with this bridge's
     * browsing context, and asPropertyValue turns the wrapper into the script-side value.
     */
    private PropertyValue getRed(RGBColor thisObject)
    {
        final DOMObject domObject;
        domObject = TypeHelper.castAs(thisObject.getRed(), DOMObject.class);
        return domObject != null ? DomBinding.getOrCreate(domObject, getBrowsingContext()).asPropertyValue() : null;
    }
    /**
     * Follows the same cast, null check and wrap steps as getRed, using the green component.
     */
    private PropertyValue getGreen(RGBColor thisObject)
    {
        final DOMObject domObject;
        domObject = TypeHelper.castAs(thisObject.getGreen(), DOMObject.class);
        return domObject != null ? DomBinding.getOrCreate(domObject, getBrowsingContext()).asPropertyValue() : null;
    }
    /**
     * Follows the same cast, null check and wrap steps as getRed, using the blue component.
     */
    private PropertyValue getBlue(RGBColor thisObject)
    {
        final DOMObject domObject;
        domObject = TypeHelper.castAs(thisObject.getBlue(), DOMObject.class);
        return domObject != null ? DomBinding.getOrCreate(domObject, getBrowsingContext()).asPropertyValue() : null;
    }

}
