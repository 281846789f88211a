/*
 * Handles tags while a table cell is open. A td or th end tag closes the cell and returns to
 * inBodyMode. Other table-structure end tags and table-structure start tags first call
 * handleSelectElements, then dispatch the token through the builder again. End tags for body,
 * caption, col, colgroup and html are rejected. A failed scope check (inSpecificScope or
 * hasOpenTag) returns false and changes nothing. Non-tag tokens and unlisted tags go to
 * inBodyMode3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.EndTag;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.Tag;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes.TagNames;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

// Token types: 0 start tag, 1 end tag.
public class InTableMode2 extends InsertionMode {

	@Override
	public boolean process(Token token, DomBuilder tb) {
		if (token.getType() == 1) {
			TagName tagName = ((EndTag) token).getCachedName();
			if (ObjectHelper.areEqual(TagNames.TD, tagName) || ObjectHelper.areEqual(TagNames.TH, tagName)) {
				// Scope is checked with the end tag's own name, so a td end tag needs a td in
				// scope and a th end tag needs a th in scope.
				if (!tb.inSpecificScope(tagName)) {
					tb.reportUnexpectedToken(this);
					return false;
				}
				tb.clearToTableBodyContext();
				// A mismatch is only reported; the cell is still closed, the state becomes
				// inBodyMode and true is returned.
				if (!ObjectHelper.areEqual(tb.currentNode()._Tag, tagName)) {
					tb.reportUnexpectedToken(this);
				}
				tb.openElementsContainAny(new TagName[]{tagName});
				tb.clearFormattingEntries();
				tb.setState(inBodyMode);
				return true;
			}
			else if (ObjectHelper.areEqual(TagNames.BODY, tagName) || ObjectHelper.areEqual(TagNames.CAPTION, tagName) ||
					ObjectHelper.areEqual(TagNames.COL, tagName) || ObjectHelper.areEqual(TagNames.COLGROUP, tagName) ||
					ObjectHelper.areEqual(TagNames.HTML, tagName)) {
				tb.reportUnexpectedToken(this);
				return false;
			}
			else if (ObjectHelper.areEqual(TagNames.TABLE, tagName) || ObjectHelper.areEqual(TagNames.TBODY, tagName) ||
					ObjectHelper.areEqual(TagNames.TFOOT, tagName) || ObjectHelper.areEqual(TagNames.THEAD, tagName) ||
					ObjectHelper.areEqual(TagNames.TR, tagName)) {
				if (!tb.inSpecificScope(tagName)) {
					tb.reportUnexpectedToken(this);
					return false;
				}
				tb.handleSelectElements();
				// processToken dispatches the same token through whatever state the builder has
				// after handleSelectElements, and its result is returned.
				return tb.processToken(token);
			}
			else
			{
				return processFallback(token, tb);
			}
		}
		else if (token.getType() == 0) {
			TagName tagName = ((Tag)token).getCachedName();
			if (ObjectHelper.areEqual(TagNames.TBODY, tagName) || ObjectHelper.areEqual(TagNames.THEAD, tagName) ||
					ObjectHelper.areEqual(TagNames.TFOOT, tagName) || ObjectHelper.areEqual(TagNames.CAPTION, tagName) ||
					ObjectHelper.areEqual(TagNames.TR, tagName) || ObjectHelper.areEqual(TagNames.TD, tagName) ||
					ObjectHelper.areEqual(TagNames.TH, tagName) || ObjectHelper.areEqual(TagNames.COLGROUP, tagName) ||
					ObjectHelper.areEqual(TagNames.COL, tagName)) {
				// Start tags are checked with hasOpenTag instead of a named scope test; if it is
				// false, the token is dropped with false.
				if (!tb.hasOpenTag()) {
					tb.reportUnexpectedToken(this);
					return false;
				}
				tb.handleSelectElements();
				return tb.processToken(token);
			}
			else
			{
				return processFallback(token, tb);
			}
		}
		else {
			return processFallback(token, tb);
		}
	}

	@Override
	public boolean processFallback(Token token, DomBuilder tb) {
		// This delegates without a state change, so the next token still comes to this mode.
		return inBodyMode3.process(token, tb);
	}
}
