package com.belvovio.viewer.internal.c.a.s.c.stylesheet;

import com.belvovio.viewer.internal.core.api.system.modules.navigation.Navigator;
import com.belvovio.viewer.internal.core.api.system.platform.runtime.xml.AbstractTextWalker;
import com.belvovio.viewer.internal.core.api.system.platform.runtime.xml.ContextBase;

/**
 * Base for contexts that resolve functions and property bindings by namespace URI and local name.
 */
public abstract class StyleContext extends ContextBase {

	/**
	 * Gives ContextBase a new AbstractTextWalker for each instance.
	 */
	protected StyleContext() {
		super(new AbstractTextWalker());
	}

	/**
	 * Resolves a function by namespace URI and local name.
	 * @param uri Function namespace
	 * @param name Function local name
	 * @param counts Integer array.
	 * @return The resolved function
	 */
	public abstract StyleFunction resolveFunction(String uri, String name, int[] counts);

	/**
	 * Subclasses report whether they handle the given stylesheet navigator.
	 */
	public abstract boolean accepts(Navigator styleSheet);

	/**
	 * Calls ContextBase's no-argument constructor, so no AbstractTextWalker is created. The flag
	 * is ignored.
	 */
	public StyleContext(boolean x) {
	}

	/**
	 * Finds a property binding by namespace and name.
	 * @param ns The namespace URI
	 * @param id The name of the property
	 * @return A binding instance.
	 */
	public abstract PropertyBinding findProperty(String ns, String id);

	public abstract boolean isReady();

}
