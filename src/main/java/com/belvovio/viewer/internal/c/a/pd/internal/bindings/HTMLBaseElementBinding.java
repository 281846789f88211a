package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

/**
 * Bindings for HTMLBaseElement objects.
 */
public class HTMLBaseElementBinding
		extends ElementBinding2<HTMLBaseElement> {
	/**
	 * Initializes new object with the specified context.
	 *
	 * @param context
	 *            The browsing context the object is bound to.
	 */
	public HTMLBaseElementBinding(BrowsingContext context) {
		super(context);
	}

	/**
	 * @return The name of the type in the script environment.
	 */
	@Override
	public String getTypeName() {
		return "HTMLBaseElement";
	}

	/**
	 * @return The name of the parent type in the script environment.
	 */
	@Override
	public String getParentTypeName() {
		return "HTMLElement";
	}

	/**
	 * Initializes the prototype by the members of the type.
	 *
	 * @param  functions
	 *            The registry the members are added to.
	 */
	@Override
	protected void defineMembers(FunctionRegistry functions) {
		// Both a getter and a setter are supplied, so script can read and write href. The Event
		// members pass null here and stay read-only.
		functions.registerUnary("href", 3, new AsyncFunc1<HTMLBaseElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(HTMLBaseElement arg1) {
				return getHref(arg1);
			}
		}, new AsyncAction2<HTMLBaseElement, PropertyValue>() {
			@Override
			public void invoke(HTMLBaseElement arg1, PropertyValue arg2) {
				setHref(arg1, arg2);
			}
		});
		// Registered like href with both accessors, so target is writable from script.
		functions.registerUnary("target", 3, new AsyncFunc1<HTMLBaseElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(HTMLBaseElement arg1) {
				return getTarget(arg1);
			}
		}, new AsyncAction2<HTMLBaseElement, PropertyValue>() {
			@Override
			public void invoke(HTMLBaseElement arg1, PropertyValue arg2) {
				setTarget(arg1, arg2);
			}
		});
	}

	private PropertyValue getHref(HTMLBaseElement base) {
		// The Object cast selects the toValue(Object) overload for the string.
		return this.toValue((Object) base.getHref());
	}

	private void setHref(HTMLBaseElement base, PropertyValue value) {
		// The raw script value goes through ValueConverter instead of a plain cast, so a value
		// that is not a string is converted before assignment.
		base.setHref((String) ValueConverter.convert(value.getRawValue(), TypeHelper.typeOf(String.class)));
	}

	private PropertyValue getTarget(HTMLBaseElement base) {
		return this.toValue((Object) base.getTarget());
	}

	private void setTarget(HTMLBaseElement base, PropertyValue value) {
		// Converted the same way as href, so target always receives a String.
		base.setTarget((String) ValueConverter.convert(value.getRawValue(), TypeHelper.typeOf(String.class)));
	}
}
