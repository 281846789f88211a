/*
 * Holds lazily created story caches for six story types, 6 through 11, and resolves which cache a
 * block should copy. storyTypeOf picks the type from the block and its parent. findCache walks
 * outward through enclosing nodes to the first registry that yields a cache. createForNode then
 * makes a new cache for the block and links it to that source.
 */
package com.belvovio.viewer.internal.layout7;

final class StoryCacheRegistry
{
	private StoryCache[] storyCaches = new StoryCache[6];

	final StoryCache getOrCreate(DocumentLayout documentLayout, int storyType, boolean create)
	{
		int index = this.indexForStoryType(storyType);
		StoryCache cache;
		// A cache is created only when none is stored, a layout is given and create is true;
		// findCache passes a null layout, so lookups through it never create one.
		if ((cache = this.storyCaches[index]) == null && documentLayout != null && create)
		{
			cache = new StoryCache(documentLayout, storyType);
			this.storyCaches[index] = cache;
		}

		return cache;
	}

	static StoryCache createForNode(BlockInfo block, boolean isHeader) throws Exception
	{
		int storyType = storyTypeOf(block, isHeader);

		StoryCache source;
		if ((source = findCache((SpacingNode) block.getParentNode(), storyType, true)) != null)
		{
			StoryCache copy = new StoryCache(block.getLayout(), storyType);
			NodeHelper.link(source, copy);
			copy.setBlock(block);
			return copy;
		}
		else
		{
			return null;
		}
	}

	static StoryCache findCache(SpacingNode spacingNode, int storyType, boolean create) throws Exception
	{
		StoryCache cache = null;

		// Walks up the enclosing nodes until one of them supplies a cache.
		for (SpacingNode current = spacingNode; current != null && cache == null; current = (SpacingNode) current
				.getEnclosingNode())
		{
			if (current.getStyleSource().getCacheRegistry() != null)
			{
				cache = current.getStyleSource().getCacheRegistry().getOrCreate((DocumentLayout) null, storyType, create);
			}
		}

		return cache;
	}

	private int indexForStoryType(int storyType)
	{
		int index;
		// Story types map to slots by subtracting 6: type 6 uses slot 0 and type 11 uses slot 5,
		// and any other type throws.
		if ((index = storyType - 6) >= 0 && index < this.storyCaches.length)
		{
			return index;
		}
		throw new IllegalArgumentException(
				"Specified argument was out of the range of valid values.\r\nParameter name: storyType");
	}

	static int storyTypeOf(BlockInfo block, boolean isHeader)
	{
		// The default is 7 or 9 by isHeader. A parent with a strike run state whose column part
		// holds this block returns 10 or 11 at once; otherwise an enabled parent with a
		// non-terminal block gives 6 or 8.
		int storyType = isHeader ? 7 : 9;
		SpacingNode parent = (SpacingNode) block.getParentNode();
		if (((RunState) parent.getRunState()).isStrike())
		{
			ColumnPart columnPart;
			if (block == (BlockInfo) (columnPart = ((SpacingNode) block.getParentNode()).getColumnPart()).getBlock())
			{
				if (isHeader)
				{
					return 10;
				}
				else
				{
					return 11;
				}
			}
		}

		if (parent.getProperties().isEnabled() && !block.isTerminal())
		{
			storyType = isHeader ? 6 : 8;
		}

		return storyType;
	}
}
