/*
 * Carries one parsed token's flags, number, character, text and payload; ofEnd builds an end
 * marker with number 0, and ofText builds a text token with number -1.
 */
package com.belvovio.viewer.internal.layout7;

final class ParseToken 
{
 	boolean endToken;
	boolean quoted;
	boolean escaped;
	boolean negative;
	int number;
	char charValue;
	String text;
	IndirectValue payload;
	
	ParseToken()
	{
		reset();
	}
	
	/**
	 * payload is left unchanged here.
	 */
	private void reset()
	{
		endToken = false;
		quoted = false;
		escaped = false;
		negative = false;
		number = -1;
		charValue = '\0';
		text = null;
	}
	
	static ParseToken ofEnd()
	{
		ParseToken token;
		(token = new ParseToken()).endToken = true;
		token.number = 0;
		return token;
	}
	
	static ParseToken ofText(char c, String s)
	{
		ParseToken token;
		(token = new ParseToken()).endToken = false;
		token.number = -1;
		token.charValue = c;
		token.text = s;
		return token;
	}
}
