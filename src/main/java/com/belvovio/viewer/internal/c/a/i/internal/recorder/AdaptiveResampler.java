/*
 * Records drawing calls as an ordered list of records, which toMetafile packs into an EmfMetafile.
 * The constructor starts the list with a header and two state records, and each call appends one
 * record. setClip appends a path-bracketed sequence instead. reorderObjects closes the list with
 * an end-of-file record before the base class reorders it. The path methods share the base class's
 * current point. setClip stores the shape bounds that fillShape and strokeShape reuse.
 * setPaintIndex fills the slot indices that drawString reads back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recorder;

import com.belvovio.viewer.internal.c.a.i.internal.wmfrecords.BitBltRecord;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.EmfExtTextOutWRecord;
import com.belvovio.viewer.internal.c.a.i.internal.drawingrecords.EmfStrokePathRecord;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.PolyBezierInt;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.PolyBezierShort;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.PolyPolylineInt;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.PolyPolylineShort;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.EmfPolyTextOutWRecord;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.PointArrayRecord86;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.PointArrayRecord3;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.PointArrayRecord87;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.PointArrayRecord4;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.PointArrayRecord89;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.PointArrayRecord6;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.RectangleRecord;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.EmfFillPathRecord;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.EmfFillRegionRecord;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.EmfLineToRecord;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.PolygonRecord;
import com.belvovio.viewer.internal.imaging.drawing.emf.internal.records.WidePolygonRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objectrecords.BrushRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objectrecords.EmfCreateDibPatternBrushRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objectrecords.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.objectrecords.PatternRecord;
import com.belvovio.viewer.internal.c.a.i.internal.pathrecords.EmfBeginPathRecord;
import com.belvovio.viewer.internal.c.a.i.internal.pathrecords.EmfCloseFigureRecord;
import com.belvovio.viewer.internal.c.a.i.internal.pathrecords.EmfEndPathRecord;
import com.belvovio.viewer.internal.c.a.i.internal.staterecords.PointRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.PointPairRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.SizeRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.PointCompactRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.EmfSetBkModeRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.EmfSetRop2Record;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.OffsetRecord;
import com.belvovio.viewer.internal.c.a.i.internal.staterecords.IntRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.IntSettingRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.EmfSetTextAlignRecord;
import com.belvovio.viewer.internal.c.a.i.internal.staterecords.ColorRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.SizeRecord2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.control.EmfEofRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.control.EmfHeaderRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.objectrecords.SingleValueRecord;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.objectrecords.ValueRecord;
import com.belvovio.viewer.internal.c.a.i.internal.transformrecords.MatrixRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.clipping.EmfExtSelectClipRgnRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.clipping.EmfSelectClipPathRecord;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.EmfMetafile;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FillSpec;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FontSpec;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.LogFont;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.PenStyle;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.UnicodeStringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.CoordinateKey;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public final class AdaptiveResampler extends RenderRecorder
{
	/**
	 * Records in output order; the header must stay at position 0 because toMetafile casts the
	 * first element to EmfHeaderRecord.
	 */
	private ArrayList<Record> records = new ArrayList<Record>();
	/**
	 * Bounds of the last shape passed to setClip; it stays null until setClip has run, and
	 * fillShape and strokeShape pass it on as is.
	 */
	private Rectangle shapeBounds;

	public AdaptiveResampler(Rectangle bounds, Dimension deviceSize, Dimension millimeters)
	{
		// The header is added before anything else so that it occupies position 0; its record
		// count is only filled in by toMetafile.
		EmfHeaderRecord h = new EmfHeaderRecord();
		h.bounds = bounds;
		h.deviceSize = deviceSize;
		h.millimeters = millimeters;
		addRecord(h);

		addRecord(new EmfSetBkModeRecord(1));
		addRecord(new EmfSetTextAlignRecord(24));
	}

	@Override
	public void setRenderHint(int x, int y)
	{
		addRecord(new OffsetRecord(new Point(x, y)));
	}

	@Override
	public void setClip(Shape shape)
	{
		ArrayList<Point> pathPoints = new ArrayList<Point>();
		int currType = -1;

		float[] point = new float[6];
		PathIterator pathIter = shape.getPathIterator(null);

		// The segments are emitted between begin-path and end-path records. Consecutive segments
		// of the same type are gathered in pathPoints and emitted as one batch when the type
		// changes. For example, moveto, three linetos and close give curveTo, one
		// polylineFromCurrent with three points, then closeFigure.
		addRecord(new EmfBeginPathRecord());

		while (!pathIter.isDone())
		{
			int ponts = pathIter.currentSegment(point);

			// flush the points collected for the previous segment type
			if (currType != ponts && pathPoints.size() > 0)
			{
				switch (currType)
				{
					case PathIterator.SEG_LINETO:
						// A lone line point becomes a single line-to record; two or more points
						// become one polyline that starts at the current point.
						if (pathPoints.size() == 1)
						{
							arcTo(pathPoints.get(0).x,
									pathPoints.get(0).y);
						}
						else
						{
							polylineFromCurrent(pathPoints.toArray(new Point[pathPoints.size()]));
						}
						break;
					case PathIterator.SEG_QUADTO:
						quadraticToCubic(pathPoints.toArray(new Point[pathPoints.size()]));
						break;
					case PathIterator.SEG_CUBICTO:
						bezierFromCurrent(pathPoints.toArray(new Point[pathPoints.size()]));
						break;
				}
				pathPoints.clear();
			}

			switch (ponts)
			{
				case PathIterator.SEG_MOVETO:
					// Coordinates are rounded to int. A move goes through curveTo, which also
					// resets the current point used by the next batch.
					curveTo(Math.round(point[0]), Math.round(point[1]));
					break;
				case PathIterator.SEG_LINETO:
					pathPoints.add(new Point(Math.round(point[0]), Math.round(point[1])));
					break;
				case PathIterator.SEG_QUADTO:
					pathPoints.add(new Point(Math.round(point[0]), Math.round(point[1])));
					pathPoints.add(new Point(Math.round(point[2]), Math.round(point[3])));
					break;
				case PathIterator.SEG_CUBICTO:
					pathPoints.add(new Point(Math.round(point[0]), Math.round(point[1])));
					pathPoints.add(new Point(Math.round(point[2]), Math.round(point[3])));
					pathPoints.add(new Point(Math.round(point[4]), Math.round(point[5])));
					break;
				case PathIterator.SEG_CLOSE:
					closeFigure();
					break;
			}

			currType = ponts;
			pathIter.next();
		}

		// Points from the last segment run are still pending after the loop, because no type
		// change flushed them.
		if (pathPoints.size() > 0)
		{
			switch (currType)
			{
				case PathIterator.SEG_LINETO:
					if (pathPoints.size() == 1)
					{
						arcTo(pathPoints.get(0).x,
								pathPoints.get(0).y);
					}
					else
					{
						polylineFromCurrent(pathPoints.toArray(new Point[pathPoints.size()]));
					}
					break;
				case PathIterator.SEG_QUADTO:
					quadraticToCubic(pathPoints.toArray(new Point[pathPoints.size()]));
					break;
				case PathIterator.SEG_CUBICTO:
					bezierFromCurrent(pathPoints.toArray(new Point[pathPoints.size()]));
					break;
			}
		}

		addRecord(new EmfEndPathRecord());
		// Saved for the fill-path and stroke-path records, which need the bounds of the last path.
		shapeBounds = shape.getBounds();
	}

	@Override
	public void moveTo(int x, int y)
	{
		// Unlike curveTo and arcTo, these four methods do not update the current point.
		addRecord(new PointCompactRecord(x, y));
	}

	@Override
	public void lineTo(int x, int y)
	{
		addRecord(new SizeRecord(x, y));
	}

	@Override
	public void closeTo(int x, int y)
	{
		addRecord(new PointRecord(x, y));
	}

	@Override
	public void quadTo(int x, int y)
	{
		addRecord(new SizeRecord2(x, y));
	}

	@Override
	public void curveTo(int x, int y)
	{
		addRecord(new PointPairRecord(x, y));
		setCurrentXY(x, y);
	}

	@Override
	public void arcTo(int x, int y)
	{
		addRecord(new EmfLineToRecord(x, y));
		setCurrentXY(x, y);
	}

	@Override
	public void polylineFromCurrent(Point[] points)
	{
		if (points.length == 0)
		{
			return;
		}

		// The bounds start from the current point because the polyline is drawn from there; it is
		// included even though it is not in points.
		int minX = currentX();
		int maxX = minX;
		int minY = currentY();
		int maxY = minY;

		for (int i = 0; i < points.length; i++)
		{
			Point point = points[i];
			if(minX > point.x)
			{
				minX = point.x;
			}
			else if (maxX < point.x)
			{
				maxX = point.x;
			}

			if(minY > point.y)
			{
				minY = point.y;
			}
			else if(maxY < point.y)
			{
				maxY = point.y;
			}
		}

		// When every coordinate fits in a 16-bit short, PointArrayRecord89 is chosen, otherwise
		// PointArrayRecord6. For example, current point (0,0) and a point (40000,10) give maxX
		// 40000 > 32767, so PointArrayRecord6 is used.
		if(Short.MIN_VALUE<=minX
			&& maxX<=Short.MAX_VALUE
			&& Short.MIN_VALUE<=minY
			&& maxY<=Short.MAX_VALUE)
		{
			addRecord(new PointArrayRecord89(points, new Rectangle(minX, minY, maxX-minX, maxY-minY)));
		}
		else
		{
			addRecord(new PointArrayRecord6(points, new Rectangle(minX, minY, maxX-minX, maxY-minY)));
		}

		// The last point becomes the current point, so the next batch in setClip continues from
		// it.
		setCurrentPoint(points[points.length-1]);
	}

	@Override
	public void polyline(Point[] points)
	{
		if (points.length == 0)
		{
			return;
		}

		// Without a current point, the bounds start from the first point, and the current point is
		// left unchanged.
		int minX = points[0].x;
		int maxX = minX;
		int minY = points[0].y;
		int maxY = minY;

		for (int i = 0; i < points.length; i++)
		{
			Point point = points[i];
			if(minX > point.x)
			{
				minX = point.x;
			}
			else if (maxX < point.x)
			{
				maxX = point.x;
			}

			if(minY > point.y)
			{
				minY = point.y;
			}
			else if(maxY < point.y)
			{
				maxY = point.y;
			}
		}

		if(Short.MIN_VALUE<=minX
			&& maxX<=Short.MAX_VALUE
			&& Short.MIN_VALUE<=minY
			&& maxY<=Short.MAX_VALUE)
		{
			addRecord(new PointArrayRecord86(points, new Rectangle(minX, minY, maxX-minX, maxY-minY)));
		}
		else
		{
			addRecord(new PointArrayRecord3(points, new Rectangle(minX, minY, maxX-minX, maxY-minY)));
		}
	}

	@Override
	public void polylines(Point[][] points)
	{
		// Only the first sub-array is checked for being empty: if it is empty, nothing is recorded
		// even when later sub-arrays hold points. Later empty sub-arrays are skipped by the inner
		// loop.
		if (points.length == 0 || points[0].length==0)
		{
			return;
		}

		int minX = points[0][0].x;
		int maxX = minX;
		int minY = points[0][0].y;
		int maxY = minY;

		for (int q = 0; q < points.length; q++)
		{
			for (int z = 0; z < points[q].length; z++)
			{
				Point point = points[q][z];
				if (minX > point.x)
				{
					minX = point.x;
				}
				else if (maxX < point.x)
				{
					maxX = point.x;
				}

				if (minY > point.y)
				{
					minY = point.y;
				}
				else if (maxY < point.y)
				{
					maxY = point.y;
				}
			}
		}

		// The short-range test picks PolyBezierInt when all coordinates fit in a short and
		// PolyBezierShort otherwise.
		if (Short.MIN_VALUE <= minX
				&& maxX <= Short.MAX_VALUE
				&& Short.MIN_VALUE <= minY
				&& maxY <= Short.MAX_VALUE)
		{
			addRecord(new PolyBezierInt(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
		}
		else
		{
			addRecord(new PolyBezierShort(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
		}
	}

	@Override
	public void polygon(Point[] points)
	{
		if (points.length == 0)
		{
			return;
		}

		int minX = points[0].x;
		int maxX = minX;
		int minY = points[0].y;
		int maxY = minY;

		for (int i = 0; i < points.length; i++)
		{
			Point point = points[i];
			if(minX > point.x)
			{
				minX = point.x;
			}
			else if (maxX < point.x)
			{
				maxX = point.x;
			}

			if(minY > point.y)
			{
				minY = point.y;
			}
			else if(maxY < point.y)
			{
				maxY = point.y;
			}
		}

		if(Short.MIN_VALUE<=minX
			&& maxX<=Short.MAX_VALUE
			&& Short.MIN_VALUE<=minY
			&& maxY<=Short.MAX_VALUE)
		{
			addRecord(new PointArrayRecord87(points, new Rectangle(minX, minY, maxX-minX, maxY-minY)));
		}
		else
		{
			addRecord(new PointArrayRecord4(points, new Rectangle(minX, minY, maxX-minX, maxY-minY)));
		}
	}

	@Override
	public void polygons(Point[][] points)
	{
		if(points.length==0 || points[0].length==0)
		{
			return;
		}

		int minX = points[0][0].x;
		int maxX = minX;
		int minY = points[0][0].y;
		int maxY = minY;

		for(int q=0;q<points.length;q++)
		{
			for(int z=0;z<points[q].length;z++)
			{
				Point point = points[q][z];
				if(minX > point.x)
				{
					minX = point.x;
				}
				else if (maxX < point.x)
				{
					maxX = point.x;
				}

				if(minY > point.y)
				{
					minY = point.y;
				}
				else if(maxY < point.y)
				{
					maxY = point.y;
				}
			}
		}

		// The same short-range test picks PolyPolylineInt when all coordinates fit in a short and
		// PolyPolylineShort otherwise.
		if(Short.MIN_VALUE<=minX
			&& maxX<=Short.MAX_VALUE
			&& Short.MIN_VALUE<=minY
			&& maxY<=Short.MAX_VALUE)
		{
			addRecord(new PolyPolylineInt(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
		}
		else
		{
			addRecord(new PolyPolylineShort(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
		}
	}
        
	@Override
	public void bezierFromCurrent(Point[] points)
	{
		if (points.length == 0)
		{
			return;
		}

		// This follows the same pattern as polylineFromCurrent: the bounds include the current
		// point, the short-range test picks PolygonRecord or WidePolygonRecord, and the last point
		// becomes the current point.
		int minX = currentX();
		int maxX = minX;
		int minY = currentY();
		int maxY = minY;

		for (int i = 0; i < points.length; i++)
		{
			Point point = points[i];
			if(minX > point.x)
			{
				minX = point.x;
			}
			else if (maxX < point.x)
			{
				maxX = point.x;
			}

			if(minY > point.y)
			{
				minY = point.y;
			}
			else if(maxY < point.y)
			{
				maxY = point.y;
			}
		}

		if(Short.MIN_VALUE<=minX
			&& maxX<=Short.MAX_VALUE
			&& Short.MIN_VALUE<=minY
			&& maxY<=Short.MAX_VALUE)
		{
			addRecord(new PolygonRecord(points, new Rectangle(minX, minY, maxX-minX, maxY-minY)));
		}
		else
		{
			addRecord(new WidePolygonRecord(points, new Rectangle(minX, minY, maxX-minX, maxY-minY)));
		}

		setCurrentPoint(points[points.length-1]);
	}

	void closeFigure()
	{
		addRecord(new EmfCloseFigureRecord());
	}

	@Override
	public void fillShape()
	{
		// This uses the bounds saved by the last setClip, so setClip must come first for the
		// record to carry real bounds.
		addRecord(new EmfFillPathRecord(shapeBounds));
	}

	@Override
	public void recordObject(ClipRegion clip, int index)
	{
		addRecord(new EmfFillRegionRecord(clip, index));
	}

	@Override
	public void strokeShape()
	{
		addRecord(new EmfStrokePathRecord(shapeBounds));
	}

	@Override
	public void beginLayer(Rectangle bounds, int index)
	{
		// The rectangle is wrapped in a ClipRegion and recorded as a region fill that uses the
		// object at index.
		ClipRegion region = new ClipRegion(bounds);
		addRecord(new EmfFillRegionRecord(region, index));
	}

	@Override
	public void clipRect(Rectangle rect)
	{
		// The outline repeats its first corner as the fifth point, which closes the rectangle. For
		// rect (10,20,30,40) the corners are (10,20), (40,20), (40,60), (10,60), (10,20).
		Point[] rArray = new Point[]
			{
				new Point(rect.x, rect.y),
				new Point(rect.x + rect.width, rect.y),
				new Point(rect.x + rect.width,
					rect.y + rect.height),
				new Point(rect.x, rect.y + rect.height),
				new Point(rect.x, rect.y)
			};
		// PointArrayRecord4 is used whatever the coordinate range; polygon picks it only when the
		// coordinates do not fit in a short.
		addRecord(new PointArrayRecord4(rArray, rect));
	}

	@Override
	public void setClipRect(Rectangle rect)
	{
		addRecord(new RectangleRecord(rect));
	}

	@Override
	public void drawStrings(String[] glyphText, Point[] glyphPosition,
							FontRenderContext frc)
	{
		// Strings and positions are paired by index, so glyphPosition must hold at least as many
		// entries as glyphText; frc is not used here.
		UnicodeStringRecord[] emfGlyphText = new UnicodeStringRecord[glyphText.length];
		for (int i = 0; i < glyphText.length; i++)
		{
			emfGlyphText[i] = new UnicodeStringRecord();
			emfGlyphText[i].setText(glyphText[i]);
			emfGlyphText[i].setPosition(glyphPosition[i]);
		}
		addRecord(new EmfPolyTextOutWRecord(emfGlyphText));
	}

	@Override
	public void drawString(String glyphText, Point glyphPosition,
						   FontRenderContext frc)
	{
		UnicodeStringRecord emfGlyphText = new UnicodeStringRecord();
		emfGlyphText.setText(glyphText);
		emfGlyphText.setPosition(glyphPosition);

		// The font comes from the object at tertiaryIndex, which setPaintIndex sets only for a
		// LogFont entry. If that entry holds another type, the cast throws.
		LogFont logFont = (LogFont) getEntry(tertiaryIndex).object;
		FontSpec emfFont = new FontSpec(null, logFont);
		GlyphVector vector = emfFont.getRotatedFont().createGlyphVector(frc, glyphText);
		// The pixel bounds of the laid-out glyphs at the draw position become the bounds of the
		// text record.
		emfGlyphText.setBounds(vector.getPixelBounds(frc, glyphPosition.x, glyphPosition.y));

		addRecord(new EmfExtTextOutWRecord(emfGlyphText, emfGlyphText.getBounds()));
	}

	@Override
	public void drawImage(BufferedImage img, Rectangle destPoints,
						  Rectangle calcBounds)
	{
		try
		{
			int[] bitsPerPixel = new int[1];
			// The bits-per-pixel out-value is not read. If the conversion throws FormatException2,
			// no record is added for this image.
			BmpImage image = new BmpImage(img, false, bitsPerPixel);
			addRecord(new BitBltRecord(image, destPoints, calcBounds));
		}
		catch (FormatException2 ignored)
		{
		}
	}

	@Override
	public void drawGradient(Point[] rect, Color[] colors, int[] vertices)
	{
	}

	@Override
	public void registerObject(ClipRegion region)
	{
		addRecord(new EmfExtSelectClipRgnRecord(region));
	}

	@Override
	public void setClipRegion()
	{
		addRecord(new EmfSelectClipPathRecord(5));
	}

	@Override
	public void beginPath()
	{
		addRecord(new EmfExtSelectClipRgnRecord(null));
	}

	@Override
	public void setPaintIndex(int index)
	{
		// The index goes to one slot by the type of object it names: FillSpec and CoordinateKey
		// set primaryIndex, PenStyle sets secondaryIndex, and LogFont sets tertiaryIndex. Other
		// types change no slot, but the selection record is still appended.
		ObjectEntry entry = getEntry(index);
		if (entry.object instanceof FillSpec)
		{
			primaryIndex = index;
		}
		else if (entry.object instanceof CoordinateKey)
		{
			primaryIndex = index;
		}
		else if (entry.object instanceof PenStyle)
		{
			secondaryIndex = index;
		}
		else if (entry.object instanceof LogFont)
		{
			tertiaryIndex = index;
		}
		addRecord(new SingleValueRecord(index));
	}

	@Override
	public void setFillRule(int mode)
	{
		addRecord(new IntRecord(mode));
	}

	@Override
	public void applyTransform(AffineTransform tran)
	{
		// A null transform is recorded as the identity matrix.
		if(tran==null)
		{
			tran = new AffineTransform();
		}
		addRecord(new MatrixRecord(tran));
	}

	@Override
	public void setFill(FillSpec fs, int index)
	{
		addRecord(new BrushRecord(fs, index));
	}

	@Override
	public void setPattern(CoordinateKey patternId, int index)
	{
		addRecord(new EmfCreateDibPatternBrushRecord(patternId, index));
	}

	@Override
	public void setPen(PenStyle pen, int index)
	{
		addRecord(new ImageHeader(pen, index));
	}

	@Override
	public void setFont(LogFont logFont, int index)
	{
		addRecord(new PatternRecord(logFont, index));
	}

	@Override
	public void setLineWidth(int width)
	{
		addRecord(new EmfSetRop2Record(width));
	}

	@Override
	public void setMiterLimit(int limit)
	{
		addRecord(new IntSettingRecord(limit));
	}

	@Override
	public void setColor(Color color)
	{
		addRecord(new ColorRecord(color));
	}

	@Override
	public boolean isReusable(int index)
	{
		// Indices 0 and 1 always count as reusable; every other index is decided by the base
		// class.
		switch (index)
		{
			case 0:
			case 1:
				return true;
		}
		return super.isReusable(index);
	}

	@Override
	public int objectCount()
	{
		// This counts the recorded records, including the header and any inserted value records,
		// not the base class entries.
		return records.size();
	}

	@Override
	public void remapIndices(int[] map)
	{
		// Each record applies the map to the object indices it holds.
		for (int i = 0, len = records.size(); i < len; i++)
		{
			Record r = records.get(i);
			r.setIndices(map);
		}
	}

	@Override
	public void insertObject(int index, int value)
	{
		// This inserts at a list position and shifts later records. Position 0 would push the
		// header out of place and break the cast in toMetafile.
		records.add(index, new ValueRecord(value));
	}

	private void addRecord(Record record)
	{
		records.add(record);
	}

	@Override
	public void reorderObjects()
	{
		// The end-of-file record is appended before the base class reorders, so it is in the list
		// that toMetafile packs.
		addRecord(new EmfEofRecord());
		super.reorderObjects();
	}

	public EmfMetafile toMetafile()
	{
		((EmfHeaderRecord) records.get(0)).recordCount = (short) (entries.size() + 1);
		return new EmfMetafile(records.toArray(new Record[records.size()]));
	}
}
