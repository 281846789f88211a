package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLBRElement;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

/**
 * Bindings for HTMLBRElement objects.
 */
public class HTMLBRElementBinding
		extends ElementBinding2<HTMLBRElement> {
	/**
	 * Initializes new object with the specified context.
	 *
	 * @param context
	 *            The browsing context the object is bound to.
	 */
	public HTMLBRElementBinding(BrowsingContext context) {
		super(context);
	}

	/**
	 * @return The name of the type in the script environment.
	 */
	@Override
	public String getTypeName() {
		return "HTMLBRElement";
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
		// Supplying both a getter and a setter makes clear readable and writable from script.
		functions.registerUnary("clear", 3, new AsyncFunc1<HTMLBRElement, PropertyValue>() {
			@Override
			public PropertyValue invoke(HTMLBRElement arg1) {
				return getClear(arg1);
			}
		}, new AsyncAction2<HTMLBRElement, PropertyValue>() {
			@Override
			public void invoke(HTMLBRElement arg1, PropertyValue arg2) {
				setClear(arg1, arg2);
			}
		});
	}

	private PropertyValue getClear(HTMLBRElement br) {
		// The Object cast selects the toValue(Object) overload for the string.
		return this.toValue((Object) br.getClear());
	}

	private void setClear(HTMLBRElement br, PropertyValue value) {
		// The raw script value is converted to String rather than cast, so numbers or other script
		// values are accepted and turned into text.
		br.setClear((String) ValueConverter.convert(value.getRawValue(), TypeHelper.typeOf(String.class)));
	}
}
