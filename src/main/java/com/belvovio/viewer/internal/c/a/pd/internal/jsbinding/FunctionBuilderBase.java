/*
 * Exposes a module as a script function whose calls and constructions land in the overridable
 * invoke and construct. initialize creates and attaches the function object, links an optional
 * parent prototype, and runs build so subclasses can add members through the declare helpers. It
 * publishes the object as a global only when isStatic is true. wrapValue and createNull make
 * objects from it and pass each one to registerValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsbinding;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.ObjectProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsArrayLike;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsRealm;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

public abstract class FunctionBuilderBase extends ScriptModule {
	/**
	 * Null until initialize runs, so the declare helpers, wrapValue and createNull only work after
	 * that point.
	 */
	private PropertyObject functionBuilder;

	public abstract RuntimeType getReturnType();

	public boolean isStatic() {
		return false;
	}

	protected RuntimeType getParentType() {
		return null;
	}

	@Override
	public void initialize() {
		functionBuilder = new PropertyObject(getRuntime(), getName(),
				new CallHandler() {
					@Override
					public JsValue invoke(String name, JsValue thisValue,
							JsValue[] arguments) {
						return FunctionBuilderBase.this.invoke(name, thisValue,
								arguments);
					}
				}, new ConstructHandler() {
					@Override
					public JsValue construct(JsValue[] arguments) {
						return FunctionBuilderBase.this.construct(arguments);
					}
				});
		functionBuilder.onAttach((JsRealm) getRuntime());
		if (getParentType() != null) {
			// The prototype is whatever object the parent type's module returns from createNull,
			// cast to JsArrayLike.
			functionBuilder.setPrototype((JsArrayLike) getModule(getParentType()).createNull());
		}
		build();
		if (isStatic()) {
			getRuntime().setGlobal(getName(), functionBuilder);
		}
	}

	protected void declareLocal(String name) {
		functionBuilder.defineMethod(name);
	}

	protected void declareParameters(String name, int length) {
		functionBuilder.defineProperty(name, length);
	}

	protected void declareVariable(String name, JsValue value) {
		functionBuilder.setProperty(name, value);
	}

	protected void assignField(JsValue thisValue, String key, JsValue value) {
		// Throws ClassCastException when thisValue is not a JsArrayLike.
		JsArrayLike op = (JsArrayLike) thisValue;
		op.addProperty(new ObjectProperty(op, key, value));
	}

	protected JsValue invoke(String name, JsValue thisValue,
			JsValue[] arguments) {
		return undefinedValue();
	}

	protected JsValue construct(JsValue[] arguments) {
		return createNull();
	}

	public JsValue wrapValue(Object value) {
		JsValue jsProperty = functionBuilder.wrapObject(value);
		registerValue(jsProperty);
		return jsProperty;
	}

	public JsValue createNull() {
		JsValue jsProperty = functionBuilder.createEmptyObject();
		registerValue(jsProperty);
		return jsProperty;
	}

	/**
	 * No-op hook; every object from wrapValue and createNull passes through it.
	 */
	protected void registerValue(JsValue value) {
	}
}
