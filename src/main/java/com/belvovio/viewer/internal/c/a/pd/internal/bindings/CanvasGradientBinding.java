/*
 * Exposes a canvas gradient as "CanvasGradient" with one method, addColorStop. The registered
 * action delegate passes the raw argument array to addColorStop. That method converts the offset
 * to a primitive double and forwards the color to the gradient unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.html.dom.canvas.CanvasGradient;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class CanvasGradientBinding extends ElementBinding2<CanvasGradient> {
    public CanvasGradientBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CanvasGradient";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // addColorStop is registered as an action, so the call gives the script no return value.
        registry.registerArgs("addColorStop", new AsyncAction2<CanvasGradient, PropertyValue[]>() {
            @Override
            public void invoke(CanvasGradient gradient, PropertyValue[] args) {
                CanvasGradientBinding.this.addColorStop(gradient, args);
            }
        });
    }

    // args: offset, color
    private void addColorStop(CanvasGradient gradient, PropertyValue[] args) {
        // The offset goes through ValueConverter to a double, but the color is only cast to String
        // with no conversion, so a non-String color throws ClassCastException. The method reads
        // both args[0] and args[1], so it needs at least two arguments.
        gradient.addColorStop(TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(Double.TYPE)), Double.TYPE).doubleValue(), (String)args[1].getValue());
    }
}
