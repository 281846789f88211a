/*
 * A matcher state for a group of particles bounded by the field's minimum and maximum occurrences.
 * advance looks up each particle's state in the shared context and tries it against the element.
 * The first match raises the depth and, by position against maxOccurs, rejects the element, ends
 * with the particle's state, or continues with the particle's state combined with this group. When
 * nothing matches, advance caches a nullability result that isNullable returns until isFinal
 * clears it.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DecimalValue;

class ListFormat extends ShapeWrapper {
	/**
	 * Supplies the particle list and the minOccurs and maxOccurs bounds checked on every step.
	 */
	DateStampField field;
	/**
	 * Together with done, this caches the nullability that advance computed when no particle
	 * matched.
	 */
	private boolean matched;
	private boolean done;

	public ListFormat(DateStampField f, StrokeStyleRef context) {
		super(context);
		field = f;
	}

	@Override
	public ShapeWrapper advance(String name, String ns) {
		// Clear the cache so this step recomputes nullability.
		done = false;
		boolean decision = true;
		for (int i = 0; i < field.getParticles().size(); i++) {
			LookupSubtableList node = (LookupSubtableList) field.getParticles().elementAt(i);
			ShapeWrapper cursor = getContext().lookup(node);

			ShapeWrapper matched = cursor.advance(name, ns);
			// The first particle that matches wins, and the remaining particles are not tried.
			if (matched != ShapeWrapper.noMatch()) {
				setDepth(getDepth() + 1);
				// Example: with maxOccurs 3, a position of 3 returns the matched state alone,
				// while a position of 2 returns it combined with this group.
				if (DecimalValue.greaterThan(DecimalValue.ofInt32(getPosition()), field.getMaxOccurs()))
					return noMatch();
				if (DecimalValue.isEqual(DecimalValue.ofInt32(getPosition()), field.getMaxOccurs()))
					return matched;
				return getContext().combine(matched, this);
			}

			if (!done)
				decision = decision & cursor.isNullable();
		}

		// Cache nullability for isNullable() until the next step.
		if (!done) {
			// The group counts as nullable if all particles are nullable or minOccurs is already
			// reached by the position.
			matched = decision;
			if (!matched)
				matched = DecimalValue.lessThanOrEqual(field.getMinOccurs(), DecimalValue.ofInt32(getPosition()));
			done = true;
		}
		return noMatch();
	}

	@Override
	public boolean isFinal() {
		// Clearing the cache forces the next isNullable call to recompute instead of reusing
		// advance's result.
		done = false;
		// Example: with minOccurs 3 and position 1, 3 > 2 gives false. With position 3, the next
		// check gives true.
		if (DecimalValue.greaterThan(field.getMinOccurs(), DecimalValue.ofInt32(getPosition() + 1)))
			return false;
		if (DecimalValue.lessThanOrEqual(field.getMinOccurs(), DecimalValue.ofInt32(getPosition())))
			return true;

		// Otherwise the result is final if any single particle is nullable.
		for (int i = 0; i < field.getParticles().size(); i++) {
			LookupSubtableList node = (LookupSubtableList) field.getParticles().elementAt(i);
			if (getContext().lookup(node).isNullable())
				return true;
		}
		return false;
	}

	@Override
	boolean isNullable() {
		if (done)
			return matched;
		// A position beyond maxOccurs can never be nullable.
		if (DecimalValue.lessThan(field.getMaxOccurs(), DecimalValue.ofInt32(getPosition())))
			return false;
		if (DecimalValue.greaterThan(field.getMinOccurs(), DecimalValue.ofInt32(getPosition() + 1)))
			return false;

		// Runs once for each position from the current one up to minOccurs. Each pass needs at
		// least one nullable particle.
		for (int i = getPosition(); DecimalValue.lessThan(DecimalValue.ofInt32(i), field.getMinOccurs()); i++) {
			boolean i2 = false;
			for (int d = 0; d < field.getParticles().size(); d++) {
				LookupSubtableList node = (LookupSubtableList) field.getParticles().elementAt(d);
				if (getContext().lookup(node).isNullable()) {
					i2 = true;
					break;
				}
			}
			if (!i2)
				return false;
		}
		return true;
	}
}
