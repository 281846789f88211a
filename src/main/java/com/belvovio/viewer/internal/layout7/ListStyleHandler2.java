/*
 * Applies block display and a list-style-type to a list node based on how many list elements
 * surround it, then adds a start padding. Depth 0 and 1 get their own values, and any deeper
 * nesting shares the depth-2 value.
 */
package com.belvovio.viewer.internal.layout7;

final class ListStyleHandler2 extends StyleRule
{
	@Override
	protected final void applyStyle(TableStyleOptions node, ItemList8 styles)
	{
		styles.addOrReplace(new NamedStyle2("display", CssValue.BLOCK));
		switch ((this.getListDepth(node)))
		{
			case 0:
				styles.addOrReplace(new NamedStyle2("list-style-type", CssValue.LIST_DEPTH_0));
				break;

			case 1:
				styles.addOrReplace(new NamedStyle2("list-style-type", CssValue.LIST_DEPTH_1));
				break;

			default:
				styles.addOrReplace(new NamedStyle2("list-style-type", CssValue.LIST_DEPTH_2));
				break;
		}

		styles.addOrReplace(new NamedStyle2("-aw-padding-start", new Length2(40.0, 6)));
	}


	private int getListDepth(TableStyleOptions node)
	{
		int result = 0;
		XmlNode2 aNode = node.getParent();
		// Walks up the ancestors, counting ol, ul, dir and menu names, and stops once the count
		// reaches 2. A node inside ul inside ol counts 2; nothing deeper is counted.
		while (aNode != null && (result < 2))
		{
			if ("ol".equals(aNode.getNodeValue()) 
				|| "ul".equals(aNode.getNodeValue()) 
				|| "dir".equals(aNode.getNodeValue()) 
				|| "menu".equals(aNode.getNodeValue()))
			{
				result++;
			}
			aNode = aNode.getParent();
		}
		return result;
	}
}
