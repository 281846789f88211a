/*
 * Adapts a leaf object space node into an ExtraReference. A LeafRecordBuilder, made from the same
 * context, guid offsets, node and count map, does the building. This class copies the leaf's
 * fields into the new record and adds the ResourceProvider.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.records3.ExtraReference;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileData3RefCount;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericDictionary;

class ExtraReferenceBuilder extends RecordBuilderBase
{
	/**
	 * Made once in the constructor and owned by this builder, so each buildExtraReference call
	 * runs the leaf build again.
	 */
	private final LeafRecordBuilder leafBuilder;
	private ResourceProvider provider;

	public ExtraReferenceBuilder(IRevisionContext context, IGenericDictionary<Guid3, Long> guidOffsets, ObjectSpaceNode record, IGenericDictionary<ObjectId, Byte> countByObjectId, ResourceProvider provider)
	{
		super(context);
		leafBuilder = new LeafRecordBuilder(context, guidOffsets, record, countByObjectId);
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

	public ExtraReference buildExtraReference()
	{
		ObjectDeclarationFileData3RefCount leaf = leafBuilder.buildLeafRecord();
		return new ExtraReference(leaf.getHeader(), leaf.getOid().getObjectId(), leaf.getJcid(), leaf.getCountRef(), leaf.getPropertySet(), leaf.getPayload(), getProvider());
	}

	/**
	 * Meets the untyped build contract by returning the ExtraReference.
	 */
	@Override
	public Object build()
	{
		return buildExtraReference();
	}

}
