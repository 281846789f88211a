/*
 * Dispatches the first tokens of the input. Comments are added to the document, end of file
 * finishes the build, and noframes start tags go to inHeadMode3. Doctypes, whitespace and html
 * start tags go to inBodyMode3 without a state change. Any other token is reported and rejected.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.CharacterToken;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.CommentToken;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.Tag;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes.TagNames;

// Token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file.
public class InitialMode extends InsertionMode {

	@Override
	public boolean process(Token token, DomBuilder tb) {
		if (token.getType() == 3) 
		{
			tb.insertCommentToDocument((CommentToken) token);
		} 
		else if (token.getType() == 4 || ((token.getType() == 2) && ((CharacterToken) token).isWhitespace()) || ((token.getType() == 0) && ((Tag) token).isNamed(TagNames.HTML)) ) 
		{
			// inBodyMode3 reports a doctype but returns true, so a doctype here is not rejected
			// with false.
			return inBodyMode3.process(token, tb);
		}
		else if (token.getType() == 6) 
		{
			tb.finish();
		}
		else if((token.getType() == 0) && ((Tag)token).isNamed(TagNames.NOFRAMES)) 
		{
			return inHeadMode3.process(token, tb);
		}
		else 
		{
			return processFallback(token, tb);
		}
		return true;
	}

	@Override
	public boolean processFallback(Token token, DomBuilder tb) {
		// Unlike the fallback that switches state and reprocesses the token, this one drops the
		// token and keeps the current state.
		tb.reportUnexpectedToken(this);
		return false;
	}
}
