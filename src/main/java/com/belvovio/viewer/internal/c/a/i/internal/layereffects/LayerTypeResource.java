/*
 * Stores a section type as four Latin-1 bytes and maps it to and from the int codes 0 to 3 through
 * a static name table. Built from a code, it looks up the name and encodes it; built from bytes,
 * it only checks the length. findType decodes the bytes and searches the table, returning 4 when
 * no name matches. getLength and writeData use the stored bytes as they are.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.text.Encodings;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/*
 * Layer section type resource (lnsr).
 */
public class LayerTypeResource extends PsdBlock
{
	private static final IndexedCollection<String> typeNames;
	public static final int TYPE_CODE = 1819177842;
	private final byte[] data;

	public LayerTypeResource(int value)
	{
		// Code 4 has no entry in the name table, so it is refused before the lookup.
		if (value == 4) // LayerType.UNKNOWN
			throw new InvalidOperationException2("You can not create lnsr with Unknown type value");
		data = Encodings.getEncoding("Latin1").getBytes(typeNames.get(value));
	}

	public LayerTypeResource(byte[] data)
	{
		// Exactly 4 bytes are required, and the given array is stored as is.
		if (data.length != 4)
			throw new com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.Exception("Invalid lnsr Resource value");
		this.data = data;
	}

	@Override
	public int getSignature()
	{
		return 943868237;
	}

	@Override
	public int getId()
	{
		return TYPE_CODE;
	}

	public final byte[] getData()
	{
		return data;
	}

	public final int findType()
	{
		// Decodes every stored byte, so for example "layr" compares equal to the name under key 3.
		String str = Encodings.getEncoding("Latin1").getString(data, 0, data.length);
		Iterator iterator = typeNames.iterator();
		try
		{
			while (iterator.hasNext())
			{
				IndexedCollection.Entry<String> pair = (IndexedCollection.Entry<String>) iterator.next();
				if (StringHelper.equals(pair.getValue(), str))
					return pair.getKey();
			}
			return 4;
		}
		finally
		{
			// Runs on both the match and no-match paths, and disposes the iterator only when it
			// implements Disposable.
			if (TypeHelper.is(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
	}

	@Override
	public int getLength()
	{
		// Equals the stored byte count, which the byte constructor holds at 4.
		int defaultLength = 0;
		if (data != null)
			defaultLength += data.length;

		return defaultLength;
	}

	@Override
	public int getVersion2()
	{
		return 6;
	}

	@Override
	public void writeData(OffsetStream stream, int version)
	{
		writeDefault(stream);

		stream.write(data);
	}

	static
	{
		// Keys 0 to 3 line up with the LayerType constants REND, CONT, BGND and LAYR.
		typeNames = new IndexedCollection<String>();

		typeNames.put(((int)0), "rend");
		typeNames.put(((int)1), "cont");
		typeNames.put(((int)2), "bgnd");
		typeNames.put(((int)3), "layr");
	}
}
