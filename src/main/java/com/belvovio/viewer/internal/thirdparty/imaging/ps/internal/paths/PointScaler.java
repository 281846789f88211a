package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.paths;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;

/**
 * The path coordinates scaler.
 */
public final class PointScaler  
{
	
	private PointScaler()
	{
	}
	
	/**
	 * Scale unit-normalized point (x, y in range from 0 to 1) to Bitmap points
	 * 
	 * <param name="point">The unit-normalized point</param>
	 * <param name="size">The Bitmap size</param>
	 */
	public static PointF2 scalePoint(PointF2 point, Size2 size)
	{
		// For example, (0.5, 0.25) on a 200x100 bitmap gives (100, 25).
		return new PointF2(point.getX() * size.getWidth(), point.getY() * size.getHeight());
	}
	
	/**
	 * Normalize points (x, y range from 0 to 1)
	 * 
	 * <param name="bitmapSize">Bitmap size</param>
	 * <param name="points">Bitmap coordinates (range isn't limited)</param>
	 */
	public static PointF2[] normalizePoints(Size2 bitmapSize, PointF2... points)
	{
		// Only the array itself is null-checked. Each element and bitmapSize are dereferenced in
		// normalizePoint.
		if (points == null)
		{
			throw new ArgumentNullException("coordinates");
		}
		
		PointF2[] result = new PointF2[points.length];
		
		for (int i = 0; i < points.length; i++)
		{
			result[i] = normalizePoint(points[i], bitmapSize);
		}
		
		return result;
	}
	
	private static PointF2 normalizePoint(PointF2 point, Size2 bitmapSize)
	{
		// This is the inverse of scalePoint: (100, 25) on 200x100 gives (0.5, 0.25).
		return new PointF2(point.getX() / bitmapSize.getWidth(), point.getY() / bitmapSize.getHeight());
	}
}
