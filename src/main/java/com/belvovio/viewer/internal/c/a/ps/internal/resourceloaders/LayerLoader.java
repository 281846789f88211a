/*
 * Parses a keyed block whose size field is 8 bytes wide into a NestedLayerResource holding a layer
 * id, a version, a 2-byte header, a class name and nested resource collections. load does not seek
 * first; it reads from the current position. The caller must therefore rewind the container to the
 * block start after canLoad has read the header. The end position is computed from the size field
 * up front and restored after parsing, so the next block starts at that position however far the
 * items read.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.NestedLayerResource;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.ResourceCollection;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public class LayerLoader implements ResourceLoader
{
	@Override
	public final boolean canLoad(StreamContainer2 container, int version)
	{
		byte[] headerBuffer = new byte[8];
		if (container.read(headerBuffer) == headerBuffer.length)
		{
			int signature = BigEndianBytes.readInt(headerBuffer, 0);
			int resourceId = BigEndianBytes.readInt(headerBuffer, 4);
			// "8BIM" signature followed by the resource key
			return signature == 943868237 && 1835823988 == resourceId;
		}
		return false;
	}

	@Override
	public final ImageResource load(StreamContainer2 container, int version)
	{
		// The signature and key are decoded and discarded; these two calls only advance the stream
		// by 8 bytes.
		EncodingBase.getDefault().getString(PsdStreamHelper.readBytes(container, 4));
		EncodingBase.getDefault().getString(PsdStreamHelper.readBytes(container, 4));

		long lengthBlockSize = BigEndianBytes.readLong(PsdStreamHelper.readBytes(container, 8), 0);
		// The end is measured from just after the 8-byte size field; size 40 read ending at
		// position 16 gives 56.
		long nextPosition = container.getPosition() + lengthBlockSize;

		int layerId = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);
		// version2 is the block's own field and is stored in place of the version parameter.
		int version2 = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);
		byte[] header = PsdStreamHelper.readBytes(container, 2);

		ClassIdentifier name = new ClassIdentifier(PsdStreamHelper.readUnicodeString(container));

		int itemsCount = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);
		EntryIterable<ResourceCollection> items = new EntryIterable<ResourceCollection>();

		// Reads itemsCount collections back to back in stream order; a count of zero leaves the
		// item array empty.
		for (int i = 0; i < itemsCount; ++i)
		{
			items.addItem(ResourceReader.loadFromStream(container.getStream()));
		}

		container.seek(nextPosition, 0);

		NestedLayerResource nestedLayerResource = new NestedLayerResource();
		nestedLayerResource.setLayerId(layerId);
		nestedLayerResource.setVersion(version2);
		nestedLayerResource.setHeader(header);
		nestedLayerResource.setName(name);
		nestedLayerResource.setItems((ResourceCollection[]) items.toArray(new ResourceCollection[0]));
		return nestedLayerResource;
	}
}
