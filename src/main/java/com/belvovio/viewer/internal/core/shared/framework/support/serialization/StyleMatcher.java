/*
 * Matches an element by local name and namespace against a node's qualified name or its
 * substitutes. It counts repetitions against the node's occurrence bounds. A match goes through
 * select, which raises the depth and records the chosen node in the shared context. It then
 * rejects, moves to the context's state for an empty particle list, or stays on this matcher, by
 * position against maxOccurs.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DecimalValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class StyleMatcher extends ShapeWrapper implements Cloneable {
	StyleEntry node;

	public StyleMatcher(StyleEntry n, StrokeStyleRef context) {
		super(context);
		node = n;
	}

	private String getFamily() {
		return node.getQualifiedName().getName();
	}

	private String getStyle() {
		return node.getQualifiedName().getNamespace();
	}

	@Override
	public ShapeWrapper advance(String name, String ns) {
		// The node itself matches only when both the name and the namespace are equal and the node
		// is not abstract.
		if (Strings.areEqual(getFamily(), name) && Strings.areEqual(getStyle(), ns)) {
			if (!node.isAbstract())
				return select(node);
		}

		// Substitutes are tried in list order, and the first one with the same name and namespace
		// is selected, even when the node is abstract.
		for (int i = 0; i < node.getSubstitutes().size(); i++) {
			StyleEntry some = (StyleEntry) node.getSubstitutes().get_Item(i);
			if (Strings.areEqual(some.getQualifiedName().getName(), name) && Strings.areEqual(some.getQualifiedName().getNamespace(), ns)) {
				return select(some);
			}
		}

		return noMatch();
	}

	private ShapeWrapper select(StyleEntry next) {
		setDepth(getDepth() + 1);
		getContext().node = next;
		// Example: with maxOccurs 2, position 2 moves to the empty-list state, position 1 stays on
		// this matcher, and position 3 is rejected.
		if (DecimalValue.greaterThan(DecimalValue.ofInt32(getPosition()), node.getMaxOccurs()))
			return noMatch();
		if (DecimalValue.isEqual(DecimalValue.ofInt32(getPosition()), node.getMaxOccurs()))
			return getContext().lookup(LookupSubtableList.empty());
		else
			return this;
	}

	@Override
	public boolean isFinal() {
		return isNullable();
	}

	@Override
	boolean isNullable() {
		// Example: with minOccurs 1 and maxOccurs 2, position 0 is not nullable, while positions 1
		// and 2 are.
		return DecimalValue.lessThanOrEqual(node.getMinOccurs(), DecimalValue.ofInt32(getPosition()))
				&& DecimalValue.greaterThanOrEqual(node.getMaxOccurs(), DecimalValue.ofInt32(getPosition()));
	}
}
