/*
 * Records unsupported objects only when their tag marks them as placeholders. Both
 * handleUnsupported overloads resolve the compact id through the buffer and add an object-space
 * entry to the processor state. Tags that fail isPlaceholder are dropped with no effect.
 */
package com.belvovio.viewer.internal.render.commands2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.ole.references.ContainerFactory;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectData;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.bundled.engine.document.internal.objectdeclarations.GuidReference;
import com.belvovio.viewer.internal.c.a.n.internal.processing.AbstractProcessor;

public class PlaceholderTextHandler extends AbstractProcessor
{
	public PlaceholderTextHandler(ContainerFactory factory, StoreEntry buffer)
	{
		super(factory, buffer);
	}

	@Override
	public void handleUnsupported(CompactId cid, String state, String tag, long flags)
	{
		if (isPlaceholder(tag))
		{
			ObjectId id = getBuffer().idOf(cid);
			getState().add(new ObjectSpaceNode(
					id,
					flags,
					new GuidReference(prefixOf(tag)),
					state)
			);
		}
	}

	@Override
	public void handleUnsupported(CompactId cid, String state, String tag, long flags, ResourceProvider payload)
	{
		if (isPlaceholder(tag))
		{
			ObjectId id = getBuffer().idOf(cid);
			// Unlike the overload above, this one stores an ObjectSpaceObjectData that keeps the
			// payload alongside the id, flags, reference and state.
			getState().add(new ObjectSpaceObjectData(
					id,
					flags,
					new GuidReference(prefixOf(tag)),
					state,
					payload)
			);
		}
	}

	/**
	 * Returns true only for tags starting with "<ifndf>"; any other tag gives false, one starting
	 * with "< file>" included.
	 */
	private boolean isPlaceholder(String tag)
	{
		if (StringUtils.startsWith(tag, "<ifndf>"))
		{
			return true;
		}
		if (StringUtils.startsWith(tag, "< file>"))
		{
		}
		return false;
	}

	/**
	 * Guid3 is built from the tag's first prefix.length() characters, which is seven here. For a
	 * tag that passed isPlaceholder these are exactly "<ifndf>", so every placeholder passes the
	 * same text to Guid3.
	 */
	private Guid3 prefixOf(String tag)
	{
		String prefix = "<ifndf>";
		return new Guid3(StringUtils.substring(tag, 0, prefix.length()));
	}
}
