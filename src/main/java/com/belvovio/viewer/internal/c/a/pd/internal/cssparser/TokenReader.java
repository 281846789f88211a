/*
 * A cursor over CSS tokens, built on TokenCursor, that adds CSS rules for skipping whitespace and
 * for matching bracket pairs. readSimpleBlock and markBlockEnd both take the current token as the
 * opener. They pair ( and function tokens with ), { with }, and [ with ]. readSimpleBlock walks
 * forward counting depth and returns the range it covered as a new TokenReader through slice.
 * markBlockEnd hands the opener and closer codes to skipBlock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssparser;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.TokenCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenizer.TokenSequence;

public class TokenReader extends TokenCursor {
	public TokenReader(Enumerable<ScanToken> tokens, String description)
			{
		super(tokens, description);
	}

	public TokenReader(TokenSequence reader)
			{
		super(reader);
	  }

	private TokenReader(TokenCursor reader, ScanToken begin, ScanToken end)
			{
		super(reader, begin, end);
	  	  }

	@Override
	public TokenSequence slice(ScanToken begin, ScanToken end) {
		// Builds a reader from this cursor, bounded by begin and end.
		return new TokenReader(this, begin, end);
	}

	@Override
	public void skipWhitespace() {
		// Stops at the first token of any other type and leaves that token current.
		while (current().getType() == CssToken.whitespaceTypeCode) {
			advance();
		}
	}

	@Override
	public TokenSequence readSimpleBlock() {
		// The precondition is that the current token is the opener. Its type decides which closer
		// is counted.
		byte expand = (byte) current().getType();
		byte collapse = 0;
		switch (expand) {
		case CssToken.leftParenTypeCode:
		case CssToken.functionTypeCode:
			collapse = CssToken.rightParenTypeCode;
			break;
		case CssToken.leftBraceTypeCode:
			collapse = CssToken.rightBraceTypeCode;
			break;
		case CssToken.leftBracketTypeCode:
			collapse = CssToken.rightBracketTypeCode;
			break;
		// For any other token, collapse stays 0 while expand keeps that token's own type.
		default:
			break;
		}

		ScanToken begin = current();

		if (begin != Token.EndOfFile) {
			// begin moves to the token after the opener, so the opener is not part of the result.
			// An end-of-file opener is kept as it is.
			begin = (ScanToken) findNode(begin).getNext().getValue();
		}

		// nesting depth of the opening token
		long depth = 0;
		ScanToken token;
		do {
			token = current();
			// The first pass always sees the opener itself, which raises depth to 1. For the
			// tokens ( a ( b ) ), depth goes 1, 2, 1, 0, and the loop ends once the last ) has
			// been advanced past.
			if (token.getType() == (expand & 0xff)) {
				depth++;
				advance();
			} else if (token.getType() == (collapse & 0xff)) {
				depth--;
				advance();
			} else if (token.getType() == CssToken.functionTypeCode) {
				// Reached only when the opener is not itself a function token. The nested function
				// block is handed to markBlockEnd instead of taking a one-token advance.
				markBlockEnd();
			} else {
				advance();
			}
			
		} while ((depth & 0xffffffffL) != 0 && token != Token.EndOfFile);

		if ((depth & 0xffffffffL) != 0) {
			// A non-zero depth means end of file came before the block closed, so the range runs
			// up to and including the current node.
			return slice(begin, currentNode.getValue());
		}

		if (begin == currentNode.getValue()) {
			// If the token after the opener is already the current one, the result is an empty
			// slice built from two nulls.
			return slice(null, null);
		}
		// Otherwise, the range ends at the node before the current one, which is the last token
		// advanced past.
		return slice(begin, (ScanToken) currentNode.getPrevious().getValue());
	}

	@Override
	public void markBlockEnd() {
		// Uses the same opener table as readSimpleBlock, but any other token also sets expand to
		// 0, so skipBlock then receives 0 and 0.
		byte expand = (byte) current().getType();
		byte collapse = 0;
		switch (expand) {
		case CssToken.leftParenTypeCode:
		case CssToken.functionTypeCode:
			collapse = CssToken.rightParenTypeCode;
			break;
		case CssToken.leftBraceTypeCode:
			collapse = CssToken.rightBraceTypeCode;
			break;
		case CssToken.leftBracketTypeCode:
			collapse = CssToken.rightBracketTypeCode;
			break;
		default:
			expand = 0;
			break;
		}
		skipBlock(expand, collapse);
	}

	@Override
	public String toString() {
		TextBuilder stringBuilder = new TextBuilder();
		ListNode<ScanToken> node = startNode;
		while (true) {
			// Walks from startNode to endNode inclusive. endNode must be reachable through
			// getNext, because the loop has no other exit.
			stringBuilder.append(((ScanToken) node.getValue()).getText());
			if (((ScanToken) node.getValue()).getType() == CssToken.functionTypeCode) {
				// Writes "(" after the text of each function token, so the output shows the call
				// syntax.
				stringBuilder.append("(");
			}
			if (ObjectHelper.areEqual(node, endNode)) {
				return stringBuilder.toString();
			}
			node = node.getNext();
		}
	}
}
