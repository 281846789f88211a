/*
 * Selector node that matches a node when its value equals the stored name and its name satisfies
 * the namespace reference. Its specificity is the shared triple (0,0,1). createRange puts this
 * matcher in front of a class selector inside a DescendantSelector. toSelectorText escapes the
 * name before the namespace reference formats it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 Represents a selector node.
*/
class NameMatcher extends BaseContainer
{
	private NamespaceRef fontBase;
	private String name;


	NameMatcher(NamespaceRef fontBase, String name)
	{
		StringUtils.hasText(name);
		StringUtils.validateName(name);
		this.fontBase = fontBase;
		this.name = name;
	}

	final DescendantSelector createRange(String value)
	{
		ClassSelector suffix = createClassSelector(value);
		return new DescendantSelector(this, suffix);
	}

	@Override
	final boolean matches(XmlNode2 node, int item)
	{
		// Both the value comparison and the namespace check must pass; the item argument is not
		// consulted.
		if(StringUtil.equal(node.getNodeValue(), name) && fontBase.matchesNamespace(node.getNodeName()))
			return true;
		else
			return false;
	}

	@Override
	final VersionTriple getSpecificity()
	{
		return defaultMetrics;
	}

	@Override
	final String toSelectorText()
	{
		// The name is escaped first, so formatting always receives the escaped text.
		String str = ArchiveUtil.escapeName(name);
		return fontBase.format(str, NamespaceRef.DEFAULT.getValue());
	}

	private static VersionTriple defaultMetrics = new VersionTriple(0, 0, 1);

	/**
	 Gets the name.
	
	 @return The name.
	*/
	final String getName()
	{
		return name;
	}

	@Override
	protected final String getNameText()
	{
		return getName();
	}
}
