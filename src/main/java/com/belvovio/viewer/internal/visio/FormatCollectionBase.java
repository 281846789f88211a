/*
 * Finds an item's position in the collection's inner list through CollectionUtils.indexOf.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.lang.collections.CollectionUtils;

class FormatCollectionBase extends Collection
{
	int indexOf(ShapeConverter item)
	{
		return CollectionUtils.indexOf(this.getInnerList(), item);
	}
}
