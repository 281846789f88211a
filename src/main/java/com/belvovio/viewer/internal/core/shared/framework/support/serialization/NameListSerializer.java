/*
 * Parses a value into a list of names. It uses the inherited tokenize and checks each token with
 * NameValidator. parse returns the raw String array, while convert wraps the same array in a
 * StringArrayValue.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;

class NameListSerializer extends Buffer2 {
	@Override
	public int getRank() {
		return 5;
	}

	@Override
	public int getKind() {
		return 1;
	}

	@Override
	public Object parse(String value, IndexField field, AbstractTextWalker d) {
		return splitNames(value, field);
	}

	@Override
	CloneableBase convert(String value, IndexField field, AbstractTextWalker d) {
		return new StringArrayValue(splitNames(value, field));
	}

	private String[] splitNames(String value, IndexField field) {
		String[] names = tokenize(value, field);
		for (int i = 0; i < names.length; i++) {
			// One invalid token rejects the whole list with ArgumentException2. An empty token
			// array passes with no check.
			if (!NameValidator.isValidName(names[i]))
				throw new ArgumentException2("Invalid entitiy name.");
		}
		return names;
	}
}
