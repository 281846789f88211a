/*
 * Builds the declaration record for one ElementRecord. It gathers child, parent and other
 * reference streams through RevisionBuilder and describes the object in an ObjectDeclaration2. It
 * then serializes the property set with ObjectSpaceBodySerializer, allocates storage for the bytes
 * and registers an encrypted copy with the section builder. The returned BytePayloadObject keeps
 * the unencrypted payload, and PayloadNodeBuilder reuses this result.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectStream;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.records3.BytePayloadObject;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericDictionary;

class ObjectDeclarationBuilder extends RecordBuilderBase
{
	private final IGenericDictionary<Guid3, Long> guidOffsets;
	private final ElementRecord record;
	/**
	 * Supplies the count stored in the result; a record whose source is absent from it gets zero.
	 */
	private final IGenericDictionary<ObjectId, Byte> countByObjectId;
	private ResourceProvider provider;

	public ObjectDeclarationBuilder(IRevisionContext context, IGenericDictionary<Guid3, Long> guidOffsets, ElementRecord record, IGenericDictionary<ObjectId, Byte> countByObjectId, ResourceProvider provider)
	{
		super(context);
		this.guidOffsets = guidOffsets;
		this.record = record;
		this.countByObjectId = countByObjectId;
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

	/**
	 * Each call allocates new storage and adds another block to the section builder, so calling it
	 * twice for one record leaves two blocks.
	 */
	public BytePayloadObject buildObjectDeclaration()
	{
		ObjectSpaceObjectStream childRefs = RevisionBuilder.buildChildRefs(guidOffsets, record);
		ObjectSpaceObjectStream parentRefs = RevisionBuilder.buildParentRefs(guidOffsets, record);
		ObjectSpaceObjectStream otherRefs = RevisionBuilder.buildOtherRefs(guidOffsets, record);
		// The first flag is true only when at least one child reference exists; the second is true
		// when the record has annotations or links.
		ObjectDeclaration2 decl = new ObjectDeclaration2(RevisionBuilder.toReference(guidOffsets, record.getSource()).getObjectId(), new VersionedRecord(record.getLength()), childRefs.getBody().size() > 0, (record.getAnnotations().size() > 0) || (record.getLinks().size() > 0));

		ObjectSpaceObjectPropSet props = new ObjectSpaceObjectPropSet(childRefs, parentRefs, otherRefs, new ObjectSpaceBody(TypeCast.packInt(Integer.valueOf(record.getKind().getBody().size()), 9), record.getKind().getBody()));

		// The serialized bytes are padded to a multiple of 8 and hold fresh random filler, so two
		// calls give different payloads.
		byte[] payload = ObjectSpaceBodySerializer.serialize(getProvider(), props);

		StoreRecord store = context.getAllocator().toReference(payload.length);
		// Combines the constants 4 and 1 with the store size and the declaration size through the
		// TypeCast packing helpers.
		long payloadOffset = TypeCast.packLong(TypeCast.packLong(TypeCast.packLong(TypeCast.packByte((byte) 4, 6)
				+ TypeCast.packByte((byte) 1, 6), 9)
				+ TypeCast.packLong(store.getSize(), 10), 10)
				+ TypeCast.packLong(decl.getSize(), 10), 10);

		CommandHeader header = new CommandHeader(164L, payloadOffset, store.getOffset().getValue(), store.getLength().getValue(), (byte) 1);

		byte count = 0;
		if (countByObjectId.containsKey(record.getSource()))
		{
			count = countByObjectId.get_Item(record.getSource()).byteValue();
		}

		// The section builder gets the crypto-encoded bytes, while the returned object keeps the
		// plain payload.
		context.getSectionBuilder().addBlock(store, context.getCrypto().encode(payload));

		return new BytePayloadObject(header, store, decl, count, props, payload, getProvider());
	}

	@Override
	public Object build()
	{
		return buildObjectDeclaration();
	}

}
