/*
 * Splits a flat path record list into runs of consecutive Bezier knot records and turns a run into
 * bitmap-space points. groupRecords finds the shape boundaries. convertPoints feeds
 * BezierShapeConverter.toBezierShape, which expects points already scaled by the bitmap size.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.paths;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.psd.imageresources.BezierKnotRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.fileformats.core.resources.vectorpaths.records.PathRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.collections.generic.GenericList;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.collections.generic.IGenericArray;

import java.util.Iterator;

/**
 * The bezier knot record grouper
 */
public final class PathRecordGrouper 
{
	
	private PathRecordGrouper()
	{
	}
	
	/**
	 * Group a collection of records into a Bezier point collections
	 * 
	 * <param name="records">List of Bezier shape records</param>
	 * <returns>Knot records grouped by their corresponding segments</returns>
	 */
	public static GenericList<GenericList<BezierKnotRecord>> groupRecords(IGenericArray<PathRecord> records)
	{
		if (records == null)
		{
			throw new ArgumentNullException("records");
		}
		
		GenericList<GenericList<BezierKnotRecord>> result = new GenericList<GenericList<BezierKnotRecord>>();
		GenericList<BezierKnotRecord> buffer = new GenericList<BezierKnotRecord>();
		
		Iterator iterator = records.iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Any record that is not a knot record ends the current run. For example, length,
				// knot, knot, length, knot gives a group of two knots and a group of one. Leading
				// or repeated non-knot records produce no empty groups.
				BezierKnotRecord knotRecord = TypeHelper.as((PathRecord) iterator.next(), BezierKnotRecord.class);
				
				if (knotRecord != null)
				{
					buffer.addItem(knotRecord);
				}
				else if (buffer.size() > 0)
				{
					result.addItem(buffer);
					// A new list is made instead of clearing the buffer, because result still
					// holds the old list and clearing it would empty the stored group.
					buffer = new GenericList<BezierKnotRecord>();
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		
		// The last run has no record after it to close it, so it is added here.
		if (buffer.size() > 0)
		{
			result.addItem(buffer);
		}
		
		return result;
	}
	
	/**
	 * Convert knot records to Bitmap points
	 * 
	 * <param name="records">List of knot records</param>
	 * <param name="center">The Bitmap size</param>
	 * <returns>The scaled Bitmap points</returns>
	 */
	public static PointF2[] convertPoints(IGenericArray<BezierKnotRecord> records, Size2 center)
	{
		if (records == null)
		{
			throw new ArgumentNullException("records");
		}
		
		GenericList<PointF2> result = new GenericList<PointF2>();
		
		Iterator iterator = records.iterator();
		try
		{
			while (iterator.hasNext())
			{
				for (PointF2 point : ((BezierKnotRecord) iterator.next()).getPoints())
				{
					// Points are flattened in record order and scaled as x times width and y times
					// height. For example, (0.5, 0.25) with a size of 200 by 100 becomes (100,
					// 25).
					result.addItem(PointScaler.scalePoint(point.copy(), center.copy()).copy());
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		
		return (PointF2[]) result.toArray(new PointF2[0]);
	}
}
