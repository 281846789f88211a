/*
 * Sets CSS declarations for an element. applyStyle forces block display and then hands off to the
 * inherited three-argument overload with false. applyBlockStyle walks the ancestor chain to choose
 * a font size and adds bold weight.
 */
package com.belvovio.viewer.internal.layout7;

final class ArticleFontSizer extends AlignmentRule
{
	@Override
	protected final void applyStyle(TableStyleOptions element, ItemList8 token)
	{
		token.addOrReplace(new NamedStyle2("display", CssValue.BLOCK));
		applyStyle(element, token, false);
	}

	@Override
	protected final void applyBlockStyle(TableStyleOptions element, ItemList8 token)
	{
		// Font size shrinks with the number of enclosing sectioning elements, counted up to five
		int i = 0;
		XmlNode2 parent = element.getParent();
		// The loop stops at the root or once five matching ancestors are found, so i ends in 0 to
		// 5 and the default branch covers exactly five. Names are compared case-sensitively.
		while (parent != null && i < 5)
		{
			if ("article".equals(parent.getNodeValue()) || "aside".equals(parent.getNodeValue()) || "nav".equals(parent.getNodeValue()) || "section".equals(parent.getNodeValue()))
			{
				i++;
			}
			parent = parent.getParent();
		}
		Length2 length;
		// For an element inside a section inside an article, i is 2 and the size is 1.17 with unit
		// code 7.
		switch (i)
        {
            case 0:
                length = new Length2(2.0, 7);
                break;

            case 1:
                length = new Length2(1.5, 7);
                break;

            case 2:
                length = new Length2(1.17, 7);
                break;

            case 3:
                length = new Length2(1.0, 7);
                break;

            case 4:
                length = new Length2(0.83, 7);
                break;

            default:
                length = new Length2(0.67, 7);
                break;
        }
		token.addOrReplace(new NamedStyle2("font-size", length));
		token.addOrReplace(new NamedStyle2("font-weight", CssValue.BOLD));
	}
}
