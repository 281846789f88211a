/*
 * Shared state for one revision build: an offset map, the chunk allocator, a crypto transform, the
 * section builder, and section ids looked up by item count.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.context.ContextBase;
import com.belvovio.viewer.internal.records2.CryptoTransform;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;

public interface IRevisionContext extends ContextBase
{
	Dictionary<Long, Long> getOffsets();

	ChunkAllocator getAllocator();

	CryptoTransform getCrypto();

	SectionBuilder getSectionBuilder();
	
	public long getSectionId(int itemCount10);
}
