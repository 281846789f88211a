/*
 * Handles start and end tags around a caption element. A caption end tag closes the caption
 * context and returns to the inTable state. Table-structure start tags and a table end tag first
 * close the caption, then are dispatched again under inTable. A set of stray end tags is rejected,
 * and every other token is delegated to inBodyMode3. Only start and end tags get a cached name;
 * for other token types it stays null, so no name test matches and they fall through to
 * processFallback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.Tag;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes.TagNames;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

// Token types: 0 start tag, 1 end tag.
public class BeforeHeadMode extends InsertionMode {

	@Override
	public boolean process(Token token, DomBuilder tb) {
		// Non-tag tokens keep cachedName null, so each areEqual check below is false for them and
		// they reach the final else.
		TagName cachedName = null;
		if(token.getType() == 0 || token.getType() == 1) {
			cachedName = ((Tag)token).getCachedName();
		}				
		if(token.getType() == 1 && ObjectHelper.areEqual(TagNames.CAPTION, cachedName)) {
			// With no caption in scope, the end tag is dropped and false is returned, so the state
			// stays as it is.
			if(!tb.inSpecificScope(cachedName)) {
				tb.reportUnexpectedToken(this);
				return false;
			}
			tb.clearToTableBodyContext();
			// A current node other than caption is only reported; the steps after it still run,
			// and the state still becomes inTable.
			if(!ObjectHelper.areEqual(tb.currentNode()._Tag, TagNames.CAPTION))
			{
				tb.reportUnexpectedToken(this);
			}
			tb.openElementsContainAny(new TagName[]{TagNames.CAPTION});
			tb.clearFormattingEntries();
			tb.setState(inTable);
		}
		else if(token.getType() == 0 && (ObjectHelper.areEqual(TagNames.CAPTION, cachedName) || ObjectHelper.areEqual(TagNames.COL, cachedName) 
				|| ObjectHelper.areEqual(TagNames.COLGROUP, cachedName) || ObjectHelper.areEqual(TagNames.TBODY, cachedName) || ObjectHelper.areEqual(TagNames.TD, cachedName)
				|| ObjectHelper.areEqual(TagNames.TFOOT, cachedName)|| ObjectHelper.areEqual(TagNames.TH, cachedName) || ObjectHelper.areEqual(TagNames.THEAD, cachedName)	
				|| ObjectHelper.areEqual(TagNames.TR, cachedName)) || 
				(token.getType() == 1 && ObjectHelper.areEqual(TagNames.TABLE, cachedName))) 
		{
			tb.reportUnexpectedToken(this);
			// The token has already been reported once above; if no caption is in scope it is
			// reported again and dropped without a state change.
			if(!tb.inSpecificScope(TagNames.CAPTION)) 
			{
				tb.reportUnexpectedToken(this);
				return false;
			}
			tb.openElementsContainAny(new TagName[]{TagNames.CAPTION});
			tb.clearFormattingEntries();
			tb.setState(inTable);
			// The state is set before the token is handed back to the builder, so inTable handles
			// it. For example, a "tr" start tag inside a caption ends the caption and is then
			// processed as a table row. That call's result is returned unchanged.
			return tb.processToken(token);
		}
		else if(token.getType() == 1 && (ObjectHelper.areEqual(TagNames.BODY, cachedName) || ObjectHelper.areEqual(TagNames.COL, cachedName) 
				|| ObjectHelper.areEqual(TagNames.COLGROUP, cachedName) || ObjectHelper.areEqual(TagNames.HTML, cachedName) || ObjectHelper.areEqual(TagNames.TBODY, cachedName)
				|| ObjectHelper.areEqual(TagNames.TD, cachedName) || ObjectHelper.areEqual(TagNames.TFOOT, cachedName)|| ObjectHelper.areEqual(TagNames.TH, cachedName) 
				|| ObjectHelper.areEqual(TagNames.THEAD, cachedName) || ObjectHelper.areEqual(TagNames.TR, cachedName))) 
		{
			// These end tags are reported and dropped with false, leaving open elements and state
			// untouched.
			tb.reportUnexpectedToken(this);
			return false;
		}
		else {
			return processFallback(token, tb);
		}
		// Only the caption end-tag branch reaches this line, and it returns true even when a
		// caption mismatch was reported.
		return true;
	}

	@Override
	public boolean processFallback(Token token, DomBuilder tb) {
		return inBodyMode3.process(token, tb);
	}

}
