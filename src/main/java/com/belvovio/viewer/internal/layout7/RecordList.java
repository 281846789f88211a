/*
 * Shows the integer values of a field's switches whose text is \* and that have details. Nothing
 * is cached: counting, lookup and contains all walk the source's switches again, so contains is
 * quadratic. Changes are written back through updateSwitch.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.EnumeratorAdapter;
import com.belvovio.viewer.internal.layout7.internal.IntList;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

public class RecordList implements Iterable<Integer> {
	private FieldArguments source;

	RecordList(FieldArguments source1) {
		source = source1;
	}

	public void addAt(int index) throws Exception {
		// Writes the value's switch text at position getCount(), after the existing matches.
		source.updateSwitch("\\*", WheelFill.toSwitchText(index), getCount());
	}

	public void remove(int item) throws Exception {
		IntList indexes = new IntList();
		for (int i = 0; i < getCount(); i++) {
			if (get(i) == item) {
				indexes.add(i);
			}
		}

		// Removing from the highest index down keeps the lower collected indexes pointing at the
		// same switches.
		for (int i = indexes.getCount() - 1; i >= 0; i--) {
			removeAt(indexes.get(i));
		}
	}

	public void removeAt(int index) throws Exception {
		source.updateSwitch("\\*", null, index);
	}

	public int getCount() {
		int count = 0;
		for (int value : this) {
			count++;
		}
		return count;
	}

	public int get(int index) {
		int elementIndex = 0;
		for (SwitchArg field : source.getSwitches()) {
			if (matches(field)) {
				if (elementIndex == index) {
					ContentRange fieldDetails = field.getDetails();
					return WheelFill.parseSwitchText(fieldDetails.getText(true));
				}

				elementIndex++;
			}
		}
		// An index past the last match gives 0, not an exception.
		return 0;
	}

	final boolean contains(int item) {
		for (int i = 0; i < getCount(); i++) {
			if (get(i) == item) {
				return true;
			}
		}
		return false;
	}

	final void setPresent(int value, boolean isPresent) throws Exception {
		// Nothing changes when the value is already present or absent as requested.
		if (contains(value) == isPresent) {
			return;
		}

		if (isPresent) {
			addAt(value);
		} else {
			remove(value);
		}
	}

	@Override
	public Iterator<Integer> iterator() {
		return new MatchingIterator(source.getSwitches().iterator());
	}

	private static boolean matches(SwitchArg field) {
		if (StringUtils.areEqual(field.getText(), "\\*")) {
			if (field.hasDetails()) {
				return true;
			}
		}
		return false;
	}

	final int firstValid() {
		for (int value : this) {
			if (WheelFill.isValidValue(value)) {
				return value;
			}
		}

		// If no value passes WheelFill.isValidValue, the result is 0.
		return 0;
	}

	static final class MatchingIterator implements Iterator {
		public MatchingIterator(Iterator<SwitchArg> iterator) {
			source = new EnumeratorAdapter<SwitchArg>(iterator);
		}

		private EnumeratorAdapter<SwitchArg> source;

		@Override
		public final boolean hasNext() {
			// hasNext advances the underlying iterator to the next match, so it must be called
			// exactly once before each next; a second call skips an element.
			while (source.moveNext()) {
				SwitchArg field = source.getCurrent();
				if (matches(field)) {
					return true;
				}
			}
			return false;
		}

		private Integer currentValue() {
			try {
				SwitchArg field = source.getCurrent();
				ContentRange fieldDetails = field.getDetails();
				return WheelFill.parseSwitchText(fieldDetails.getText(true));
			} catch (Exception e) {
				// Checked exceptions from reading the details are wrapped so that next can keep
				// the Iterator signature.
				throw new RuntimeException(e);
			}

		}

		@Override
		public final void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public final Object next() {
			return currentValue();
		}
	}
}
