/*
 * Exposes Event objects to scripts. defineMembers fills the prototype registry with four numeric
 * phase constants, read-only property getters and four methods, and each entry forwards to a
 * private helper that reads from or calls the wrapped Event. The getters box Java primitives and
 * convert them with toValue. Properties that point at nodes map a DOMObject to its script wrapper
 * through DomBinding.getOrAttach, using this binding's browsing context. construct builds a new
 * Event either from a type string or, when given no arguments, from the active document's
 * createEvent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

/**
 * Bindings for Event objects.
 */
public class EventBinding
		extends ElementBinding2<Event> {
	/**
	 * Initializes new object with the specified context.
	 *
	 * @param context
	 *            The browsing context the object is bound to.
	 */
	public EventBinding(BrowsingContext context) {
		super(context);
	}

	/**
	 * @return The name of the type in the script environment.
	 */
	@Override
	public String getTypeName() {
		return "Event";
	}

	/**
	 * Initializes the prototype by the members of the type.
	 *
	 * @param  functions
	 *            The registry the members are added to.
	 */
	@Override
	protected void defineMembers(FunctionRegistry functions) {
		// The phase constants get the values 0 through 3, each built with the same second argument
		// to toNumberType and wrapped by toConstant rather than toValue.
		functions.registerValue("NONE", this.toConstant(TypeHelper.toNumberType(Integer.valueOf(0), 8)));
		functions.registerValue("CAPTURING_PHASE", this.toConstant(TypeHelper.toNumberType(Integer.valueOf(1), 8)));
		functions.registerValue("AT_TARGET", this.toConstant(TypeHelper.toNumberType(Integer.valueOf(2), 8)));
		functions.registerValue("BUBBLING_PHASE", this.toConstant(TypeHelper.toNumberType(Integer.valueOf(3), 8)));
		// Each property registered here passes null in the setter slot, so only a getter is
		// supplied. Each anonymous class just forwards to the matching private getter.
		functions.registerUnary("bubbles", 1, new AsyncFunc1<Event, PropertyValue>() {
			@Override
			public PropertyValue invoke(Event arg1) {
				return getBubbles(arg1);
			}
		}, null);
		functions.registerUnary("cancelable", 1, new AsyncFunc1<Event, PropertyValue>() {
			@Override
			public PropertyValue invoke(Event arg1) {
				return getCancelable(arg1);
			}
		}, null);
		functions.registerUnary("currentTarget", 1, new AsyncFunc1<Event, PropertyValue>() {
			@Override
			public PropertyValue invoke(Event arg1) {
				return getCurrentTarget(arg1);
			}
		}, null);
		functions.registerUnary("eventPhase", 1, new AsyncFunc1<Event, PropertyValue>() {
			@Override
			public PropertyValue invoke(Event arg1) {
				return getEventPhase(arg1);
			}
		}, null);
		functions.registerUnary("target", 1, new AsyncFunc1<Event, PropertyValue>() {
			@Override
			public PropertyValue invoke(Event arg1) {
				return getTarget(arg1);
			}
		}, null);
		functions.registerUnary("timeStamp", 1, new AsyncFunc1<Event, PropertyValue>() {
			@Override
			public PropertyValue invoke(Event arg1) {
				return getTimeStamp(arg1);
			}
		}, null);
		functions.registerUnary("type", 1, new AsyncFunc1<Event, PropertyValue>() {
			@Override
			public PropertyValue invoke(Event arg1) {
				return getType(arg1);
			}
		}, null);
		functions.registerUnary("defaultPrevented", 1, new AsyncFunc1<Event, PropertyValue>() {
			@Override
			public PropertyValue invoke(Event arg1) {
				return getDefaultPrevented(arg1);
			}
		}, null);
		functions.registerUnary("isTrusted", 1, new AsyncFunc1<Event, PropertyValue>() {
			@Override
			public PropertyValue invoke(Event arg1) {
				return isTrusted(arg1);
			}
		}, null);
		// Methods are registered through registerArgs, which hands each handler the raw script
		// argument array and expects no return value.
		functions.registerArgs("initEvent", new AsyncAction2<Event, PropertyValue[]>() {
			@Override
			public void invoke(Event arg1, PropertyValue[] arg2) {
				callInitEvent(arg1, arg2);
			}
		});
		// preventDefault, stopPropagation and stopImmediatePropagation ignore their argument array
		// entirely.
		functions.registerArgs("preventDefault", new AsyncAction2<Event, PropertyValue[]>() {
			@Override
			public void invoke(Event arg1, PropertyValue[] arg2) {
				callPreventDefault(arg1, arg2);
			}
		});
		functions.registerArgs("stopPropagation", new AsyncAction2<Event, PropertyValue[]>() {
			@Override
			public void invoke(Event arg1, PropertyValue[] arg2) {
				callStopPropagation(arg1, arg2);
			}
		});
		functions.registerArgs("stopImmediatePropagation", new AsyncAction2<Event, PropertyValue[]>() {
			@Override
			public void invoke(Event arg1, PropertyValue[] arg2) {
				callStopImmediatePropagation(arg1, arg2);
			}
		});
	}

	private PropertyValue getBubbles(Event evt) {
		return this.toValue(TypeHelper.box(Boolean.valueOf(evt.getBubbles())));
	}

	private PropertyValue getCancelable(Event evt) {
		return this.toValue(TypeHelper.box(Boolean.valueOf(evt.getCancelable())));
	}

	private PropertyValue getCurrentTarget(Event evt) {
		// If the current target is not a DOMObject, the null check makes the property yield null
		// itself. Otherwise getOrAttach supplies the script-side wrapper for the node in this
		// binding's context.
		DOMObject node = TypeHelper.tryCast(evt.getCurrentTarget(), DOMObject.class);
		return (node != null) ? DomBinding.getOrAttach(node, this.getContext()).getMember() : null;
	}

	private PropertyValue getEventPhase(Event evt) {
		return this.toValue(TypeHelper.box(Integer.valueOf(evt.getEventPhase())));
	}

	private PropertyValue getTarget(Event evt) {
		// The target follows the same rule as currentTarget: a non-DOMObject target yields null.
		DOMObject node = TypeHelper.tryCast(evt.getTarget(), DOMObject.class);
		return (node != null) ? DomBinding.getOrAttach(node, this.getContext()).getMember() : null;
	}

	private PropertyValue getTimeStamp(Event evt) {
		// The timestamp is boxed as a Long and the phase as an Integer, so each keeps its own
		// numeric width before conversion.
		return this.toValue(TypeHelper.box(Long.valueOf(evt.getTimeStamp())));
	}

	private PropertyValue getType(Event evt) {
		// The type string goes straight to toValue with no boxing step.
		return this.toValue((Object) evt.getType());
	}

	private PropertyValue getDefaultPrevented(Event evt) {
		return this.toValue(TypeHelper.box(Boolean.valueOf(evt.getDefaultPrevented())));
	}

	private PropertyValue isTrusted(Event evt) {
		return this.toValue(TypeHelper.box(Boolean.valueOf(evt.isTrusted())));
	}

	@Override
	protected PropertyValue construct(PropertyValue[] arguments) {
		Event evt;
		// Any argument count other than zero takes the default branch, which reads only
		// arguments[0] and casts its native value to String. For example, two arguments ("click",
		// x) build an Event of type "click" and ignore x.
		switch (arguments.length) {
		default:
			evt = new Event((String) arguments[0].toNative());
			break;
		case 0:
			// With no arguments, the event is created by the active document, which must be
			// present in the context.
			evt = this.getContext().getActiveDocument().createEvent("EVENT");
			break;
		}

		// The new event is wrapped the same way as target, so if it is not a DOMObject the
		// constructor returns null.
		DOMObject node = TypeHelper.tryCast(evt, DOMObject.class);
		return (node != null) ? DomBinding.getOrAttach(node, this.getContext()).getMember() : null;
	}

	private void callInitEvent(Event evt, PropertyValue[] arguments) {
		// Reads three positional arguments, so it needs at least three. The first is cast to
		// String, and the second and third are converted to boolean by ValueConverter and then
		// unboxed, so a null result from the cast would fail on booleanValue.
		evt.initEvent((String) arguments[0].toNative(),
				TypeHelper.cast(ValueConverter.convert(arguments[1].toNative(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue(),
				TypeHelper.cast(ValueConverter.convert(arguments[2].toNative(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
	}

	private void callPreventDefault(Event evt, PropertyValue[] arguments) {
		evt.preventDefault();
	}

	private void callStopPropagation(Event evt, PropertyValue[] arguments) {
		evt.stopPropagation();
	}

	private void callStopImmediatePropagation(Event evt, PropertyValue[] arguments) {
		evt.stopImmediatePropagation();
	}
}
