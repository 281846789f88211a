package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/// <summary>
/// The HTML canvas element class binding.
/// </summary>
public class HTMLCanvasElementBinding extends ElementBinding2<HTMLCanvasElement> {
    public HTMLCanvasElementBinding(final BrowsingContext context) {
        super(context);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    @Override
    public String getTypeName() {
        return "HTMLCanvasElement";
    }

    /// <summary>
    /// Gets name of the parent class (if any).
    /// </summary>
    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    /// <summary>
    /// Defines JS object members.
    /// </summary>
    /// <param name="functions">The function descriptors.</param>
    @Override
    protected void defineProperties(final FunctionRegistry functions) {
        // width and height are registered with 3 and a setter, unlike the getter-only members
        // registered with 1. Both the getter and the setter work in long.
        functions.registerUnary("width", 3
                , new AsyncFunc1<HTMLCanvasElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLCanvasElement o) {
                        return getWidth(o);
                    }
                }
                , new AsyncAction2<HTMLCanvasElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLCanvasElement o, PropertyValue args) {
                        setWidth(o, args);
                    }
                });
        functions.registerUnary("height", 3
                , new AsyncFunc1<HTMLCanvasElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLCanvasElement o) {
                        return getHeight(o);
                    }
                }
                , new AsyncAction2<HTMLCanvasElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLCanvasElement o, PropertyValue args) {
                        setHeight(o, args);
                    }
                });
        functions.registerArray("toDataURL"
                , new AsyncFunc2<HTMLCanvasElement, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLCanvasElement captureContext, PropertyValue[] args) {
                        return toDataURL(captureContext, args);
                    }
                });
        functions.registerArray("getContext"
                , new AsyncFunc2<HTMLCanvasElement, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLCanvasElement captureContext, PropertyValue[] args) {
                        // Qualified with the outer class so the call reaches the two-argument
                        // getContext below, not the inherited no-argument getContext() that
                        // returns the browsing context.
                        return HTMLCanvasElementBinding.this.getContext(captureContext, args);
                    }
                });
    }

    /// <summary>
    /// Gets the width of the canvas element.
    /// </summary>
    private PropertyValue getWidth(HTMLCanvasElement captureContext) {
        return toValue(TypeHelper.wrap(Long.valueOf(captureContext.getWidth())));
    }

    /// <summary>
    /// Sets the width of the canvas element.
    /// </summary>
    private void setWidth(HTMLCanvasElement captureContext, PropertyValue args) {
        // The setter reads getRawValue, not getValue, and converts it to long; for example, a
        // script value of 300 sets width 300.
        captureContext.setWidth(TypeHelper.castNumber(ValueConverter.convert(args.getRawValue(), TypeHelper.wrap(long.class)), long.class).longValue());

    }

    /// <summary>
    /// Gets the height of the canvas element.
    /// </summary>
    private PropertyValue getHeight(HTMLCanvasElement captureContext) {
        return toValue(TypeHelper.wrap(Long.valueOf(captureContext.getHeight())));
    }

    /// <summary>
    /// Sets the height of the canvas element.
    /// </summary>
    private void setHeight(HTMLCanvasElement captureContext, PropertyValue args) {
        // Same conversion as setWidth: the raw value is converted to long before it is stored.
        captureContext.setHeight(TypeHelper.castNumber(ValueConverter.convert(args.getRawValue(), TypeHelper.wrap(long.class)), long.class).longValue());
    }

    /// <summary>
    /// Provides the data URL of the image drawn in the canvas.
    /// </summary>
    private PropertyValue toDataURL(HTMLCanvasElement canvasElement, PropertyValue[] args) {
        // Takes an optional String type and an optional number converted to double. A missing type
        // defaults to image/png; a missing quality defaults to 0.92, the usual JPEG quality.
        return toValue(canvasElement.toDataURL(args.length > 0 ? (String) args[0].getValue() : "image/png", args.length > 1 ? TypeHelper.castNumber(ValueConverter.convert(args[1].getValue(), TypeHelper.wrap(double.class)), double.class).doubleValue() : 0.92));
    }

    /// <summary>
    /// Provides the rendering context of the canvas.
    /// </summary>
    private PropertyValue getContext(HTMLCanvasElement canvasElement, PropertyValue[] args) {
        // The first argument must be a String. The second is optional: when present it is cast to
        // Object[], otherwise null is passed.
        DOMObject o = TypeHelper.cast(canvasElement.getContext((String) args[0].getValue(), args.length > 1 ? TypeHelper.castTo(args[1].getValue(), Object[].class) : null), DOMObject.class);
        if (o != null) {
            // The no-argument getContext() here is the binding's browsing context, distinct from
            // the canvas rendering context requested above.
            return DomBinding.getOrAttach(o, getContext()).getMember();
        }
        return null;
    }
}
