/*
 * Builds a GraphicsPath from a ChannelPlanes value by folding its entries in order. The first
 * entry may seed the path, and each later entry either combines its operand with the running path
 * or resets the path. The entry kind selects both the operation (union, intersect, xor, exclude,
 * complement, replace, empty, infinite or transform) and how the operand becomes a path. Nested
 * ChannelPlanes operands recurse through buildValue.
 */
package com.belvovio.viewer.internal.external.vendor.imaging.converters;

import com.belvovio.viewer.internal.core.graphics.imaging.ArgbPacker;
import com.belvovio.viewer.internal.core.graphics.imaging.CacheAwareAllocator;
import com.belvovio.viewer.internal.core.graphics.imaging.ChannelPlanes;
import com.belvovio.viewer.internal.core.graphics.imaging.ChartCategoryData;
import com.belvovio.viewer.internal.drawing6.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.helpers.ArgbPackerConverter;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.helpers.ChartCategoryDataConverter;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ShapePathBuilder;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.resampling.PathEntry;

public final class ObjectConverter
{
	/**
	 * Null input gives null. Only a first entry of kind 3 or 4 seeds the path; with any other
	 * first kind, or no entries, the path starts empty, and the loop from index 1 never applies
	 * that first entry. Each applyEntry result is reassigned because kinds 3 and 4 return a new
	 * object.
	 */
	public static GraphicsPath buildValue(ChannelPlanes value)
	{
		if (value == null)
			return null;

		GraphicsPath path = null;

		PathEntry[] entries = value.getEntries();
		if (entries.length > 0)
		{
			int kind = entries[0].getKind();
			if (kind == 3)
				path = new GraphicsPath(ShapePathBuilder.buildPath((CacheAwareAllocator) entries[0].getValue()));
			else if (kind == 4)
				path = new GraphicsPath(ArgbPackerConverter.convert(TypeHelper.castTo(entries[0].getValue(), ArgbPacker.class)));
		}

		if (path == null)
			path = new GraphicsPath();

		for (int i = 1; i < entries.length; i++)
			path = applyEntry(entries[i], path);

		return path;
	}

	public static GraphicsPath applyEntry(PathEntry entry, GraphicsPath path)
	{
		// Operand decoding by kind: 0, 3, 6, 8, 14 and 17 build from a CacheAwareAllocator; 1, 4,
		// 7, 9, 15 and 18 convert an ArgbPacker; 2, 5, 10, 16 and 19 build a nested ChannelPlanes
		// recursively. Kinds 11 and 12 take no operand, 13 transforms by a converted
		// ChartCategoryData, and any unlisted kind returns the path unchanged.
		switch (entry.getKind())
		{
			case 0:
				path.union(ShapePathBuilder.buildPath((CacheAwareAllocator) entry.getValue()));
				break;
			case 1:
				path.union(ArgbPackerConverter.convert(TypeHelper.castTo(entry.getValue(), ArgbPacker.class)));
				break;
			case 2:
				path.union(buildValue((ChannelPlanes) entry.getValue()));
				break;
			// kinds 3 and 4 replace the current path with a new one
			case 3:
				path = new GraphicsPath(ShapePathBuilder.buildPath((CacheAwareAllocator) entry.getValue()));
				break;
			case 4:
				path = new GraphicsPath(ArgbPackerConverter.convert(TypeHelper.castTo(entry.getValue(), ArgbPacker.class)));
				break;
			case 5:
				path.intersect(buildValue((ChannelPlanes) entry.getValue()));
				break;
			case 6:
				path.intersect(ShapePathBuilder.buildPath((CacheAwareAllocator) entry.getValue()));
				break;
			case 7:
				path.intersect(ArgbPackerConverter.convert(TypeHelper.castTo(entry.getValue(), ArgbPacker.class)));
				break;
			case 8:
				path.xor(ShapePathBuilder.buildPath((CacheAwareAllocator) entry.getValue()));
				break;
			case 9:
				path.xor(ArgbPackerConverter.convert(TypeHelper.castTo(entry.getValue(), ArgbPacker.class)));
				break;
			case 10:
				path.xor(buildValue((ChannelPlanes) entry.getValue()));
				break;
			case 11:
				path.makeEmpty();
				break;
			case 12:
				path.makeInfinite();
				break;
			case 13:
				path.transform(ChartCategoryDataConverter.convert((ChartCategoryData) entry.getValue()));
				break;
			case 14:
				path.exclude(ShapePathBuilder.buildPath((CacheAwareAllocator) entry.getValue()));
				break;
			case 15:
				path.exclude(ArgbPackerConverter.convert(TypeHelper.castTo(entry.getValue(), ArgbPacker.class)));
				break;
			case 16:
				path.exclude(buildValue((ChannelPlanes) entry.getValue()));
				break;
			case 17:
				path.complement(ShapePathBuilder.buildPath((CacheAwareAllocator) entry.getValue()));
				break;
			case 18:
				path.complement(ArgbPackerConverter.convert(TypeHelper.castTo(entry.getValue(), ArgbPacker.class)));
				break;
			case 19:
				path.complement(buildValue((ChannelPlanes) entry.getValue()));
				break;
		}

		return path;
	}
}
