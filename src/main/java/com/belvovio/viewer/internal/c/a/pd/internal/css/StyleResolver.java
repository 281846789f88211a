/*
 * Parses and converts a declaration whose numbers can scale against a reference length taken from
 * the parse context. parse tags each result's style with the RETAIN and FORCE keywords,
 * resolveDefault reparses the text of the same property already held in the context, and convert
 * turns a plain number into a computed length or a PercentValue before the base conversion runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LengthProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.NumericNode;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;

public class StyleResolver extends Anchor.DeclarationParser {
	/**
	 * Used only to write the original number back as text, so that text always uses a period as
	 * decimal separator.
	 */
	private CultureInfo2 locale = CultureInfo2.of("en-US");

	public StyleResolver(int pair) {
		super(pair);
	}

	@Override
	public CssValue parse(ParseContext context, String text, BorderStyle style) {
		CssValue baseValue = super.parse(context, text, style);
		// Relies on super.parse returning a value whose getStyle is non-null.
		baseValue.getStyle().setKeyword(KeywordValue.of((int) 118, "RETAIN"), (boolean) true);
		baseValue.getStyle().addKeyword(KeywordValue.of((int) 53, "FORCE"), (boolean) true);
		return baseValue;
	}

	@Override
	protected CssValue resolveDefault(ParseContext context) {
		CssValue inheritedValue = context.getProperty(this.propertyName);
		if (inheritedValue != null) {
			String inheritedText = inheritedValue.getText();
			if (inheritedText != null) {
				// Returns null instead when the property is absent from the context or has no
				// text.
				return this.parse(context, inheritedText, context.getBorderStyle());
			}
		}
		return null;
	}

	@Override
	public CssValue convert(CssValue baseValue, ParseContext context, BorderStyle style) {
		NumericNode numericNode = baseValue.asNumeric();
		// NumberValue reports precedence 0, so plain numbers enter this branch.
		if (numericNode != null && numericNode.getPrecedence() == 0) {
			if (TypeHelper.isInstance(this.lookupValue(context), LengthProvider.class)) {
				LengthProvider provider = (LengthProvider) this.lookupValue(context);
				LengthValue refLength = provider.getLength();
				if (refLength != null && refLength.isNumeric()) {
					// For example, a factor of 1.5 with a numeric reference length of 12 gives 18.
					baseValue = UnitFactory.ofNumber((double) ((double) numericNode.toDouble()
							* refLength.toDouble()));
				} else {
					// Without a numeric reference length, the factor is kept together with the
					// looked-up value in a PercentValue.
					baseValue = (CssValue) new PercentValue(numericNode.toDouble(), this.lookupValue(context));
				}
			}
			CssValue value = super.convert(baseValue, context, style);
			// The text records the original factor, e.g. "1.5", not the scaled result.
			value.setText(DoubleHelper.format(numericNode.toDouble(), this.locale));
			return value;
		}
		return super.convert(baseValue, context, style);
	}
}
