/*
 * Hands out named resources on demand. Each provideResource call takes the next id from the shared
 * ContextState, pairs it with the fixed label, and adds a ResourceId for that id to the TaggedNode
 * before returning, so the node gets one entry per resource issued here.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.TaggedNode;
import com.belvovio.viewer.internal.core.document.layout.internal.NamedResource;
import com.belvovio.viewer.internal.core.document.layout.internal.ResourceId;

class ObjectReference implements ResourceProvider
{
	public ObjectReference(ContextState context, TaggedNode writer, String label)
	{
		this.context = context;
		this.writer = writer;
		this.label = label;
	}
	
	@Override
	public final PageContext provideResource()
	{
		NamedResource resource = new NamedResource(label, context.nextId());
		writer.add(new ResourceId(resource.getId()));
		return resource;
	}

	private ContextState context;
	private TaggedNode writer;
	private String label;

	public final TaggedNode getWriter()
	{
		return writer;
	}
}
