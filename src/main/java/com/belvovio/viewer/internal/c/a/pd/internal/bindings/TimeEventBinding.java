/*
 * Exposes a TimeEvent to script under "TimeEvent", with "Event" as its parent, through read-only
 * view and detail properties and an initTimeEvent method. The view comes back as a bound DOM
 * object through DomBinding.getOrAttach. detail is boxed and wrapped. initTimeEvent unpacks three
 * positional arguments and forwards them to the event.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.events.TimeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.views.IAbstractView;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class TimeEventBinding extends ElementBinding2<TimeEvent> {
    public TimeEventBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "TimeEvent";
    }

    @Override
    public String getParentName() {
        return "Event";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry) {
        registry.registerUnary("view", 1, new AsyncFunc1<TimeEvent, PropertyValue>() {
            @Override
            public PropertyValue invoke(TimeEvent value) {
                return getView(value);
            }
        }, null);
        registry.registerUnary("detail", 1, new AsyncFunc1<TimeEvent, PropertyValue>() {
            @Override
            public PropertyValue invoke(TimeEvent value) {
                return getDetail(value);
            }
        }, null);
        registry.registerArgs("initTimeEvent", new AsyncAction2<TimeEvent, PropertyValue[]>() {
            @Override
            public void invoke(TimeEvent value, PropertyValue[] args) {
                invokeInitTimeEvent(value, args);
            }
        });
    }

    private PropertyValue getView(TimeEvent element) {
        // When TypeHelper.cast does not yield a DOMObject, script receives null instead of a bound
        // view.
        final DOMObject view = TypeHelper.cast(element.getView(), DOMObject.class);
        return view != null ? DomBinding.getOrAttach(view, getContext()).getMember() : null;
    }

    private PropertyValue getDetail(TimeEvent element) {
        // detail is returned as a primitive, so TypeHelper boxes it before wrap.
        return wrap(TypeHelper.box(element.getDetail()));
    }

    private void invokeInitTimeEvent(TimeEvent element, PropertyValue[] args) {
        // Needs at least three arguments: a String type, a value that already holds an
        // IAbstractView, and a detail. The detail is converted first to the boxed Long type and
        // then to a primitive long, so it need not hold a Long already. A wrong type in either
        // cast throws ClassCastException, and a shorter array throws
        // ArrayIndexOutOfBoundsException.
        element.initTimeEvent((String) args[0].getValue(),
                (IAbstractView) args[1].getValue(),
                TypeHelper.convertTo(ValueConverter.convert(args[2].getValue(), TypeHelper.getBoxedType(long.class)), long.class));
    }
}
