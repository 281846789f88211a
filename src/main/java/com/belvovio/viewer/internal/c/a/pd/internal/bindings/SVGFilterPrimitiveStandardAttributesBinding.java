/*
 * Exposes the x, y, width, height and result members of an ISVGFilterPrimitiveStandardAttributes
 * object to script as properties that can only be read. registerProperties gives each name one
 * getter delegate and a null setter. Each delegate forwards to a private wrap method. That method
 * reads the matching member, casts it to DOMObject through TypeHelper.tryCast and, when the cast
 * succeeds, wraps it with DomBinding in this binding's context and returns its PropertyValue. The
 * class declares no fields, so each read works only from the passed object and the context held by
 * the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.filters.ISVGFilterPrimitiveStandardAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class SVGFilterPrimitiveStandardAttributesBinding
        extends ElementBinding2<ISVGFilterPrimitiveStandardAttributes>
{
    /**
     * The browsing context goes to the base class; the wrap methods read it back through
     * getContext() whenever they wrap a member.
     */
    public SVGFilterPrimitiveStandardAttributesBinding(BrowsingContext browsingContext)
    {
        super(browsingContext);
    }

    @Override
    public String getTypeName() {
        return "SVGFilterPrimitiveStandardAttributes";
    }

    @Override
    protected void registerProperties(FunctionRegistry functionRegistry) {
        // Every property here is registered with 1 and a null last argument, so only a read
        // delegate exists. The anonymous AsyncFunc1 just calls the matching wrap method, which
        // keeps the conversion for each member in one private method.
        functionRegistry.registerProperty("x", 1,
                new AsyncFunc1<ISVGFilterPrimitiveStandardAttributes, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ISVGFilterPrimitiveStandardAttributes attr) {
                        return wrapX(attr);
                    }
                },
                null);
        functionRegistry.registerProperty("y", 1,
                new AsyncFunc1<ISVGFilterPrimitiveStandardAttributes, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ISVGFilterPrimitiveStandardAttributes attr) {
                        return wrapY(attr);
                    }
                },
                null);
        functionRegistry.registerProperty("width", 1,
                new AsyncFunc1<ISVGFilterPrimitiveStandardAttributes, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ISVGFilterPrimitiveStandardAttributes attr) {
                        return wrapWidth(attr);
                    }
                },
                null);
        functionRegistry.registerProperty("height", 1,
                new AsyncFunc1<ISVGFilterPrimitiveStandardAttributes, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ISVGFilterPrimitiveStandardAttributes attr) {
                        return wrapHeight(attr);
                    }
                },
                null);
        functionRegistry.registerProperty("result", 1,
                new AsyncFunc1<ISVGFilterPrimitiveStandardAttributes, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ISVGFilterPrimitiveStandardAttributes attr) {
                        return wrapResult(attr);
                    }
                },
                null);
    }

    /**
     * When tryCast yields null, this getter returns a null PropertyValue rather than wrapping
     * anything. Otherwise DomBinding.wrap is called on every read with the current context, and
     * its PropertyValue is handed back.
     */
    private PropertyValue wrapX(ISVGFilterPrimitiveStandardAttributes attr)
    {
        DOMObject domObject = TypeHelper.tryCast(attr.getX(), DOMObject.class);
        return domObject != null
                ? DomBinding.wrap(domObject, getContext()).getPropertyValue()
                : null;
    }

    private PropertyValue wrapY(ISVGFilterPrimitiveStandardAttributes attr)
    {
        DOMObject domObject = TypeHelper.tryCast(attr.getY(), DOMObject.class);
        return domObject != null
                ? DomBinding.wrap(domObject, getContext()).getPropertyValue()
                : null;
    }

    private PropertyValue wrapWidth(ISVGFilterPrimitiveStandardAttributes attr)
    {
        DOMObject domObject = TypeHelper.tryCast(attr.getWidth(), DOMObject.class);
        return domObject != null
                ? DomBinding.wrap(domObject, getContext()).getPropertyValue()
                : null;
    }

    private PropertyValue wrapHeight(ISVGFilterPrimitiveStandardAttributes attr)
    {
        DOMObject domObject = TypeHelper.tryCast(attr.getHeight(), DOMObject.class);
        return domObject != null
                ? DomBinding.wrap(domObject, getContext()).getPropertyValue()
                : null;
    }

    /**
     * result follows the same path as the four geometry members: the same tryCast, the same
     * DomBinding wrap and the same null fallback.
     */
    private PropertyValue wrapResult(ISVGFilterPrimitiveStandardAttributes attr)
    {
        DOMObject domObject = TypeHelper.tryCast(attr.getResult(), DOMObject.class);
        return domObject != null
                ? DomBinding.wrap(domObject, getContext()).getPropertyValue()
                : null;
    }
}
