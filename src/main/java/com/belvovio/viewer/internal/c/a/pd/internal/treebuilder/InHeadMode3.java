/*
 * Handles tokens in a head-like state. Whitespace characters and comments are inserted at the
 * current position, and doctypes are rejected. html start tags go to inBodyMode3 and noframes
 * start tags to inHeadMode3. An html end tag switches to the text state, and end of file finishes
 * the build. Everything else, including non-whitespace text, is reported and rejected without a
 * state change.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.CharacterToken;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.CommentToken;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.StartTag;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.Tag;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes.TagNames;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

// Token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file.
public class InHeadMode3 extends InsertionMode {

	@Override
	public boolean process(Token token, DomBuilder tb) {
		if (token.getType() == 2 && ((CharacterToken) token).isWhitespace()) {
			tb.insertCharacter((CharacterToken) token);
		}
		else if (token.getType() == 3) {
			tb.insertComment((CommentToken) token);
		}
		else if(token.getType() == 4) {
			tb.reportUnexpectedToken(this);
			return false;
		}
		else if (token.getType() == 0) {
			StartTag start = (StartTag) token;
			if (ObjectHelper.areEqual(start.getCachedName(), TagNames.HTML)) {
				return inBodyMode3.process(start, tb);
			}
			else if (ObjectHelper.areEqual(start.getCachedName(), TagNames.NOFRAMES)) {				
				// The noframes start tag is handed to the inHeadMode3 handler, and that handler's
				// result becomes this method's result.
				return inHeadMode3.process(start, tb);
			}
			else
			{
				return processFallback(token, tb);
			}
		}
		else if (token.getType() == 1 && (ObjectHelper.areEqual(((Tag)token).getCachedName(), TagNames.HTML))) {
			// Only the html end tag changes state here; every other end tag reaches the final else
			// and is rejected.
			tb.setState(text);
		}
		else if(token.getType() == 6) {
			tb.finish();
		}
		else {
			return processFallback(token, tb);
		}
		return true;
	}

	@Override
	public boolean processFallback(Token token, DomBuilder tb) {
		// The state is not changed, so the next token is still processed by this mode.
		tb.reportUnexpectedToken(this);
		return false;
	}
}
