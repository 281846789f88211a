/*
 * Turns a CSS value list into one declaration named after this rule, holding all the values and
 * the important flag. The w3cCompatible argument is not used.
 */
package com.belvovio.viewer.internal.layout7;

final class TextPartFactory extends NamedRule
{
	TextPartFactory(String name)
	{
		super(name, false);
	}
	
	@Override
	final StyleDeclarations evaluate(CssValueList values, boolean important, boolean w3cCompatible)
	{
		CssValueContainer match = new CssValueContainer(values);
        StyleDeclarations reValue = new StyleDeclarations(new NamedStyle2(getName(), match, important));
        return reValue;
	}
	
}
