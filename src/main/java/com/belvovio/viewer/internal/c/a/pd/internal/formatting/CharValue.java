/*
 * Abstract holder for one char value behind the Enumerator interface. Subclasses supply the char
 * and whether it is empty, and getValue returns it boxed. Here reset is unsupported and setValue
 * does nothing. Cloning copies the fields through Object.clone.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Enumerator;

public abstract class CharValue implements Enumerator, DeepCloneable, Cloneable {

	public abstract boolean isEmpty();

	public abstract char getCharValue();

	public Character getBoxedValue() {
		return Character.valueOf(getCharValue());
	}

	public void reset() {
		throw new NotSupportedException3();
	}

	public void setValue(char arg) {
	}

	@Override
	public Object getValue() {
		return getBoxedValue();
	}

	@Override
	public Object deepClone() {
		return clone();
	}

	@Override
	protected Object clone() {
		try {
			// This cannot throw, because the class implements Cloneable. The catch only rewraps
			// the checked exception so the method needs no throws clause.
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
