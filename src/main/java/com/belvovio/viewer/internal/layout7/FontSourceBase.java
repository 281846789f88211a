/*
 * Evaluates the node's formula text and wraps the result in a label node when it is text, or a
 * default field node otherwise. getResult, which NumericField also calls, normalizes the extracted
 * text and drops its first character before parsing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

public class FontSourceBase extends AttributeNode {
	@Override
	final ChildHandler createOwnerNode() throws Exception {
		LayoutResult result;
		if (!(result = this.getResult()).isText()) {
			return new DefaultField(this, result);
		} else {
			String text;
			return new LabelField(this, text = result.toText());
		}
	}

	final LayoutResult getResult() throws Exception {
		String formula;
		return this
				.resolve(StringUtil.normalize(formula = FormulaTextExtractor.extractText(this)).substring(1));
	}

	private LayoutResult resolve(String aText) throws Exception {
		LayoutResult result;
		// A text result that reads as a number yields numeric 0.0, other text yields a syntax
		// error, and a ParagraphContext yields empty text.
		if ((result = NodeHelper.parseValue(this, aText)) instanceof TextValue) {
			if (StringUtil.isNumber(result.toText())) {
				return new NumericValue3(0.0D);
			} else {
				result = ErrorValue.syntaxError();
				return result;
			}
		} else {
			return result instanceof ParagraphContext ? new TextValue("") : result;
		}
	}
}
