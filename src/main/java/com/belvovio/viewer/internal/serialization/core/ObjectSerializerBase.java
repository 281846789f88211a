package com.belvovio.viewer.internal.serialization.core;

import com.belvovio.viewer.internal.serialization.engine.BasicAllocator;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.serialization.types.CacheAwareAllocator;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.StreamingContext2;
import com.belvovio.viewer.internal.serialization.types.TypeRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Base class for custom binary serializers.
 */
public abstract class ObjectSerializerBase implements ObjectSerializer
{
	private final BasicAllocator serializer = new BasicAllocator();

	private final TypeRegistry typeRegistry = new TypeRegistry();

	protected ObjectSerializerBase()
	{
		this.serializer.setTypeRegistry(this.typeRegistry);
	}

	/**
	 * Serializes object. The stream position following the object data is stored in 8 bytes before that data.
	 */
	@Override
	public final void serialize(Object value, BinaryWriter writer)
	{
		writer.writeBoolean(value != null);
		if (value == null)
		{
			return;
		}

		final OutputSink stream = writer.getBaseStream();
		long offsetPos = stream.getPosition();
		// Reserve 8 bytes for the end position; they are filled in only after the object data is
		// written.
		writer.writeLong(0);

		this.serializer.serialize(stream, value);

		long currentPos = stream.getPosition();
		// Seek back to patch the reserved slot, then return to the end so later writes follow the
		// object.
		stream.setPosition(offsetPos);
		writer.writeLong(currentPos);
		stream.setPosition(currentPos);
	}

	/**
	 * Deserializes object from the reader's base stream, then moves the stream to the stored position following the object data.
	 */
	@Override
	public final Object deserialize(InputStreamReader2 reader)
	{
		if (!reader.readBoolean())
		{
			return null;
		}

		// An absolute stream position, so the reader's base stream must share the writer's origin.
		long currentPos = reader.readLong();
		final OutputSink stream = reader.getBaseStream();

		try
		{
			return this.serializer.deserialize(stream);
		}
		finally
		{
			// Runs even if the inner deserializer throws or reads short, leaving the stream at the
			// stored end of the object.
			stream.setPosition(currentPos);
		}
	}

	protected final <T> void registerType(final java.lang.Class<T> type, CacheAwareAllocator allocator)
	{
		typeRegistry.register(TypeHelper.typeOf(type), new StreamingContext2(255), allocator);
	}
}
