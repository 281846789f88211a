/*
 * Builds frameset structure. A frameset start tag opens an element that stays open. A frame start
 * tag inserts an element, pops it at once, and calls acknowledgeSelfClosing. A frameset end tag
 * pops the current element. Whitespace and comments are inserted, html start tags go to
 * inBodyMode3 and noframes to inHeadMode3. End of file reports a current node other than html
 * before it finishes. Any other token is reported and rejected with false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.CharacterToken;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.CommentToken;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.StartTag;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.Tag;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes.TagNames;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

// Token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file.
public class InHeadNoscriptMode extends InsertionMode {

	@Override
	public boolean process(Token token, DomBuilder tb) {
		if(token.getType() == 2 && ((CharacterToken) token).isWhitespace()) {
			tb.insertCharacter((CharacterToken) token);
		}
		else if(token.getType() == 3) {
			tb.insertComment((CommentToken) token);
		}
		else if(token.getType() == 4) {
			tb.reportUnexpectedToken(this);
			return false;
		}
		else if(token.getType() == 0) {
			StartTag start = (StartTag) token;
			TagName cachedName = start.getCachedName();
			if(ObjectHelper.areEqual(TagNames.HTML, cachedName)) {
				return inBodyMode3.process(start, tb);
			}
			else if(ObjectHelper.areEqual(TagNames.FRAMESET, cachedName)) {
				// The frameset element stays on the open elements, so later frames and framesets
				// are inserted under it until its end tag pops it.
				tb.insertHtmlElement(start);
			}
			else if(ObjectHelper.areEqual(TagNames.FRAME, cachedName)) {
				// Because the element is inserted and then popped at once, the frame is added to
				// the tree but never becomes the current node, so nothing is nested inside it.
				tb.insertHtmlElement(start);
				tb.popOpenElement();
				tb.acknowledgeSelfClosing();
			}
			else if(ObjectHelper.areEqual(TagNames.NOFRAMES, cachedName)) {
				return inHeadMode3.process(start, tb);
			}
			else
			{
				return processFallback(token, tb);
			}
		}
		else if(token.getType() == 1 && ObjectHelper.areEqual(((Tag)token).getCachedName(), TagNames.FRAMESET)) {
			// When the current node is html there is no frameset to close, so the end tag is
			// rejected and the root element is never popped.
			if(ObjectHelper.areEqual(TagNames.HTML, tb.currentNode()._Tag)) {
				tb.reportUnexpectedToken(this);
				return false;
			}
			else
			{
				tb.popOpenElement();
				// After the pop, the state changes to inHead only outside a fragment and only when
				// the new current node is not a frameset. For example, closing a nested frameset
				// inside an outer one keeps this mode.
				if (!tb.isFragmentContext() && !ObjectHelper.areEqual(tb.currentNode()._Tag, TagNames.FRAMESET)) {
					tb.setState(inHead);
				}
			}
		}
		else if(token.getType() == 6) {
			// The mismatch is only reported; finish runs either way.
			if(!ObjectHelper.areEqual(tb.currentNode()._Tag, TagNames.HTML)) {
				tb.reportUnexpectedToken(this);
			}
			tb.finish();
		}
		else
		{
			return processFallback(token, tb);
		}
		return true;
	}

	@Override
	public boolean processFallback(Token token, DomBuilder tb) {
		tb.reportUnexpectedToken(this);
		return false;
	}

}
