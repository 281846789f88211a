/*
 * Holds an angle-related CSS value and turns parsed input into it. An AngleValue carries a code in
 * ordinal, plus either a length unit or a float amount depending on which constructor built it.
 * AngleConverter picks the form by its code: codes 315, 318 and 319 read the text in source, which
 * must be set before convert, and turn it into degrees; every other code takes the length of the
 * incoming value. The numeric accessors inherited from BaseValue all throw NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutNodeInterface;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class AngleValue extends BaseValue {
	private int ordinal;
	private LengthValue unit;
	private float amount;

	public int getOrdinal() {
		return this.ordinal;
	}

	public void setOrdinal(int value) {
		this.ordinal = value;
	}

	public LengthValue getUnit() {
		return this.unit;
	}

	public void setUnit(LengthValue value) {
		this.unit = value;
	}

	public float getAmount() {
		return this.amount;
	}

	public void setAmount(float value) {
		this.amount = value;
	}

	/**
	 * Leaves amount at 0; the angle is held as a length in unit instead.
	 */
	public AngleValue(LengthValue lengthUnit, int ordinal) {
		this.setOrdinal(ordinal);
		this.setUnit(lengthUnit);
	}

	/**
	 * Leaves unit null; this is the degree form built from parsed text.
	 */
	public AngleValue(float amount, int ordinal) {
		this.setOrdinal(ordinal);
		this.setAmount(amount);
	}

	@Override
	public double toDouble() {
		throw new NotSupportedException4();
	}

	@Override
	public double toDouble(LayoutNodeInterface provider) {
		throw new NotSupportedException4();
	}

	@Override
	public boolean isNumeric() {
		throw new NotSupportedException4();
	}

	@Override
	public int toInt() {
		throw new NotSupportedException4();
	}

	@Override
	public int toInt(LayoutNodeInterface provider) {
		throw new NotSupportedException4();
	}

	public static class AngleConverter extends ValueConverter {
		private String source;
		private final int code;

		public String getSource() {
			return this.source;
		}

		public void setSource(String value) {
			this.source = value;
		}

		public AngleConverter(int code) {
			super(code);
			this.code = code;
		}

		@Override
		public CssValue convert(CssValue baseValue, ParseContext context, BorderStyle style) {
			switch (this.code) {
			case 315:
			case 318:
			case 319: {
				// Reads the stored source text rather than baseValue, e.g. source "1.5rad" gives
				// about 85.94 degrees.
				float degrees = this.toDegrees(this.getSource());
				return new AngleValue(degrees, this.code);
			}
			default: {
				// CssValue.toLength returns null unless a subclass overrides it, so this can
				// produce an AngleValue with a null unit.
				return new AngleValue(baseValue.toLength(), this.code);
			}
			}
		}

		// Parses the number before a "deg", "rad" or "grad" suffix and returns it in degrees.
		private float toDegrees(String source) {
			float ret = 0.0f;
			int pos = StringHelper.indexOf(source, "deg", (short) 5);
			if (pos != -1) {
				String section = StringHelper.substring(source, 0, pos);
				float[] parsed = {0.0f};
				ret = FloatHelper.tryParse(section, parsed) ? parsed[0] : 0.0f;
			} else {
				// "grad" is tested before "rad" because "grad" contains "rad"; without this check,
				// "100grad" would match "rad" and split the text at the wrong place.
				pos = StringHelper.indexOf(source, "grad", (short) 5) != -1 ? -1 : StringHelper.indexOf(source, "rad", (short) 5);
				if (pos != -1) {
					String section = StringHelper.substring(source, 0, pos);
					float[] parsed = {0.0f};
					// Radians to degrees as x * 180 / PI, done in double before narrowing to
					// float.
					ret = FloatHelper.tryParse(section, parsed) ? (float) ((double) parsed[0] * 180.0 / Math.PI) : 0.0f;
				} else {
					pos = StringHelper.indexOf(source, "grad", (short) 5);
					if (pos != -1) {
						String section = StringHelper.substring(source, 0, pos);
						float[] parsed = {0.0f};
						// Gradians to degrees, e.g. 100grad * 0.9 = 90.
						ret = FloatHelper.tryParse(section, parsed) ? (float) ((double) parsed[0] * 0.9) : 0.0f;
					}
				}
			}
			// Stays 0 when no suffix is found or when the text before the suffix fails to parse.
			return ret;
		}
	}

}
