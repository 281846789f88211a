/*
 * Reads a keyed block holding a versioned descriptor of pattern settings and turns it into a
 * PlacedLayerResource. load checks the descriptor version and hands the stream to
 * readPatternLayer. readPatternLayer feeds each descriptor item into one PatternFill through
 * FillDescriptorMapper, then copies the collected name, id, scale, flags and offsets into the
 * result. load then seeks past the declared length, so the next read starts after the block
 * whatever the items consumed.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.errors.ImageLoadException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFill;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.PlacedLayerResource;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.ResourceCollection;
import com.belvovio.viewer.internal.psd.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class PatternLoader implements ResourceLoader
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
			return signature == 943868237 && 1349797484 == resourceId;
		}

		return false;
	}

	@Override
	public final ImageResource load(StreamContainer2 container, int version)
	{
		container.seek(8, 0);

		int length = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);
		int descriptorVersion = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);

		// Any version other than 16 aborts with ImageLoadException before any descriptor item is
		// parsed.
		if (descriptorVersion != 16)
		{
			throw new ImageLoadException("Wrong descriptor version specified for PtFlResource");
		}

		PlacedLayerResource patternLayer = readPatternLayer(container);

		// 8 header bytes plus the 4-byte length field plus length; length 100 ends at 112, so the
		// 4-byte descriptor version counts inside length.
		container.seek(8 + length + 4, 0);
		return patternLayer;
	}

	private static PlacedLayerResource readPatternLayer(StreamContainer2 container)
	{
		// The byte-order mark and class name are read only to move the stream forward; the
		// ClassIdentifier is built and dropped.
		PsdStreamHelper.readUtf16Bom(container);

		new ClassIdentifier(PsdStreamHelper.readUnicodeString(container));

		int itemsCount = BigEndianBytes.readInt(PsdStreamHelper.readBytes(container, 4), 0);

		PatternFill desc = new PatternFill();

		// Items are applied in stream order to the same PatternFill, which collects the values the
		// result is built from.
		for (int i = 0; i < itemsCount; ++i)
		{
			ResourceCollection child = ResourceReader.loadFromStream(container.getStream());
			FillDescriptorMapper.readPatternItem(desc, child);
		}

		PlacedLayerResource result = new PlacedLayerResource(desc.getPatternName(), desc.getPatternId());
		result.setScale(desc.getScale());
		result.setLinked(desc.getLinked());
		// The aligned flag takes the fill's enabled value, and the phase point takes the
		// horizontal then the vertical offset.
		result.setAligned(desc.getEnabled());
		result.setPhase(new Point2(desc.getHorizontalOffset(), desc.getVerticalOffset()));

		return result;
	}
}
