/*
 * Form element whose only child name is subform; it reports itself as locked, and its deepClone
 * returns null.
 */
package com.belvovio.viewer.internal.pdf;

class FormElement extends ElementContainer {
	@Override
	ContentElement2 newElement() {
		return new FormElement();
	}

	@Override
	public Object deepClone() {
		return null;
	}

	@Override
	public boolean isLocked() { return true; }
	@Override
	String getElementName() {
		return "form";
	}

	@Override
	String[] getChildNames() {
		return new String[] { "subform" };
	}
}
