/*
 * Starts a list item and records how far its content is indented. If a list is already current on
 * the stack, it is continued with its handler. Otherwise a new list element and handler are
 * created and pushed. The marker token decides between an unordered and an ordered list. The
 * marker, its leading and trailing whitespace, and the number's digits are summed into the content
 * indent that is handed to the list handler.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.FormatProviders;
import com.belvovio.viewer.internal.c.a.pd.internal.specifications.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.WhitespaceToken;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.ListElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.pdf.internal.rules.LineBreakRules;
import com.belvovio.viewer.internal.pdf.internal.rules.ParagraphRules;

class ListRule extends Rule {

	@Override
	public Matcher<TreeBuilder> getMatcher() {
		return BlockStartRule.listItemStart;
	}

	@Override
	public void applyRule(TreeBuilder builder) {
		ListElement listElement;
		LineBreakRules listItemRule;

		// True only when this item starts a new list, and only then can the first number set the
		// list's start attribute.
		boolean markerFound = false;
		if (TypeHelper.isInstance(builder.getStack().getCurrentNode(), ListElement.class)) {
			listElement = (ListElement) builder.getStack().getCurrentNode();
			listItemRule = (LineBreakRules) builder.getStack().getCurrentHandler();
		} else {
			listElement = (ListElement) builder.getStack().createElement(MarkdownElement.LIST.getName());
			listItemRule = new LineBreakRules(listElement, builder);
			markerFound = true;
			builder.getStack().pushHandler(listItemRule);
		}
		ParagraphRules paragraphRule = new ParagraphRules(builder.getStack().createElement(MarkdownElement.LIST_ITEM.getName()));
		builder.getStack().pushHandler(paragraphRule);
		TokenReader input = builder.getInput();
		// Leading whitespace counts toward the content indent
		ScanToken token = input.read();
		int whitespaceCount = 0;
		if (token.getType() == 1) {
			whitespaceCount += token.getText().length();
			token = input.read();
		}
		// A type 4 marker token is a bullet, and its single character adds one column.
		if (token.getType() == 4) {
			listElement.setListType("ul");
			listItemRule.setOrdered(false);
			listItemRule.setMarker(token.getText().charAt(0));
			whitespaceCount++;
			token = input.peek();
		} else {
			listElement.setListType("ol");
			listItemRule.setOrdered(true);
			// For '12.', the digits add 2 and the increment below adds 1 for the delimiter read
			// afterwards.
			whitespaceCount += token.getText().length();
			whitespaceCount++;
			if (markerFound) {
				int val = IntParser.parse(token.getText());
				// A first number of 1 needs no start attribute.
				if (val != 1) {
					listElement.setAttribute("start", IntParser.format(val, FormatProviders.DEFAULT));
				}
			}

			listItemRule.setMarker(input.read().getText().charAt(0));
			token = input.peek();
		}

		if (TokenHelper.isEndToken(token)) {
			// Empty list item
			whitespaceCount++;
		} else {
			WhitespaceToken wsToken = (WhitespaceToken) token;
			// With five or more columns after the marker, only one column counts as the gap. The
			// token is advanced by one column and left in the input for the content.
			if (wsToken.getWidth() >= 5) {
				whitespaceCount++;
				wsToken.advance(1);
			} else {
				input.read();
				if (TokenHelper.isEndToken(input.peek())) {
					// Only whitespace on the line
					whitespaceCount++;
				} else {
					whitespaceCount += wsToken.getWidth();
				}
			}
		}
		// Example: '  12. foo' gives 2 + 2 + 1 + 1 = 6, the column where 'foo' starts, and '- foo'
		// gives 1 + 1 = 2.
		listItemRule.setContentIndent(whitespaceCount);
	}
}
