/*
 * Exposes a Rect to scripts under the class name Rect, with four properties: top, right, bottom
 * and left. registerMembers puts them into the FunctionRegistry in that order. Each one pairs an
 * anonymous getter with a null setter. Each getter calls a private method that reads one side of
 * the rectangle and casts it to DOMObject. That method then returns either a DomBinding wrapper
 * for it or null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.Rect;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

public class RectBridge
    extends ElementBinding2<Rect>
{
    /**
     * The context is handed to the superclass; each side getter asks for a context again through
     * getBrowsingContext() when it builds a wrapper.
     */
    public RectBridge(BrowsingContext browsingContext)
    {
        super(browsingContext);
    }

    @Override
    public String getClassName()
    {
        // Scripts see the exposed class under this name.
        return "Rect";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry)
    {
        // Every side is registered with 1 and a null setter, so the four properties can only be
        // read through this bridge.
        registry.defineProperty("top", 1,
            new AsyncFunc1<Rect, PropertyValue>() {
                @Override
                public PropertyValue invoke(Rect thisObject)
                {
                    return getTop(thisObject);
                }
            },
            null);

        registry.defineProperty("right", 1,
            new AsyncFunc1<Rect, PropertyValue>() {
                @Override
                public PropertyValue invoke(Rect thisObject)
                {
                    return getRight(thisObject);
                }
            },
            null);

        registry.defineProperty("bottom", 1,
            new AsyncFunc1<Rect, PropertyValue>() {
                @Override
                public PropertyValue invoke(Rect thisObject)
                {
                    return getBottom(thisObject);
                }
            },
            null);

        registry.defineProperty("left", 1,
            new AsyncFunc1<Rect, PropertyValue>() {
                @Override
                public PropertyValue invoke(Rect thisObject)
                {
                    return getLeft(thisObject);
                }
            },
            null);

    }

    /**
     * Reads the top side and casts it to DOMObject. A null from castAs makes the property read as
     * null instead of failing. A non-null object is wrapped by DomBinding.getOrCreate in this
     * bridge's browsing context, and the wrapper is then turned into a PropertyValue.
     */
    private PropertyValue getTop(Rect thisObject)
    {
        final DOMObject domObject;
        domObject = TypeHelper.castAs(thisObject.getTop(), DOMObject.class);
        return domObject != null ? DomBinding.getOrCreate(domObject, getBrowsingContext()).asPropertyValue() : null;
    }
    /**
     * Uses the same cast-then-wrap path as getTop, applied to the right side.
     */
    private PropertyValue getRight(Rect thisObject)
    {
        final DOMObject domObject;
        domObject = TypeHelper.castAs(thisObject.getRight(), DOMObject.class);
        return domObject != null ? DomBinding.getOrCreate(domObject, getBrowsingContext()).asPropertyValue() : null;
    }
    /**
     * Uses the same cast-then-wrap path as getTop, applied to the bottom side.
     */
    private PropertyValue getBottom(Rect thisObject)
    {
        final DOMObject domObject;
        domObject = TypeHelper.castAs(thisObject.getBottom(), DOMObject.class);
        return domObject != null ? DomBinding.getOrCreate(domObject, getBrowsingContext()).asPropertyValue() : null;
    }
    /**
     * Uses the same cast-then-wrap path as getTop, applied to the left side.
     */
    private PropertyValue getLeft(Rect thisObject)
    {
        final DOMObject domObject;
        domObject = TypeHelper.castAs(thisObject.getLeft(), DOMObject.class);
        return domObject != null ? DomBinding.getOrCreate(domObject, getBrowsingContext()).asPropertyValue() : null;
    }

}
