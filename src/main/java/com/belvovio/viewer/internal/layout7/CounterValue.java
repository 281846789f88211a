/*
 * Wraps a list property's items as comparable values, substituting a numeric cell for missing
 * entries, and reads items counting back from the end.
 */
package com.belvovio.viewer.internal.layout7;

final class CounterValue extends ListProperty {
	CounterValue(int name) {
		super(name, 3);
	}

	@Override
	final ComparableValue getItemAt(int index) {
		// An index outside the list, or one holding null, yields a numeric cell spanning the start
		// index to the next one instead of a string value.
		if (index < 0 || index >= getItems().size() || getItems().get(index) == null) {
			return new NumericCell(getStartIndex(), getStartIndex() + 1);
		} else {
			return new IndexedStringValue(getStartIndex(), (String) getItems().get(index));
		}
	}

	final String getItemFromEnd(int i) {
		if (i < getItems().size()) {
			// Counts from the end: with three items, i = 0 returns the last item and i = 2 the
			// first.
			return (String) getItems().get(getItems().size() - i - 1);
		} else {
			return null;
		}
	}

	@Override
	final double getValue() {
		return getStartIndex() + 1;
	}
}
