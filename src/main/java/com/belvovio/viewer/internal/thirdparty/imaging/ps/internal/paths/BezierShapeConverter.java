/*
 * Translates between one run of Bezier knot records and a BezierShape in bitmap coordinates.
 * Reading scales each record's unit points by the bitmap size through PathRecordGrouper. Writing
 * divides the shape's control points by the size through PointScaler and emits a length record
 * followed by one knot record per three control points.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.paths;

import com.belvovio.viewer.internal.drawing7.PixelSurface;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.psd.imageresources.BezierKnotRecord;
import com.belvovio.viewer.internal.psd.imageresources.LengthRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.core.resources.vectorpaths.records.PathRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.collections.generic.GenericList;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.shapes.BezierShape;

/**
 * The Bezier knot records converter
 */
public final class BezierShapeConverter 
{
	
	private BezierShapeConverter()
	{
	}
	
	/**
	 * To the Bezier shape
	 * 
	 * <param name="records">The bezier records.</param>
	 * <param name="size">Size of the bitmap.</param>
	 */
	public static PixelSurface toBezierShape(GenericList<BezierKnotRecord> records, Size2 size)
	{
		if (records == null)
		{
			throw new ArgumentNullException("records");
		}
		
		if (records.size() == 0)
		{
			throw new ArgumentException("records empty");
		}
		
		// The first record alone decides the value passed as the shape's second constructor
		// argument. toRecords writes the shape's closed flag into every knot record's left-enabled
		// flag, so that flag comes back here on the next read.
		return new BezierShape(PathRecordGrouper.convertPoints(records, size.copy()), records.get_Item(0).isLeftEnabled());
	}
	
	/**
	 * From the Bezier shape
	 * 
	 * <param name="shape">The shape.</param>
	 * <param name="size">Size of the bitmap.</param>
	 * 
	 */
	public static GenericList<PathRecord> toRecords(BezierShape shape, Size2 size)
	{
		if (shape == null)
		{
			throw new ArgumentNullException("shape");
		}
		
		PointF2[] controlPoints = shape.getControlPoints();
		// Three control points make one knot record, so 9 points give 3; the count is kept to 16
		// bits before it is stored as the length record's flag value.
		int segmentsCount = (controlPoints.length / 3) & 0xFFFF;
		GenericList<PathRecord> records = new GenericList<PathRecord>();
		
		// A shape with fewer than three control points yields an empty list, with no length
		// record.
		if ((segmentsCount & 0xFFFF) == 0)
		{
			return records;
		}
		
		LengthRecord lengthRecord = new LengthRecord();
		lengthRecord.setShortLength(shape.isClosed());
		lengthRecord.setFlagValue(segmentsCount);
		
		records.addItem(lengthRecord);
		
		for (int i = 0; i < controlPoints.length; i = i + 3)
		{
			BezierKnotRecord knotRecord = new BezierKnotRecord();
			knotRecord.setLeftEnabled(shape.isClosed());
			knotRecord.setPoints(PointScaler.normalizePoints(size.copy(), controlPoints[i].copy(), controlPoints[i + 1].copy(), controlPoints[i + 2].copy()));
			
			records.addItem(knotRecord);
		}
		
		return records;
	}
}
