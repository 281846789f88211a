/*
 * Defines a paragraph-style element whose nodeType always reports code 8.
 */
package com.belvovio.viewer.internal.layout7;

final class DdeConnectionDeclsElement extends ParagraphStyleBase 
{
	DdeConnectionDeclsElement()
	{
	}
	
	@Override
	final int nodeType()
	{
		return 8;
	}
}
