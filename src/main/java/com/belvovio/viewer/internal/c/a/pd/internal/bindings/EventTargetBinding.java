/*
 * Lets script add, remove and dispatch event listeners on an EventTarget. Adding and removing
 * handle their arguments the same way: the event type comes from the first argument, a listener
 * from the second and an optional capture flag from a third. When the second argument does not
 * cast to an IEventListener, the active document's implementation builds one for it; that
 * implementation must be an EventListenerFactory. Dispatching returns the target's boolean result
 * as a script value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.html.services.EventListenerFactory;

public class EventTargetBinding extends ElementBinding2<EventTarget> {

    public EventTargetBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "EventTarget";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry) {
        registry.registerArgs("addEventListener", new AsyncAction2<EventTarget, PropertyValue[]>() {
            @Override
            public void invoke(EventTarget value, PropertyValue[] args) {
                addListener(value, args);
            }
        });

        registry.registerArgs("removeEventListener", new AsyncAction2<EventTarget, PropertyValue[]>() {
            @Override
            public void invoke(EventTarget value, PropertyValue[] args) {
                removeListener(value, args);
            }
        });

        registry.registerArray("dispatchEvent", new AsyncFunc2<EventTarget, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(EventTarget value, PropertyValue[] args) {
                return dispatch(value, args);
            }
        });
    }

    private void addListener(EventTarget element, PropertyValue[] args) {
        final String type = (String) args[0].getValue();
        // TypeHelper.cast is given the PropertyValue itself rather than its value. When it yields
        // null, the factory below builds a listener for this element from that argument.
        IEventListener listener = TypeHelper.cast(args[1], IEventListener.class);
        if (listener == null) {
            // If the active document's implementation is not an EventListenerFactory, this cast
            // throws ClassCastException.
            listener = ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, args[1]);
        }
        // The capture flag is read only when exactly three arguments are passed. For example,
        // ("click", handler, true) is converted to Boolean and then to boolean, giving true, while
        // ("click", handler) or a four-argument call gives false.
        element.addEventListener(type, listener, args.length == 3
                ? TypeHelper.convertTo(ValueConverter.convert(args[2].getValue(), TypeHelper.getBoxedType(boolean.class)), boolean.class)
                : false);
    }

    private void removeListener(EventTarget element, PropertyValue[] args) {
        IEventListener listener = TypeHelper.cast(args[1], IEventListener.class);
        // The listener is obtained the same way as in addListener, through the cast or else the
        // same factory.
        if (listener == null) {
            listener = ((EventListenerFactory) getContext().getActiveDocument().getImplementation()).createListener(element, args[1]);
        }
        element.removeEventListener((String) args[0].getValue(), listener, args.length == 3
                ? TypeHelper.convertTo(ValueConverter.convert(args[2].getValue(), TypeHelper.getBoxedType(boolean.class)), boolean.class)
                : false);
    }

    private PropertyValue dispatch(EventTarget element, PropertyValue[] args) {
        // The first argument's value must already be an Event, or the cast throws
        // ClassCastException.
        return wrap(TypeHelper.box(element.dispatchEvent((Event) args[0].getValue())));
    }
}
