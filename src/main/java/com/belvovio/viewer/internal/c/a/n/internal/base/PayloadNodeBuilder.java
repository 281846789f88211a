/*
 * Builds a payload node record on top of an ObjectDeclarationBuilder. It builds the declaration,
 * which already allocates storage and registers a section block, and computes a larger size field.
 * It returns a BytePayloadNodeObject that reuses the declaration's store, fields and payload and
 * adds an encrypted copy of the property set bytes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.records3.BytePayloadNodeObject;
import com.belvovio.viewer.internal.records3.BytePayloadObject;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericDictionary;

class PayloadNodeBuilder extends RecordBuilderBase
{
	/**
	 * Made once, so every buildPayloadNode call builds a fresh declaration with its own
	 * allocation.
	 */
	private final ObjectDeclarationBuilder objectDeclarationBuilder;
	private ResourceProvider provider;

	public PayloadNodeBuilder(IRevisionContext context, IGenericDictionary<Guid3, Long> guidOffsets, ElementRecord record, IGenericDictionary<ObjectId, Byte> countByObjectId, ResourceProvider provider)
	{
		super(context);
		objectDeclarationBuilder = new ObjectDeclarationBuilder(context, guidOffsets, record, countByObjectId, provider);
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

	public BytePayloadNodeObject buildPayloadNode()
	{
		BytePayloadObject declaration = objectDeclarationBuilder.buildObjectDeclaration();

		// Same sum as the declaration's own size field plus a further 16, combined through the
		// TypeCast packing helpers.
		long size = TypeCast.packLong(TypeCast.packLong(TypeCast.packLong(TypeCast.packLong(TypeCast.packByte((byte) 4, 6)
				+ TypeCast.packByte((byte) 1, 6), 9)
				+ TypeCast.packLong(declaration.getStore().getSize(), 10), 10)
				+ TypeCast.packLong(declaration.getDeclaration().getSize(), 10), 10)
				+ TypeCast.packLong(16L, 10), 10);

		// Reuses the declaration's store offset and length instead of allocating again.
		CommandHeader header = new CommandHeader(196L, size, declaration.getStore().getOffset().getValue(), declaration.getStore().getLength().getValue(), (byte) 1);

		return new BytePayloadNodeObject(header, declaration.getStore(), declaration.getDeclaration(), declaration.getCount(), declaration.getPropertySet(), declaration.getPayload(), encryptPayload(declaration.getPropertySet().toByteArray()), getProvider());
	}

	/**
	 * Copies the bytes into an array longer by a count derived from 8 minus the length modulo 8,
	 * so the added bytes are zero, then encodes the copy with the context's crypto transform.
	 */
	private byte[] encryptPayload(byte[] decoded)
	{
		int delta = (int) (8 - decoded.length);
		long garbageCount = TypeCast.unpackLong(TypeCast.packLong(TypeCast.packLong(delta, 9), 10) % 8L, 10);
		byte[] encoded = new byte[(int) (decoded.length + garbageCount)];
		SystemArray.wrapVector(decoded).copyTo(SystemArray.wrapVector(encoded), 0);
		return context.getCrypto().encode(encoded);
	}

	@Override
	public Object build()
	{
		return buildPayloadNode();
	}

}
