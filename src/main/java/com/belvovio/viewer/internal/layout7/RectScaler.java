/*
 * Turns the paragraphs of a DocumentPart4 into rendered geometry after sizing its properties to
 * the context's X and Y. build renders all paragraphs into one DecorationRenderer. buildAll makes
 * one renderer per paragraph and then may shift the edge points of a single stroked rect outline.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.LineSegment;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.PointList;

final class RectScaler
{
	private RectScaler(DocumentPart4 source)
	{
		m_source = source;
	}

	static DecorationRenderer build(DocumentPart4 source, GeometryContext context)
	{
		RectScaler scaler = new RectScaler(source);
		return scaler.collectOne(context);
	}

	static DrawingShape buildAll(DocumentPart4 source, GeometryContext context) throws Exception
	{
		RectScaler scaler = new RectScaler(source);
		return scaler.collectAll(context);
	}

	private DocumentPart4 m_source;

	private DecorationRenderer collectOne(GeometryContext context)
	{
		m_source.getProperties().setSize(context.getX(), context.getY());
		DecorationRenderer collector = new DecorationRenderer();

		for (ParagraphFormat8 path : m_source.getParagraphs())
		{
			DmlPathRenderer.renderTo(path, collector, context);
		}

		// An outline with no figures yields null rather than an empty renderer.
		if (collector.getFigures().getCount() == 0)
		{
			return null;
		}

		return collector;
	}

	private DrawingShape collectAll(GeometryContext context) throws Exception
	{
		m_source.getProperties().setSize(context.getX(), context.getY());
		DrawingShape paths = new DrawingShape();

		for (ParagraphFormat8 path : m_source.getParagraphs())
		{
			DecorationRenderer pathCollector = DmlPathRenderer.create(path, context);
			// Paragraphs for which DmlPathRenderer.create returns null add nothing to the result.
			if (pathCollector != null)
			{
				paths.add(pathCollector);
			}
		}

		applyRectFit(paths, context);
		return paths;
	}

	/**
	 * Acts only for a visible context and a source named rect with one path holding one figure, a
	 * stroke and exactly three segments. Any other case returns with paths untouched.
	 */
	private void applyRectFit(DrawingShape paths, GeometryContext context)
	{
		if (!context.isVisible())
		{
			return;
		}

		if (!"rect".equals(m_source.getName()) || paths.getCount() != 1)
		{
			return;
		}

		DecorationRenderer pathCollector = (DecorationRenderer) paths.get(0);
		if (pathCollector.getFigures().getCount() != 1)
		{
			return;
		}

		if (pathCollector.getStroke() == null)
		{
			return;
		}

		ListData sink = (ListData) pathCollector.getFigures().getItems().get(0);
		if (sink.getCount() != 3)
		{
			return;
		}

		// The offset is half the stroke width unless the smaller of X and Y is below the width;
		// then it is the width divided by that size. For example, width 4 and size 100 give 2, and
		// width 6 and size 3 also give 2.
		double size = Math.min(context.getX(), context.getY());
		float arcRadius;
		if (size < pathCollector.getStroke().getWidth())
		{
			arcRadius = pathCollector.getStroke().getWidth() / (float) size;
		}
		else
		{
			arcRadius = pathCollector.getStroke().getWidth() / 2.0f;
		}

		// Segment 0 endpoints move by (-r,-r) and (r,-r), segment 1 by (r,-r) and (r,r), and
		// segment 2 by (r,r) and (-r,r). Segments that are not LineSegment are skipped.
		scaleShape(sink, 0, -arcRadius, -arcRadius, arcRadius, -arcRadius);
		scaleShape(sink, 1, arcRadius, -arcRadius, arcRadius, arcRadius);
		scaleShape(sink, 2, arcRadius, arcRadius, -arcRadius, arcRadius);
	}

	private static void scaleShape(ListData _this, int index, float x1, float y1, float x2, float y2)
	{
		LineSegment line = ArchiveUtil.safeCast(_this.getSegments().get(index), LineSegment.class);
		if (line != null)
		{
			scalePoint(line.getPoints(), 0, x1, y1);
			scalePoint(line.getPoints(), 1, x2, y2);
		}
	}

	// Points are packed into a long; the low 32 bits hold the x coordinate as float bits.
	private static void scalePoint(PointList _this, int index, float dx, float dy)
	{
		// The y part is read with GeometryMath.unpackY, both coordinates are offset, and the point
		// is repacked in place.
		long point = _this.getPoint(index);
		_this.setPoint(index, GeometryMath.packPoint(Float.intBitsToFloat((int) point) + dx, GeometryMath.unpackY(point) + dy));
	}
}
