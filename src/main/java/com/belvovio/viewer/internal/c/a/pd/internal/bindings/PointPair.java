/*
 * Exposes a Location object to scripts under the name Location, and reports the key "Url" through
 * getUrlKey. Three methods are registered, assign, reload and replace. Each is registered as an
 * action delegate that receives the argument array and forwards to the matching call on the
 * Location instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.Location;

public class PointPair extends ElementBinding2<Location> {

    public PointPair(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Location";
    }

    @Override
    public String getUrlKey() {
        return "Url";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.registerArgs("assign", new AsyncAction2<Location, PropertyValue[]>() {
            @Override
            public void invoke(Location p1, PropertyValue[] p2) {
                assign(p1, p2);
            }
        });
        registry.registerArgs("reload", new AsyncAction2<Location, PropertyValue[]>() {
            @Override
            public void invoke(Location p1, PropertyValue[] p2) {
                reload(p1, p2);
            }
        });
        registry.registerArgs("replace", new AsyncAction2<Location, PropertyValue[]>() {
            @Override
            public void invoke(Location p1, PropertyValue[] p2) {
                replace(p1, p2);
            }
        });
    }

    /**
     * Only the first argument is used, and its value is cast to String before being passed on.
     * Calling it with no arguments makes the array access fail.
     */
    private void assign(Location obj, PropertyValue[] propertyValues) {
        obj.assign((String)propertyValues[0].getValue());
    }

    /**
     * The argument array is ignored, since reload is called without parameters.
     */
    private void reload(Location obj, PropertyValue[] propertyValues) {
        obj.reload();
    }

    /**
     * Like assign, this reads just the first argument as a String and forwards it, here to
     * replace.
     */
    private void replace(Location obj, PropertyValue[] propertyValues) {
        obj.replace((String)propertyValues[0].getValue());
    }

}
