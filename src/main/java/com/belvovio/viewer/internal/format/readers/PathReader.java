/*
 * Parses a path record made of an int header, a point count, and flag and tag shorts. Next come
 * count points in one of three encodings, then count one-byte entries of one of two kinds, then
 * padding up to a 4-byte boundary. The flags read here choose both the point encoding and the
 * entry kind, and an unexpected bit only logs an error, so parsing continues.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus.EmfPlusFlags;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.core.graphics.metafile.emf.drawing.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ObjectHeader;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PackedFlags;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ShapeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.VersionedHeader;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PointF2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class PathReader {
	public static ShapeRecord readPath(InputStreamReader2 stream)
	{
		ShapeRecord result = new ShapeRecord();

		VersionedHeader header = new VersionedHeader();
		header.setMagic(stream.readInt());
		result.setHeader(header);

		result.setCount(stream.readInt());
		short flags = stream.readShort();
		result.setFlags(flags);
		result.setTag(stream.readShort());

		// Any bit outside 0x1a is logged with the flags' name from EmfPlusFlags, and the read goes
		// on.
		if ((flags & ~0x1a) > 0)
		{
			Logger2.logError(Strings.concat(new String[]{"Damage EmfPlusPath flags = ", EnumBase.getName(EmfPlusFlags.class, flags)}));
		}

		ArrayUtils2 items = null;

		// 0x800 selects int pairs, otherwise 0x4000 selects short pairs, otherwise float pairs are
		// read; 0x800 wins if both are set.
		if ((flags & 0x800) > 0)
		{
			items = ArrayUtils2.wrap(PointFArrayReader.readPointFArray(result.getCount(), stream));
		}
		else if ((flags & 0x4000) > 0)
		{
			items = ArrayUtils2.wrap(Point16ArrayReader.readPoint16Array(result.getCount(), stream));
		}
		else
		{
			PointF2[] temp = SizeArrayReader.readSizeArray(result.getCount(), stream);
			items = ArrayUtils2.wrap(temp);
		}

		result.setExtra(items);

		BaseRecord[] objects = null;

		// 0x1000 makes each byte a version header, otherwise a packed flags value; in both cases
		// the byte is passed through TypeHelper.convert before it is stored.
		if ((flags & 0x1000) > 0)
		{
			objects = new ObjectHeader[result.getCount()];
			for (int i = 0; i < objects.length; i++)
			{
				ObjectHeader objectHeader = new ObjectHeader();
				byte obj = stream.readByte();
				int value = TypeHelper.convert((obj), 6);
				objectHeader.setVersion(value);
				objects[i] = objectHeader;
			}
		}
		else
		{
			objects = new PackedFlags[result.getCount()];
			for (int i = 0; i < objects.length; i++)
			{
				PackedFlags objectHeader = new PackedFlags();
				byte obj = stream.readByte();
				int value = TypeHelper.convert((obj), 6);
				objectHeader.setRawValue(value);
				objects[i] = objectHeader;
			}
		}

		result.setItems(objects);

		// Skip padding up to the next 4-byte boundary
		int align = 4 - (int)stream.stream().getPosition() & 3;
		if (align > 0)
		{
			result.setPadBytes(stream.readBytes(align));
		}

		return result;
	}
}
