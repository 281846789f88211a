/*
 * Converts a tag resource's path records into a HandlerList of Bezier shapes and back. Reading
 * splits the records into runs of knot records with PathRecordGrouper and makes one shape per run.
 * Writing turns each shape into a length record plus its knot records with BezierShapeConverter
 * and joins them in handler order. The non-knot records written between shapes are what mark the
 * run boundaries on the next read.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.paths;

import com.belvovio.viewer.internal.drawing7.HandlerList;
import com.belvovio.viewer.internal.drawing7.PixelSurface;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.psd.imageresources.BezierKnotRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.core.resources.vectorpaths.records.PathRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.tagitems.TiffTagItem;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.collections.generic.GenericList;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.shapes.BezierShape;

import java.util.Iterator;

public final class FigureConverter 
{
	
	private FigureConverter()
	{
	}
	
	/**
	 * To figure.
	 * 
	 * <param name="pathResource">The path resource.</param>
	 * <param name="size">Size of the bitmap.</param>
	 */
	public static HandlerList toShape(TiffTagItem pathResource, Size2 size)
	{
		if (pathResource == null)
		{
			throw new ArgumentNullException("pathResource");
		}
		
		HandlerList shape = new HandlerList();
		// Records that contain no knot records give an empty HandlerList rather than an error.
		appendSegments(shape, pathResource, size.copy());
		
		return shape;
	}
	
	/**
	 * From figure
	 * 
	 * <param name="figure">The figure.</param>
	 * <param name="size">Size of the bitmap.</param>
	 */
	public static TiffTagItem fromShape(HandlerList figure, Size2 size)
	{
		if (figure == null)
		{
			throw new ArgumentNullException("figure");
		}
		
		TiffTagItem result = new TiffTagItem();
		result.setRecords(toRecords(figure, size.copy()));
		
		return result;
	}
	
	private static void appendSegments(HandlerList shape, TiffTagItem pathResource, Size2 size)
	{
		Iterator iterator = PathRecordGrouper.groupRecords(pathResource.getRecords()).iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Groups from groupRecords are never empty, so the empty check in toBezierShape
				// does not trigger from this loop.
				PixelSurface bezierShape = BezierShapeConverter.toBezierShape((GenericList<BezierKnotRecord>) iterator.next(), size);
				shape.addHandler(bezierShape);
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
	
	private static GenericList<PathRecord> toRecords(HandlerList figure, Size2 size)
	{
		GenericList<PathRecord> result = new GenericList<PathRecord>();
		
		for (PixelSurface shape : figure.getHandlers())
		{
			// The check runs per shape while building, so a non-Bezier handler after Bezier ones
			// throws ApplicationException and discards the records already collected.
			if (!TypeHelper.is(shape, BezierShape.class))
			{
				throw new ApplicationException("Only Bezier shapes are supported");
			}
			
			// A shape with fewer than three control points adds nothing here, so it disappears on
			// the next read.
			result.addRange(BezierShapeConverter.toRecords((BezierShape) shape, size));
		}
		
		return result;
	}
}
