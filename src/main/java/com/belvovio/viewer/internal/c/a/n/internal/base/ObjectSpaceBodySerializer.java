/*
 * Flattens an ObjectSpaceObjectPropSet into one byte array. The oid, osid and context id sections
 * are copied as they are when present. The body is framed with random filler and converted by the
 * ResourceProvider, and the whole result is zero-padded to a multiple of 8 bytes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.RandomGeneratorBase;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class ObjectSpaceBodySerializer
{
	/**
	 * Serializes property set to binary array.
	 * 
	 * @param propSet
	 *            Parsed property set.
	 * @return Array of bytes that represents provided property set.
	 */
	public static byte[] serialize(ResourceProvider provider, ObjectSpaceObjectPropSet propSet)
	{
		List list = new List();

		// A null section adds no bytes; with all four null the list stays empty and no padding is
		// added.
		if (propSet.getOids() != null)
		{
			list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(propSet.getOids().toByteArray())));
		}

		if (propSet.getOsids() != null)
		{
			list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(propSet.getOsids().toByteArray())));
		}

		if (propSet.getContextIds() != null)
		{
			list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(propSet.getContextIds().toByteArray())));
		}

		if (propSet.getBody() != null)
		{
			byte[] body = propSet.getBody().toByteArray();
			// Derived from provider.getCount() minus the 18 fixed bytes and the body length,
			// reduced modulo getCount() through the TypeCast helpers and narrowed to a short.
			short garbageBytes = (short) (int) TypeCast.packLong(TypeCast.unpackLong(TypeCast.packLong(provider.getCount() - (16 + 2 + body.length), 9), 10) % provider.getCount(), 11);
			byte[] decoded = new byte[16 + 2 + body.length + garbageBytes];

			// Init random generator.
			RandomGeneratorBase random = RandomGeneratorBase.createDefault();

			byte[] garbageHeader = new byte[16];
			random.nextBytes(garbageHeader);
			SystemArray.wrapVector(garbageHeader).copyTo(SystemArray.wrapVector(decoded), 0);

			// The filler count fills the two bytes between the 16-byte random header and the body.
			SystemArray.wrapVector(BitConverter2.getBytes(garbageBytes)).copyTo(SystemArray.wrapVector(decoded), 16);

			SystemArray.wrapVector(body).copyTo(SystemArray.wrapVector(decoded), 16 + 2);

			byte[] garbagePayload = new byte[garbageBytes];
			random.nextBytes(garbagePayload);
			SystemArray.wrapVector(garbagePayload).copyTo(SystemArray.wrapVector(decoded), 16 + 2 + body.length);
			// Only this framed body passes through convertBytes; the id sections stay unconverted.
			byte[] encoded = provider.convertBytes(decoded);
			list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(encoded)));
		}

		final long align = 8;

		if (list.size() % align != 0)
		{
			// For 13 collected bytes the padding is 8 minus 5, so 3 zero bytes bring the total to
			// 16.
			int padding = (byte) (align - list.size() % align);
			byte[] unused = new byte[padding];
			list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(unused)));
		}

		return Enumerables.toByteArray(list);
	}
}
