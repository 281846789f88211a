/*
 * Installs global functions and accessor properties on the runtime, all answered by one
 * overridable invoke. initialize simply runs build, where subclasses call defineMethod and
 * defineProperty. The default invoke returns undefined, so a member that no subclass handles
 * yields undefined.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsbinding;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.AccessorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class PropertyDefinerBase extends ScriptModule {
	@Override
	public void initialize() {
		build();
	}

	/**
	 * Each inner handler's name parameter shadows the outer name, so invoke receives the name the
	 * runtime passes at call time.
	 */
	protected void defineMethod(final String name) {
		getRuntime().defineGlobal(name, new DelegateFunction(getRuntime(), name,
				getRuntime(), new CallHandler() {

					@Override
					public JsValue invoke(String name, JsValue thisValue,
							JsValue[] arguments) {
						return PropertyDefinerBase.this.invoke(name, thisValue,
								arguments);
					}
				}), 7);
	}

	// bit 1 of flags adds a getter, bit 2 a setter
	protected void defineProperty(final String name, int flags) {
		AccessorProperty property = new AccessorProperty(getRuntime(), getRuntime(), name);
		// With flags 3 both accessors are created, named for example get_width and set_width for
		// width; with 0 the property is still defined but has neither.
		if ((flags & 0x01) == 0x01) {
			property.setGetter(new DelegateFunction(getRuntime(), StringHelper.concat(
					new String[] { "get_", name }), getRuntime(),
					new CallHandler() {

						@Override
						public JsValue invoke(String name, JsValue thisValue,
								JsValue[] arguments) {
							return PropertyDefinerBase.this.invoke(name,
									thisValue, arguments);
						}
					}, name));
		}
		if ((flags & 0x02) == 0x02) {
			property.setSetter(new DelegateFunction(getRuntime(), StringHelper.concat(new String[] {
					"set_", name }), getRuntime(), new CallHandler() {

				@Override
				public JsValue invoke(String name, JsValue thisValue,
						JsValue[] arguments) {
					return PropertyDefinerBase.this.invoke(name, thisValue,
							arguments);
				}
			}, name));
		}
		getRuntime().defineAccessor(property);
	}

	protected JsValue invoke(String name, JsValue thisValue,
			JsValue[] arguments) {
		return undefinedValue();
	}
}
