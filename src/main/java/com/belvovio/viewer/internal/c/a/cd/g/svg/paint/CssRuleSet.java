/*
 * Stores CSS rule blocks keyed by selector text and joins the declarations whose class selectors
 * match the given names, so parseRules must run before collectStyles can find anything.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

public class CssRuleSet {
	private Dictionary2<String, String> rules = new Dictionary2<String, String>();

	public void parseRules(String content) {
		String[] blocks = Strings.split(content, '}');
		for (String block : blocks) {
			String[] parts = Strings.split(block, '{');
			// Only the first block for a selector is kept, and a piece with no '{', such as text
			// after the last '}', is skipped.
			if (parts.length > 1 && !rules.containsKey(Strings.trim(parts[0])))
				rules.addItem(Strings.trim(parts[0]), Strings.trim(parts[1]));
		}
	}

	public String collectStyles(String elementSelector) {
		String[] selectors = Strings.split(elementSelector, ' ');
		StringBuilder style = new StringBuilder();
		for (KeyValuePair2<String, String> rule : rules) {
			String key = rule.getKey();
			String[] keys = Strings.split(key, ',');
			// Keys not starting with '.' are never checked; for key ".a, .b" and input "b c", the
			// trimmed part ".b" matches and its declarations are appended with ';'.
			if (Strings.startsWith(key, ".")) {
				for (String sel : selectors) {
					String pattern = Strings.format(".{0}", new Object[] { Strings.trim(sel) });
					for (String k : keys) {
						if (Strings.trim(Strings.replace(k, ",", "")).equals(pattern))
							style.append(rule.getValue()).append(";");
					}
				}
			}
		}
		return style.toString();
	}
}
