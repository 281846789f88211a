/*
 * A formula function that changes the case of its first argument's text according to a numeric
 * mode in its second: 0 leaves it, 1 uppercases invariantly, 2 lowercases and 3 capitalizes each
 * word. A null or negative mode, or one above 3, raises a FormulaException.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.lang.StringHelper;

class TextCaseFunction extends ValueToken {
	public TextCaseFunction() {
		super(StringDecoder.decode(new byte[] {}));
	}

	@Override
	public FormulaValue copyValue() {
		return new TextCaseFunction();
	}

	@Override
	public Object resolveValue(Object state) {
		String text = new FormulaEvaluator(getChildren().getItem(0).getExpression()).evaluate(state).toString();
		Double mode = (Double) new FormulaEvaluator(getChildren().getItem(1).getExpression()).evaluate(state);
		if ((mode == null ? true : false) || mode.doubleValue() < 0.0) {
			throw new FormulaException(getName());
		}

		// intValue truncates, so a mode of 1.7 acts as 1.
		switch (mode.intValue()) {
		case 0:
			break;
		case 1:
			text = StringHelper.toUpperInvariant(text);
			break;
		case 2:
			text = StringHelper.toLower(text);
			break;
		case 3:
			text = toProperCase(text);
			break;
		default:
			throw new FormulaException(getName());
		}

		return text;
	}

	@Override
	protected int count() {
		return 3;
	}

	@Override
	public int minCount() {
		return 2;
	}

	/**
	 * Splits the text on the decoded separator and skips empty parts. Each word is lowercased with
	 * its first letter title-cased, so "hELLO" becomes "Hello". The words are joined by single
	 * spaces and the trailing space is trimmed.
	 */
	private String toProperCase(String text) {
		String[] parts = text.split(StringDecoder.decode(new byte[] {}));
		StringBuilder builder = new StringBuilder();
        String[] words = parts;
		for (String word : words) {
			if (word.isEmpty()) {
				continue;
			}
			String lower = word.toLowerCase();
			builder.append(Character.toTitleCase(lower.charAt(0)));
			builder.append(lower.substring(1));
			builder.append(' ');
		}
		return builder.toString().trim();
	}
}
