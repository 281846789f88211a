/*
 * Parses the values of a font-family declaration. render counts how many values from a start
 * position form an acceptable run and passes that slice to the base class's evaluateNode.
 * toOperand regroups a whole value list, joining each run of type-0 values into one
 * space-separated name. Both walk the values with a state machine keyed on the previous value's
 * type, starting as if a type-7 value came first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.refs.Cursor;

final class FontFamilyProperty extends OperatorBase
{
	FontFamilyProperty() {
		super("font-family", true, null);
	}

	@Override
	final CssDeclaration render(final CssValueList list, final int start, final boolean important, final boolean isContext, final Cursor cursor) {
		boolean stopped = false;
		boolean invalid = false;
		int type = 7;
		cursor.setCount(0);
		// Counts the values from start on that belong to this declaration; type holds the previous value's type.
		for (int n = start; n < list.size() && !stopped && !invalid; ++n) {
			final CssValue value = list.get(n);
			switch (type) {
				case 7: {
					if (value.getType() == 1 || value.getType() == 0) {
						cursor.setCount(cursor.getCount() + 1);
						break;
					}
					invalid = true;
					break;
				}
				case 0: {
					if (value.getType() == 0 || value.getType() == 7) {
						cursor.setCount(cursor.getCount() + 1);
						break;
					}
					stopped = true;
					break;
				}
				case 1: {
					if (value.getType() == 7) {
						cursor.setCount(cursor.getCount() + 1);
						break;
					}
					stopped = true;
					break;
				}
			}
			type = value.getType();
		}
		// type is also updated for the value that stopped the loop, so only a run ending on a
		// type-7 value is refused here; e.g. types 0, 7, 0, 1 give a count of 3, while 0, 7 alone
		// returns null.
		if (cursor.getCount() == 0 || invalid || type == 7) {
			cursor.setCount(0);
			return null;
		}
		return this.evaluateNode(list.slice(start, cursor.getCount()), important, isContext);
	}

	@Override
	protected final CssValueContainer toOperand(final CssValueList list, final boolean important) {
		final CssValueList list2 = new CssValueList();
		boolean valid = true;
		int previousType = 7;
		String text = "";
		for (int i = 0; i < list.size() && valid; ++i) {
			final CssValue value = list.get(i);
			switch (previousType) {
				case 0: {
					if (value.getType() == 0) {
						if (!StringUtil.areEqual(text, "")) {
							text = StringUtil.concat(text, " ");
						}
						text = StringUtil.concat(text, ((StringValue)value).getText());
						break;
					}
					// A type-7 value closes the pending name: a name without spaces becomes a
					// StringValue and one with spaces a CssQuotedValue, while the type-7 value
					// itself is not copied.
					if (value.getType() == 7) {
						StringUtil.areEqual(text, "");
						if (!text.contains(" ")) {
							list2.add(new StringValue(text));
						}
						else {
							list2.add(new CssQuotedValue(text));
						}
						text = "";
						break;
					}
					valid = false;
					break;
				}
				case 1: {
					valid = (value.getType() == 7);
					break;
				}
				case 7: {
					if (value.getType() == 1) {
						list2.add(value);
						break;
					}
					if (value.getType() == 0) {
						text = ((StringValue)value).getText();
						break;
					}
					valid = false;
					break;
				}
				default: {
					break;
				}
			}
			previousType = value.getType();
		}
		// A name still pending at the end goes in through CssValue.fromText; e.g. "Times", "New",
		// a type-7 value, then "serif" yield a quoted "Times New" followed by "serif".
		if (valid && !StringUtil.areEqual(text, "")) {
			list2.add(CssValue.fromText(text));
		}
		if (valid) {
			return new ValueList(list2);
		}
		return null;
	}
}
