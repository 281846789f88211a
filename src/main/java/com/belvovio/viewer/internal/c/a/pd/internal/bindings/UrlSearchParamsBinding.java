/*
 * Exposes a search-parameter collection to script as "UrlSearchParams" with seven methods. append,
 * delete, set and sort change the collection and are registered through registerArgs as actions
 * that return nothing. get, getAll and has go through registerArray and return a wrapped value.
 * Every helper except sortParams reads its arguments by position and casts them straight to
 * String. A non-string argument therefore throws ClassCastException, and a missing one throws
 * ArrayIndexOutOfBoundsException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.IUrlSearchParams;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

public class UrlSearchParamsBinding extends ElementBinding2<IUrlSearchParams> {

    public UrlSearchParamsBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "UrlSearchParams";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry) {
        registry.registerArgs("append", new AsyncAction2<IUrlSearchParams, PropertyValue[]>() {
            @Override
            public void invoke(IUrlSearchParams value, PropertyValue[] args) {
                appendParam(value, args);
            }
        });
        registry.registerArgs("delete", new AsyncAction2<IUrlSearchParams, PropertyValue[]>() {
            @Override
            public void invoke(IUrlSearchParams value, PropertyValue[] args) {
                deleteParam(value, args);
            }
        });
        registry.registerArray("get", new AsyncFunc2<IUrlSearchParams, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(IUrlSearchParams value, PropertyValue[] args) {
                return getParam(value, args);
            }
        });
        registry.registerArray("getAll", new AsyncFunc2<IUrlSearchParams, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(IUrlSearchParams value, PropertyValue[] args) {
                return getAllParams(value, args);
            }
        });
        registry.registerArray("has", new AsyncFunc2<IUrlSearchParams, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(IUrlSearchParams value, PropertyValue[] args) {
                return hasParam(value, args);
            }
        });
        registry.registerArgs("set", new AsyncAction2<IUrlSearchParams, PropertyValue[]>() {
            @Override
            public void invoke(IUrlSearchParams value, PropertyValue[] args) {
                setParam(value, args);
            }
        });
        registry.registerArgs("sort", new AsyncAction2<IUrlSearchParams, PropertyValue[]>() {
            @Override
            public void invoke(IUrlSearchParams value, PropertyValue[] args) {
                sortParams(value, args);
            }
        });
    }

    private void appendParam(IUrlSearchParams element, PropertyValue[] args) {
        // The name comes from the first argument and the value from the second; both must be
        // present.
        element.append((String) args[0].getValue(), (String) args[1].getValue());
    }

    private void deleteParam(IUrlSearchParams element, PropertyValue[] args) {
        // Only the first argument, the name, is read, and extra arguments are ignored.
        element.delete((String) args[0].getValue());
    }

    private PropertyValue getParam(IUrlSearchParams element, PropertyValue[] args) {
        // Whatever get returns for the name is passed to wrap as is, with no null check.
        return wrap((Object) element.get((String) args[0].getValue()));
    }

    private PropertyValue getAllParams(IUrlSearchParams element, PropertyValue[] args) {
        // The whole result of getAll goes to wrap in a single call, so script receives one value
        // rather than one per entry.
        return wrap(element.getAll((String) args[0].getValue()));
    }

    private PropertyValue hasParam(IUrlSearchParams element, PropertyValue[] args) {
        // has returns a primitive boolean, which is boxed before wrapping.
        return wrap(TypeHelper.box(element.has((String) args[0].getValue())));
    }

    private void setParam(IUrlSearchParams element, PropertyValue[] args) {
        // Uses the same argument layout as appendParam: the name first, then the value.
        element.set((String) args[0].getValue(), (String) args[1].getValue());
    }

    private void sortParams(IUrlSearchParams element, PropertyValue[] args) {
        // The argument array is accepted to fit the AsyncAction2 shape but is never read, so any
        // arguments passed to sort are ignored.
        element.sort();
    }
}
