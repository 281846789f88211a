/*
 * Exposes ten string properties of an inline frame element through a FunctionRegistry.
 * registerAttributes registers each property name with a getter callback and a setter callback.
 * Each callback forwards to a matching private helper. Every getter wraps the element's current
 * value with the inherited toPropertyValue. Every setter converts the incoming PropertyValue to a
 * String through ValueConverter before passing it to the element. The class declares no fields, so
 * the element itself holds all property state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLIFrameElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * binding HTMLIFrameElement.
 */
public class IFrameElementBinding extends ElementBinding2<HTMLIFrameElement>
{
    /**
     * Only forwards the browsing context to ElementBinding2; this class adds no state of its own.
     */
    public IFrameElementBinding(BrowsingContext context) 
    {
        super(context);
    }

    /**
     * Type name reported for this binding, paired with HTMLElement as its base type name below.
     */
    @Override
    public String getTypeName()
    {
        return "HTMLIFrameElement";
    }

    @Override
    public String getBaseTypeName()
    {
        return "HTMLElement";
    }

    /**
     * Every registration below follows one pattern: the property name, the integer argument 3, an
     * anonymous getter and an anonymous setter, each forwarding to the private helper of the same
     * name. Adding a property means adding another such call here plus a get/set helper pair. The
     * string passed here is what callers see, independent of the helper names.
     */
    @Override
    protected void registerAttributes(FunctionRegistry registry)
	{
		// Both callbacks receive the element being read or written; the setter also gets the
		// PropertyValue supplied by the caller, unconverted.
		registry.registerUnary("align", (int)3,
            new AsyncFunc1<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIFrameElement obj)
                {
                    return getAlign(obj);
                }
            },
            new AsyncAction2<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLIFrameElement obj, PropertyValue value)
                {
                    setAlign(obj, value);
                }
            });
		// frameBorder is kept as a String rather than a number: the setter stores whatever String
		// ValueConverter produces for the incoming value.
		registry.registerUnary("frameBorder", (int)3,
            new AsyncFunc1<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIFrameElement obj)
                {
                    return getFrameBorder(obj);
                }
            },
            new AsyncAction2<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLIFrameElement obj, PropertyValue value)
                {
                    setFrameBorder(obj, value);
                }
            });
		// height is handled as a String too, so a numeric value reaches the element only as the
		// String that ValueConverter makes of it.
		registry.registerUnary("height", (int)3,
            new AsyncFunc1<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIFrameElement obj)
                {
                    return getHeight(obj);
                }
            },
            new AsyncAction2<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLIFrameElement obj, PropertyValue value)
                {
                    setHeight(obj, value);
                }
            });
		// longDesc follows the same read/write string pattern as the other properties, with no
		// extra checks in this binding.
		registry.registerUnary("longDesc", (int)3,
            new AsyncFunc1<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIFrameElement obj)
                {
                    return getLongDesc(obj);
                }
            },
            new AsyncAction2<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLIFrameElement obj, PropertyValue value)
                {
                    setLongDesc(obj, value);
                }
            });
		// marginHeight and marginWidth below are registered separately, each with its own helper
		// pair, even though their conversion steps are identical.
		registry.registerUnary("marginHeight", (int)3,
            new AsyncFunc1<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIFrameElement obj)
                {
                    return getMarginHeight(obj);
                }
            },
            new AsyncAction2<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLIFrameElement obj, PropertyValue value)
                {
                    setMarginHeight(obj, value);
                }
            });
		registry.registerUnary("marginWidth", (int)3,
            new AsyncFunc1<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIFrameElement obj)
                {
                    return getMarginWidth(obj);
                }
            },
            new AsyncAction2<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLIFrameElement obj, PropertyValue value)
                {
                    setMarginWidth(obj, value);
                }
            });
		// name is read and written as a plain String; this binding does no validation or
		// uniqueness checking of the value.
		registry.registerUnary("name", (int)3,
            new AsyncFunc1<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIFrameElement obj)
                {
                    return getName(obj);
                }
            },
            new AsyncAction2<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLIFrameElement obj, PropertyValue value)
                {
                    setName(obj, value);
                }
            });
		// scrolling accepts any String the converter yields; this binding does not restrict it to
		// particular values.
		registry.registerUnary("scrolling", (int)3,
            new AsyncFunc1<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIFrameElement obj)
                {
                    return getScrolling(obj);
                }
            },
            new AsyncAction2<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLIFrameElement obj, PropertyValue value)
                {
                    setScrolling(obj, value);
                }
            });
		// src passes through unchanged apart from String conversion; this binding does no URL
		// parsing or resolution.
		registry.registerUnary("src", (int)3,
            new AsyncFunc1<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIFrameElement obj)
                {
                    return getSrc(obj);
                }
            },
            new AsyncAction2<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLIFrameElement obj, PropertyValue value)
                {
                    setSrc(obj, value);
                }
            });
		// width mirrors height: a String on both the read and write paths.
		registry.registerUnary("width", (int)3,
            new AsyncFunc1<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public PropertyValue invoke(HTMLIFrameElement obj)
                {
                    return getWidth(obj);
                }
            },
            new AsyncAction2<HTMLIFrameElement, PropertyValue>()
            {
                @Override
                public void invoke(HTMLIFrameElement obj, PropertyValue value)
                {
                    setWidth(obj, value);
                }
            });
    }

    /**
     * The Object cast makes the call resolve to a toPropertyValue overload taking Object, whatever
     * the declared type of getAlign's result.
     */
    private PropertyValue getAlign(HTMLIFrameElement obj)
    {
        return toPropertyValue((Object)obj.getAlign());
    }

    private void setAlign(HTMLIFrameElement obj, PropertyValue value)
    {
        // value.getValue() is called without a null check, so value must be non-null. A converted
        // result that is not a String throws ClassCastException at the cast. Every setter below
        // shares both conditions.
        obj.setAlign(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }
    /**
     * Same wrapping as getAlign; each getter below reads one element property and hands it to
     * toPropertyValue.
     */
    private PropertyValue getFrameBorder(HTMLIFrameElement obj)
    {
        return toPropertyValue((Object)obj.getFrameBorder());
    }

    private void setFrameBorder(HTMLIFrameElement obj, PropertyValue value)
    {
        obj.setFrameBorder(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }
    private PropertyValue getHeight(HTMLIFrameElement obj)
    {
        return toPropertyValue((Object)obj.getHeight());
    }

    private void setHeight(HTMLIFrameElement obj, PropertyValue value)
    {
        // The order matters only in that conversion happens before the element is touched, so a
        // failing conversion leaves the stored height unchanged.
        obj.setHeight(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }
    private PropertyValue getLongDesc(HTMLIFrameElement obj)
    {
        return toPropertyValue((Object)obj.getLongDesc());
    }

    private void setLongDesc(HTMLIFrameElement obj, PropertyValue value)
    {
        obj.setLongDesc(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }
    private PropertyValue getMarginHeight(HTMLIFrameElement obj)
    {
        return toPropertyValue((Object)obj.getMarginHeight());
    }

    private void setMarginHeight(HTMLIFrameElement obj, PropertyValue value)
    {
        obj.setMarginHeight(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }
    private PropertyValue getMarginWidth(HTMLIFrameElement obj)
    {
        return toPropertyValue((Object)obj.getMarginWidth());
    }

    private void setMarginWidth(HTMLIFrameElement obj, PropertyValue value)
    {
        obj.setMarginWidth(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }
    private PropertyValue getName(HTMLIFrameElement obj)
    {
        return toPropertyValue((Object)obj.getName());
    }

    private void setName(HTMLIFrameElement obj, PropertyValue value)
    {
        obj.setName(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }
    private PropertyValue getScrolling(HTMLIFrameElement obj)
    {
        return toPropertyValue((Object)obj.getScrolling());
    }

    private void setScrolling(HTMLIFrameElement obj, PropertyValue value)
    {
        obj.setScrolling(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }
    /**
     * Returns the stored src String as given to the element, without resolving it.
     */
    private PropertyValue getSrc(HTMLIFrameElement obj)
    {
        return toPropertyValue((Object)obj.getSrc());
    }

    private void setSrc(HTMLIFrameElement obj, PropertyValue value)
    {
        // Whatever String the converter yields becomes the new src; no comparison with the
        // previous value is made here.
        obj.setSrc(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }
    private PropertyValue getWidth(HTMLIFrameElement obj)
    {
        return toPropertyValue((Object)obj.getWidth());
    }

    private void setWidth(HTMLIFrameElement obj, PropertyValue value)
    {
        obj.setWidth(((String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class))));
    }

}
