/*
 * Turns the values of a CSS container into a list of visitors that write generated content, then
 * replays them in order. Quoted strings become text, functions whose token matches one of the
 * three names in CONTENT_FUNCTIONS go to their own parser, and the quote keywords and type 6
 * values contribute empty text. A single unsupported value or a parser returning null makes create
 * return null. render passes the same writer to each visitor in list order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.render.layout.html.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.ArrayList;

final class GeneratedContent {
	static GeneratedContent create(CssValueContainer value) {
		ArrayList<NodeVisitor> rules = new ArrayList<NodeVisitor>();
		boolean unsupported = false;

		for (int i = 0; i < value.getCount(); i++) {
			NodeVisitor r = null;
			CssValue v = value.getValue(i);

			switch (v.getType()) {
			case 1: {
				String str = ((CssQuotedValue) v).getValue();
				ListUtil.add(rules, new TextContent(str));
				break;
			}
			case 9: {
				CssFunction function = (CssFunction) v;
				// The token's position in CONTENT_FUNCTIONS selects the parser. A token matching
				// none of the cases leaves r null, which marks the whole list unsupported.
				switch (CONTENT_FUNCTIONS.indexOf(function.getToken())) {
				case 0:
					r = FormatNode.fromFunction(function);
					break;
				case 1:
					r = CounterField.parse(function);
					break;
				case 2:
					r = ContentFunction.fromFunction(function);
					break;
				}
				if (r != null) {
					ListUtil.add(rules, r);
				} else {
					unsupported = true;
				}
				break;
			}
			case 0: {
				// For type 0, only the four quote constants are accepted. Any other value of this
				// type rejects the list.
				if (v.matches(CssValue.OPEN_QUOTE) || v.matches(CssValue.CLOSE_QUOTE) || v.matches(CssValue.NO_OPEN_QUOTE) || v.matches(CssValue.NO_CLOSE_QUOTE)) {
					ListUtil.add(rules, new TextContent(""));
				} else {
					unsupported = true;
				}
				break;
			}
			case 6: {
				ListUtil.add(rules, new TextContent(""));
				break;
			}
			default: {
				unsupported = true;
				break;
			}
			}

			// a single unsupported value discards the whole content list
			if (unsupported) {
				rules.clear();
				break;
			}
		}

		// A container with no values produces no rules and also returns null, so callers get null
		// both for empty and for rejected content.
		if (!unsupported && rules.size() != 0) {
			return new GeneratedContent(rules.toArray(new NodeVisitor[0]));
		}

		return null;
	}

	private NodeVisitor[] rules;

	private GeneratedContent(NodeVisitor[] rules) {
		this.rules = rules;
	}

	final void render(EventSink writer) {
		for (NodeVisitor rule : rules) {
			rule.visit(writer);
		}
	}

	private static final NameIndex CONTENT_FUNCTIONS = new NameIndex("attr", "counter", "counters");
}
