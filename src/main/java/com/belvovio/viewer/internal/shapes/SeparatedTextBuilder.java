/*
 * Joins evaluated values into one string with the separator after each piece, then exposes the
 * joined text as a CellKey without the final separator. layoutWith adds one piece per call, and
 * layoutWithIndex adds the same piece count times. A missing or empty value adds a bare separator,
 * or returns ResultCodes.SKIP when allowEmpty and the caller's flag are both true.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.StringBuilderUtils;

class SeparatedTextBuilder implements ColumnLayout {
	private final boolean allowEmpty;
	private final String separator;
	private final StringBuilder buffer;
	private String text;

	SeparatedTextBuilder(boolean _allowEmpty, String _separator) {
		this.allowEmpty = _allowEmpty;
		this.separator = _separator;
		this.buffer = new StringBuilder();
	}

	@Override
	public Expression getPrototype() {
		// The text is computed once and cached, so pieces added after the first call do not appear
		// in it.
		if (this.text == null) {
			// drop the trailing separator
			if (this.buffer.length() >= this.separator.length()) {
				// With separator ", " and pieces a and b, the buffer holds "a, b, " and the text
				// becomes "a, b".
				this.text = this.buffer.substring(0, 0 + (this.buffer.length() - this.separator.length()));
			} else {
				// Since every piece appends a separator, only an empty buffer can be shorter than
				// a non-empty separator.
				this.text = StringBuilderUtils.textOf(this.buffer);
			}
		}

		return new CellKey(this.text);
	}

	@Override
	public boolean canApply(Expression prototype, boolean ignoreCase) {
		return this.allowEmpty && ignoreCase && prototype.isBlank();
	}

	@Override
	public Expression layoutWith(Expression prototype, FormulaEvaluator _ctx, boolean allowFallback) {
		if (prototype != null) {
			prototype = prototype.evaluate(_ctx);
			if (prototype != null) {
				// Errors are returned unchanged and leave the buffer untouched.
				if (prototype.isError()) {
					return prototype;
				}

				CellKey result = prototype.asCell(_ctx);
				// Only non-empty cell values count as pieces here, whereas layoutWithIndex also
				// accepts empty ones.
				if (result != null && !result.isEmpty()) {
					this.buffer.append(result.getValue());
					this.buffer.append(this.separator);
					return null;
				}
			}
		}

		// A missing or empty value skips when both flags are set; otherwise it leaves an empty
		// piece.
		if (this.allowEmpty && allowFallback) {
			return ResultCodes.SKIP;
		} else {
			this.buffer.append(this.separator);
			return null;
		}
	}

	@Override
	public Expression layoutWithIndex(Expression prototype, FormulaEvaluator _ctx, boolean ignoreCase, int count) {
		if (prototype != null) {
			prototype = prototype.evaluate(_ctx);
			if (prototype != null) {
				CellKey result = prototype.asCell(_ctx);
				if (result != null) {
					// A count of zero or less appends nothing but still returns null.
					for (int i = 0; i < count; ++i) {
						this.buffer.append(result.getValue());
						this.buffer.append(this.separator);
					}

					return null;
				}
			}
		}

		if (this.allowEmpty && ignoreCase) {
			return ResultCodes.SKIP;
		} else {
			for (int i = 0; i < count; ++i) {
				this.buffer.append(this.separator);
			}

			return null;
		}
	}
}
