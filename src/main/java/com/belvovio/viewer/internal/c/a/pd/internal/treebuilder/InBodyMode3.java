/*
 * Makes sure an html root element exists. An explicit html start tag creates it from that token.
 * Most other tokens instead cause a synthesized html start tag to create it, after which the
 * original token is processed again under afterHead. Doctypes are reported and dropped, comments
 * are appended directly to the document, and whitespace is discarded. Other modes call process
 * directly for whitespace, doctypes and html start tags, so this code also runs when it is not the
 * builder's current state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.CharacterToken;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.CommentToken;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.StartTag;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.Tag;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes.TagNames;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

// Token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype.
public class InBodyMode3 extends InsertionMode {
	
	@Override
	public boolean process(Token token, DomBuilder tb) {
		if(token.getType() == 4) {
			// The doctype is reported but the method still returns true, so callers that delegate
			// doctypes here do not see a rejection.
			tb.reportUnexpectedToken(this);
		}
		else if (token.getType() == 3) {
			tb.appendComment((CommentToken) token, tb.getDocument());
		}
		else if((token.getType() == 2) && ((CharacterToken) token).isWhitespace())
		{
			// whitespace is ignored here
		}
		else if(token.getType() == 0 && ObjectHelper.areEqual(TagNames.HTML, ((Tag)token).getCachedName())) {
			// The element is appended to the document and pushed onto the open elements, so it
			// becomes the current node when afterHead takes over.
			Element node = tb.createHtmlElement((StartTag) token);
			tb.getDocument().appendChild(node);
			tb.getOpenElements().push(node);
			tb.setState(afterHead);
		}
		else if(token.getType() == 1) {
			TagName cachedName = ((Tag)token).getCachedName();
			// The test is negated: end tags other than head, body, html and br are reported and
			// ignored with true. Those four go to processFallback, which creates the root and then
			// processes them again.
			if(!ObjectHelper.areEqual(TagNames.HEAD, cachedName) && !ObjectHelper.areEqual(TagNames.BODY, cachedName) 
					&& !ObjectHelper.areEqual(TagNames.HTML, cachedName) && !ObjectHelper.areEqual(TagNames.BR, cachedName)) {
				tb.reportUnexpectedToken(this);
			}
			else
			{
				return processFallback(token, tb);
			}
		}
		else
		{
			return processFallback(token, tb);
		}
		return true;
	}

	@Override
	public boolean processFallback(Token token, DomBuilder tb) {
		// The synthesized start tag carries only the html name. For example, input that begins
		// with a "p" start tag gets an html root first, and the "p" tag is then handled by
		// afterHead. The state must change before processToken, or the token would return here.
		Element node = tb.createHtmlElement(Token.startTag(TagNames.HTML.getName()));
		tb.getDocument().appendChild(node);
		tb.getOpenElements().push(node);
		tb.setState(afterHead);
		return tb.processToken(token);
	}
}
