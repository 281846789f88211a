/*
 * Merges two node trees through AttributeFilter.processNodes. For each paragraph pair it copies
 * matches and then pushes style-level run attributes into the second paragraph's run properties.
 */
package com.belvovio.viewer.internal.layout7;

final class RevisionMerger extends AttributeFilter implements MergeHandler
{
	RevisionMerger(int path, StyleCollection2 styles)
	{
		super(path, styles);
	}

	@Override
	public final Node2 merge(Node2 baseTree, Node2 tree, boolean sourceSide,
			CopyContext context) throws Exception
	{
		return processNodes(baseTree, tree);
	}

	@Override
	protected final void processPair(ParagraphNode2 baseParagraph,
			ParagraphNode2 firstParagraph)
	{
		copyMatches(baseParagraph, firstParagraph);
		copyRevisionProperties(baseParagraph, firstParagraph);
	}

	private void copyRevisionProperties(ParagraphNode2 baseParagraph,
			ParagraphNode2 paragraph)
	{
		if (getStore() == null)
		{
			return;
		}

		ParagraphNode2 parent = baseParagraph;
		AttributeMap baseStyle = NodeHelper.getFormatChain(baseParagraph).getAttributes(0);
		AttributeMap baseProperties = baseParagraph.getRunPropertiesInternal();
		AttributeMap properties = paragraph.getRunPropertiesInternal();
		for (int index = 0; index < baseStyle.getCount(); index++)
		{
			int key = baseStyle.getKeyAt(index);
			Object value = baseStyle.get(key);
			// Only keys that are not ignored and not set directly on the base paragraph are
			// considered. A plain value that differs from the stored one is copied, LOCAL that
			// differs from it becomes RESET, and other IndirectValue markers are skipped.
			if (!isIgnoredKey(key) && !(baseProperties.get(key) != null))
			{
				if (value instanceof IndirectValue)
				{
					boolean isLocalValue = value == IndirectValue.LOCAL;
					if (isLocalValue && !matchesStoredValue(key, baseParagraph))
					{
						properties.set(key, IndirectValue.RESET);
					}
				} else if (!matchesStoredValue(key, baseParagraph))
				{
					properties.set(key, value);
				}
			}
		}
	}
}
