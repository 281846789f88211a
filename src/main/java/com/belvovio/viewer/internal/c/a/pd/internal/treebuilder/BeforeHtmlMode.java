/*
 * Handles tokens that arrive before the root element is settled. Comments attach to the first open
 * element and doctypes are rejected. An html end tag moves to inBodyState unless a fragment is
 * being parsed, and end of file finishes the build. Whitespace and html start tags go to
 * inBodyMode3 without a state change. Any other token is reported, the state becomes inBodyMode3,
 * and the token is processed again there.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.CharacterToken;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.CommentToken;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token.Tag;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes.TagNames;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

// Token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype, 6 end of file.
public class BeforeHtmlMode extends InsertionMode {

	@Override
	public boolean process(Token token, DomBuilder tb) {
		if( (token.getType() == 2) && ((CharacterToken)token).isWhitespace())
		{
			// Only whitespace character tokens are delegated here; other character tokens reach
			// the final else and switch state through processFallback.
			return inBodyMode3.process(token, tb);
		}
		else if(token.getType() == 3) 
		{
			// The comment's parent is the first open element, so this branch relies on at least
			// one element being open.
			tb.appendComment((CommentToken)token, tb.getOpenElements().first());
		}
		else if(token.getType() == 4) 
		{
			tb.reportUnexpectedToken(this);
			return false;
		}		
		else if(token.getType() == 0) 
		{
			if(ObjectHelper.areEqual(TagNames.HTML, ((Tag)token).getCachedName()))
			{
				return inBodyMode3.process(token, tb);
			}
			else
			{
				return processFallback(token, tb);
			}
		}
		else if(token.getType() == 1)
		{
			if(!ObjectHelper.areEqual(TagNames.HTML, ((Tag)token).getCachedName())) {
				return processFallback(token, tb);
			} 
			else
			{
				// In a fragment context the html end tag is rejected with false and the state does
				// not change.
				if (tb.isFragmentContext()) 
				{
					tb.reportUnexpectedToken(this);
					return false;
				} 
				else 
				{
					tb.setState(inBodyState);
				}
			}
		}		
		else if(token.getType() == 6) 
		{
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
		// The state is set before processToken, so the builder sends the token to inBodyMode3
		// instead of back to this mode.
		tb.reportUnexpectedToken(this);
		tb.setState(inBodyMode3);
		return tb.processToken(token);
	}
}
