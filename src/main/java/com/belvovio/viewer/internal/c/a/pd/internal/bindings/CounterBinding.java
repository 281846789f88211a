/*
 * Exposes a CSS Counter as "Counter" with three read-only properties: identifier, listStyle and
 * separator. Each registration pairs an anonymous getter delegate with a null setter. Each
 * delegate calls a private method that reads the matching Counter accessor and wraps the result
 * with toValue. No input conversion is needed, because none of the properties can be written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.Counter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

public class CounterBinding extends ElementBinding2<Counter> {
    public CounterBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Counter";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // The string given here is the property name the script sees. The trailing null leaves it
        // without a setter.
        registry.registerUnary("identifier", 1, new AsyncFunc1<Counter, PropertyValue>() {
            @Override
            public PropertyValue invoke(Counter counter) {
                return CounterBinding.this.getIdentifier(counter);
            }
        }, null);
        // Like identifier, listStyle is read through its own private getter and has no setter.
        registry.registerUnary("listStyle", 1, new AsyncFunc1<Counter, PropertyValue>() {
            @Override
            public PropertyValue invoke(Counter counter) {
                return CounterBinding.this.getListStyle(counter);
            }
        }, null);
        // separator follows the same read-only pattern as the two properties above.
        registry.registerUnary("separator", 1, new AsyncFunc1<Counter, PropertyValue>() {
            @Override
            public PropertyValue invoke(Counter counter) {
                return CounterBinding.this.getSeparator(counter);
            }
        }, null);
    }

    private PropertyValue getIdentifier(Counter counter) {
        // The accessor's result goes to toValue as an Object with no boxing step, unlike the
        // int-valued properties in the other bindings.
        return this.toValue((Object) counter.getIdentifier());
    }

    private PropertyValue getListStyle(Counter counter) {
        return this.toValue((Object) counter.getListStyle());
    }

    private PropertyValue getSeparator(Counter counter) {
        return this.toValue((Object) counter.getSeparator());
    }
}
