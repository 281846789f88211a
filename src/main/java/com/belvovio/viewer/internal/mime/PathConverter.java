/*
 * Keeps an ordered list of RunHandler entries, parsed from a comma-separated string and written
 * back to one.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.collections.generic.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class PathConverter extends ItemList<RunHandler> {	

	public PathConverter() {				
	}

	public PathConverter(String source) {
		DelimitedTokenizer tokenizer = new DelimitedTokenizer(source, ",");
		while (tokenizer.hasMoreTokens()) {
			// Spaces are removed inside each token, so "1ab, cd" gives "1ab" and "cd", which
			// become a level-1 entry with text "ab" and a level-0 entry with text "cd".
			String fragment = StringHelper.replaceString(tokenizer.nextToken(), " ", ""); 
			this.addItem(new RunHandler(fragment));
		}
	}

	@Override
	public String toString() {
		StringBuilderWrapper stringBuilder = new StringBuilderWrapper();
		// Each entry is followed by a comma; the example above prints "1ab,cd".
		for (RunHandler postFix : this) {
			stringBuilder.appendObject(postFix).appendChar(',');
		}
		// drop the trailing separator
		if (stringBuilder.getCharCount() > 0)
			return stringBuilder.substring(0, stringBuilder.getCharCount() - 1);
		else
			return stringBuilder.toString();		
	}
}
