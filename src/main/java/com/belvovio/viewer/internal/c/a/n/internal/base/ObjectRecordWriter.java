/*
 * Chooses the builder for each node when AbstractRecordWriter writes records. Container records go
 * to a PayloadNodeBuilder or an ObjectDeclarationBuilder, and leaf nodes go to an
 * ExtraReferenceBuilder. Every builder gets the same context and ResourceProvider.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericDictionary;

public class ObjectRecordWriter extends AbstractRecordWriter
{
	private ResourceProvider provider;

	public ObjectRecordWriter(IRevisionContext context, ResourceProvider provider)
	{
		super(context);
		setProvider(provider);
	}

	public ResourceProvider getProvider()
	{
		return provider;
	}

	private void setProvider(ResourceProvider value)
	{
		provider = value;
	}

	@Override
	protected RevisionObjectBuilder<? extends Element2> createContainerNode(IGenericDictionary<Guid3, Long> guidOffsets, ElementRecord record, IGenericDictionary<ObjectId, Byte> countByObjectId)
	{
		// Only these three length values select the payload node path, which builds a declaration
		// and adds an encrypted copy of the property set; any other length gets a plain
		// declaration.
		if (record.getLength() == 1179649L || record.getLength() == 1179725L || record.getLength() == 1179715L)
		{
			return new PayloadNodeBuilder(context, guidOffsets, record, countByObjectId, getProvider());
		}
		return new ObjectDeclarationBuilder(context, guidOffsets, record, countByObjectId, getProvider());
	}

	@Override
	protected RevisionObjectBuilder<? extends Element2> createLeafNode(IGenericDictionary<Guid3, Long> guidOffsets, ObjectSpaceNode record, IGenericDictionary<ObjectId, Byte> countByObjectId)
	{
		// Leaf nodes take this path whatever their content.
		return new ExtraReferenceBuilder(context, guidOffsets, record, countByObjectId, getProvider());
	}

}
