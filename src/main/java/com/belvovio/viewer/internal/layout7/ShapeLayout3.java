/*
 * Builds the path document, bounding box and placement transform for a connector drawn along an
 * AngleSpan. create picks the builder from the connector kind and routing. Kinds other than "conn"
 * fit a preset definition to rotated bounds. Routing 0 draws an orthogonal polyline, routings 1
 * and 2 draw an arc or a circular-arrow preset, and routing 3 draws a straight line or a straight
 * arrow preset. Points travel packed into longs: x is the float from the low 32 bits and y comes
 * from GeometryMath.getY. Hand-built path coordinates are converted with ArchiveUtil.toEmu and
 * made relative to the box's x and y.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class ShapeLayout3
{
	/**
	 * Either a hand-built path of MoveTo, LineTo or arc segments in one paragraph, or a preset
	 * document whose adjust values are set in its properties.
	 */
	private DocumentPart4 geometry;

	private ShapeGeometry bounds;

	private XrefResolver transform;

	private ShapeLayout3(DocumentPart4 geometry, ShapeGeometry bounds, XrefResolver transform)
	{
		this.geometry = geometry;
		this.bounds = bounds;
		this.transform = transform;
	}

	/**
	 * A null kind also goes to createConnector, because "conn".equals(null) is false. For "conn",
	 * isDimensionZero picks the plain path over the preset in routings 1 to 3. Any routing outside
	 * 0 to 3 throws IllegalStateException.
	 */
	public static ShapeLayout3 create(AngleSpan span, ConnectorParams navigationMap, ConnectorProperties navigationItem, ConnectorInfo presetShapeDefinition)
	{
		if (!"conn".equals(presetShapeDefinition.getKind()))
		{
			return createConnector(span, navigationMap, presetShapeDefinition);
		}

		switch (navigationItem.getRouting())
		{
			case 0:
				return createBasic(span, navigationMap);
			case 1:
				if (navigationItem.isDimensionZero())
				{
					return createArc(span, navigationMap, false);
				}
				return createPresetShape(span, navigationMap, false, navigationItem);
			case 2:
				if (navigationItem.isDimensionZero())
				{
					return createArc(span, navigationMap, true);
				}
				return createPresetShape(span, navigationMap, true, navigationItem);
			case 3:
				if (navigationItem.isDimensionZero())
				{
					return createRectangle(span, navigationMap);
				}
				return createPresetShape(span, navigationMap, navigationItem);
		}
		throw new IllegalStateException("Unexpected connector routing.");
	}

	/**
	 * When no side pairing yields a route, this falls back to the straight-line rectangle path.
	 * The box only spans the two endpoints, but buildRoute makes every bend from endpoint
	 * coordinates or their midpoints, so the bends stay inside it.
	 */
	private static ShapeLayout3 createBasic(AngleSpan span, ConnectorParams navigationMap)
	{
		RouteEndpoints routeInfo;
		if ((routeInfo = findRoute(span)) == null)
		{
			return createRectangle(span, navigationMap);
		}

		ShapeGeometry geometry = new ShapeGeometry();
		geometry.setX(ArchiveUtil.toEmu(Math.min(Float.intBitsToFloat((int) routeInfo.getStart()), Float.intBitsToFloat((int) routeInfo.getEnd()))));
		geometry.setY(ArchiveUtil.toEmu(Math.min(GeometryMath.getY(routeInfo.getStart()), GeometryMath.getY(routeInfo.getEnd()))));
		geometry.setWidth(ArchiveUtil.toEmu(Math.max(Float.intBitsToFloat((int) routeInfo.getStart()), Float.intBitsToFloat((int) routeInfo.getEnd()))) - geometry.getX());
		geometry.setHeight(ArchiveUtil.toEmu(Math.max(GeometryMath.getY(routeInfo.getStart()), GeometryMath.getY(routeInfo.getEnd()))) - geometry.getY());
		// Keep the box from collapsing to a zero width or height.
		geometry.setWidth(Math.max(91440.0, geometry.getWidth()));
		// Clamping keeps x and y fixed and only grows the box right and down, so a vertical route
		// of zero width runs along the box's left edge.
		geometry.setHeight(Math.max(91440.0, geometry.getHeight()));

		DocumentPart4 document = new DocumentPart4();
		ParagraphFormat8 section = new ParagraphFormat8();
		document.getParagraphs().add(section);

		// The path goes MoveTo the start, then LineTo each bend in order, then LineTo the end, all
		// relative to the box corner.
		section.addSegment(new MoveTo(toPoint(routeInfo.getStart(), geometry)));
		for (long point : routeInfo.getPoints())
		{
			section.addSegment(new LineTo(toPoint(point, geometry)));
		}

		section.addSegment(new LineTo(toPoint(routeInfo.getEnd(), geometry)));

		// The transform centre is the midpoint of the span, not of the box. For example, a start
		// at (0,0) and an end at (4,2) give (2,1).
		long center = GeometryMath.makePoint((Float.intBitsToFloat((int) span.getStart()) + Float.intBitsToFloat((int) span.getEnd())) / 2, (GeometryMath.getY(span.getStart()) + GeometryMath.getY(span.getEnd())) / 2);

		return new ShapeLayout3(document, geometry, new PrismMapper(center, new Angle()));
	}

	/**
	 * Tries every start side against every end side in the order the span lists them, and the
	 * first pair that buildRoute accepts wins. It returns null when no pair fits or either list is
	 * empty.
	 */
	private static RouteEndpoints findRoute(AngleSpan span)
	{
		RouteEndpoints routeInfo;
		for (int startSide : span.getStartIndices())
		{
			for (int endSide : span.getEndIndices())
			{

				if ((routeInfo = buildRoute(span.getStart(), span.getEnd(), startSide, endSide)) != null)
				{
					return routeInfo;
				}
			}
		}

		return null;
	}

	// A point is packed into a long: the low 32 bits hold the float bits of its x coordinate.
	private static SizePair toPoint(long point, ShapeGeometry geometry)
	{
		return new SizePair(ArchiveUtil.toEmu(Float.intBitsToFloat((int) point)) - geometry.getX(), ArchiveUtil.toEmu(GeometryMath.getY(point)) - geometry.getY());
	}

	/**
	 * A route needs each endpoint to lie beyond the other on its own side's axis. Both endpoints
	 * on the same side can never pass, so sides that are not opposite are perpendicular. Example:
	 * start (0,0) on side 1 and end (4,2) on side 2 are perpendicular, so the single bend is
	 * (end.x, start.y) = (4,0).
	 */
	private static RouteEndpoints buildRoute(long startPoint, long endPoint, int startSide, int endSide)
	{
		if (isBeyond(startPoint, startSide, endPoint) && isBeyond(endPoint, endSide, startPoint))
		{
			if (!DoubleComparer.areEqual(Float.intBitsToFloat((int) startPoint), Float.intBitsToFloat((int) endPoint)) && !DoubleComparer.areEqual(GeometryMath.getY(startPoint), GeometryMath.getY(endPoint)))
			{
				if (!isOppositeSide(startSide, endSide))
				{
					return isFirstPair(startSide) ? new RouteEndpoints(startPoint, endPoint, GeometryMath.makePoint(Float.intBitsToFloat((int) endPoint), GeometryMath.getY(startPoint))) : new RouteEndpoints(startPoint, endPoint, GeometryMath.makePoint(Float.intBitsToFloat((int) startPoint), GeometryMath.getY(endPoint)));
				}

				// Opposite sides get two bends at the shared midline. With start (0,0) on side 1
				// and end (4,2) on side 0, the bends are (2,0) and (2,2).
				if (isFirstPair(startSide))
				{
					return new RouteEndpoints(startPoint, endPoint, GeometryMath.makePoint((Float.intBitsToFloat((int) startPoint) + Float.intBitsToFloat((int) endPoint)) / 2, GeometryMath.getY(startPoint)), GeometryMath.makePoint((Float.intBitsToFloat((int) startPoint) + Float.intBitsToFloat((int) endPoint)) / 2, GeometryMath.getY(endPoint)));
				}

				return new RouteEndpoints(startPoint, endPoint, GeometryMath.makePoint(Float.intBitsToFloat((int) startPoint), (GeometryMath.getY(startPoint) + GeometryMath.getY(endPoint)) / 2), GeometryMath.makePoint(Float.intBitsToFloat((int) endPoint), (GeometryMath.getY(startPoint) + GeometryMath.getY(endPoint)) / 2));
			}

			// When the x or y values match, the route has no bends and getPoints returns an empty
			// array.
			return new RouteEndpoints(startPoint, endPoint);
		}
		return null;
	}

	/**
	 * Sides 0 and 1 compare x and sides 2 and 3 compare y. Side 0 means the anchor is right of the
	 * point and side 2 means it is below it in y. Any other side throws.
	 */
	private static boolean isBeyond(long anchor, int side, long point)
	{
		switch (side)
		{
			case 0:
				return Float.intBitsToFloat((int) anchor) > Float.intBitsToFloat((int) point);
			case 1:
				return Float.intBitsToFloat((int) anchor) < Float.intBitsToFloat((int) point);
			case 2:
				return GeometryMath.getY(anchor) > GeometryMath.getY(point);
			case 3:
				return GeometryMath.getY(anchor) < GeometryMath.getY(point);
			default:
				throw new IllegalStateException();
		}
	}

	private static boolean isOppositeSide(int firstSide, int secondSide)
	{
		switch (firstSide)
		{
			case 0:
				return secondSide == 1;
			case 1:
				return secondSide == 0;
			case 2:
				return secondSide == 3;
			case 3:
				return secondSide == 2;
			default:
				throw new IllegalStateException();
		}
	}

	/**
	 * True for the x-axis sides 0 and 1, which put bends at the start's y or at the mid x.
	 */
	private static boolean isFirstPair(int side)
	{
		switch (side)
		{
			case 0:
			case 1:
				return true;
			case 2:
			case 3:
				return false;
			default:
				throw new IllegalStateException();
		}
	}

	/**
	 * When neither end style is none, this returns a block arc sized by the line width. Otherwise
	 * it picks a circular-arrow preset. Both ends none gives the two-headed preset, and exactly
	 * one none gives a preset chosen by arc direction.
	 */
	private static ShapeLayout3 createPresetShape(AngleSpan span, ConnectorParams navigationMap, boolean isArrow, ConnectorProperties navigationItem)
	{
		ArcSegment arc = createArcSegment(span, navigationMap.getAdjust(), isArrow);

		if (!navigationItem.hasBeginStyleNone() && !navigationItem.hasEndStyleNone())
		{
			return createBlockArc(arc, navigationMap.getLineWidth());
		}

		// The box is square and centred on the arc origin. Example: radius 10, gap 2 and line
		// width 1 give a size of 12.3 and a box starting 6.15 before the origin.
		float size = arc.getRadius() + navigationMap.getGap() + navigationMap.getLineWidth() * .3f;
		// Twice the asin of offset over radius; an offset of 5 on a radius of 10 gives π/3. If the
		// offset exceeds the radius, Math.asin yields NaN.
		double a4 = Math.asin(navigationMap.getOffset() / arc.getRadius()) * 2;

		ShapeGeometry geometry = new ShapeGeometry();
		geometry.setX(ArchiveUtil.toEmu(Float.intBitsToFloat((int) arc.getOrigin()) - size / 2));
		geometry.setY(ArchiveUtil.toEmu(GeometryMath.getY(arc.getOrigin()) - size / 2));
		geometry.setWidth(ArchiveUtil.toEmu(size));
		geometry.setHeight(ArchiveUtil.toEmu(size));

		String presetName;
		double a1;
		double a2;
		double a3;
		if (navigationItem.hasBeginStyleNone() && navigationItem.hasEndStyleNone())
		{
			presetName = "leftRightCircularArrow";
			double s1;
			double s2;
			// Swapping for counterclockwise arcs makes s1 and s2 follow the same direction in both
			// cases.
			if (arc.isClockwise())
			{
				s1 = arc.getStartAngle();
				s2 = arc.getEndAngle();
			}
			else
			{
				s1 = arc.getEndAngle();
				s2 = arc.getStartAngle();
			}

			// Arrows widen the span by a4 at both ends and non-arrows shrink it by a4.
			if (isArrow)
			{
				a1 = s1 - a4;
				a2 = s2 + a4;
			}
			else
			{
				a1 = s1 + a4;
				a2 = s2 - a4;
			}
		}
		else if (navigationItem.hasBeginStyleNone())
		{
			if (arc.isClockwise())
			{
				presetName = "leftCircularArrow";
				a1 = arc.getEndAngle();
				a2 = arc.getStartAngle() + a4;
			}
			else
			{
				presetName = "circularArrow";
				a1 = arc.getEndAngle();
				a2 = arc.getStartAngle() - a4;
			}
		}
		else
		{
			if (arc.isClockwise())
			{
				presetName = "circularArrow";
				a1 = arc.getStartAngle();
				a2 = arc.getEndAngle() - a4;
			}
			else
			{
				presetName = "leftCircularArrow";
				a1 = arc.getStartAngle();
				a2 = arc.getEndAngle() + a4;
			}
		}
		// a3 comes from a1 and a5 from a2, so adj3 receives the second angle and adj4 the first.
		a3 = DoubleComparer.normalizeAngle(a1);
		double a5 = DoubleComparer.normalizeAngle(a2);

		DocumentPart4 document = PresetShapes.get(presetName);
		// Example with line width 1, gap 2 and size 12.3: adj1 is 1/12.3*0.6 ≈ 0.049 and adj5 is
		// (2-0.3)/12.3 ≈ 0.138.
		putFractionAdjust(document, "adj1", navigationMap.getLineWidth() / size * .6f);
		putAngleAdjust(document, "adj2", a4);
		putAngleAdjust(document, "adj3", a5);
		putAngleAdjust(document, "adj4", a3);
		putFractionAdjust(document, "adj5", (navigationMap.getGap() - navigationMap.getLineWidth() * .3f) / size);

		return new ShapeLayout3(document, geometry, new ShapeAdjust(document, geometry));
	}

	/**
	 * Callers pass the line width as gap. The box side is the radius plus 0.3 of it, and the
	 * angles are ordered by direction as in the circular-arrow case.
	 */
	private static ShapeLayout3 createBlockArc(ArcSegment arc, float gap)
	{
		float size = arc.getRadius() + gap * .3f;

		ShapeGeometry geometry = new ShapeGeometry();
		geometry.setX(ArchiveUtil.toEmu(Float.intBitsToFloat((int) arc.getOrigin()) - size / 2));
		geometry.setY(ArchiveUtil.toEmu(GeometryMath.getY(arc.getOrigin()) - size / 2));
		geometry.setWidth(ArchiveUtil.toEmu(size));
		geometry.setHeight(ArchiveUtil.toEmu(size));

		DocumentPart4 document = PresetShapes.get("blockArc");
		putAngleAdjust(document, "adj1", arc.isClockwise() ? arc.getStartAngle() : arc.getEndAngle());
		putAngleAdjust(document, "adj2", arc.isClockwise() ? arc.getEndAngle() : arc.getStartAngle());
		putFractionAdjust(document, "adj3", gap / size * .6f);

		return new ShapeLayout3(document, geometry, new ShapeAdjust(document, geometry));
	}

	private static void putAdjust(DocumentPart4 document, String name, double value)
	{
		document.getProperties().put(name, value);
	}

	private static void putAngleAdjust(DocumentPart4 document, String name, double angle)
	{
		putAdjust(document, name, ArchiveUtil.toAngleUnits(angle));
	}

	private static void putFractionAdjust(DocumentPart4 document, String name, double fraction)
	{
		putAdjust(document, name, ImageResolver.fromFraction(fraction));
	}

	/**
	 * The arc's radius value is used as the circle's diameter here: the square box side equals it,
	 * and both arc radii are half of it.
	 */
	private static ShapeLayout3 createArc(AngleSpan span, ConnectorParams navigationMap, boolean isArrow)
	{
		ArcSegment arc = createArcSegment(span, navigationMap.getAdjust(), isArrow);

		ShapeGeometry geometry = new ShapeGeometry();
		geometry.setX(ArchiveUtil.toEmu(Float.intBitsToFloat((int) arc.getOrigin()) - arc.getRadius() / 2));
		geometry.setY(ArchiveUtil.toEmu(GeometryMath.getY(arc.getOrigin()) - arc.getRadius() / 2));
		geometry.setWidth(ArchiveUtil.toEmu(arc.getRadius()));
		geometry.setHeight(ArchiveUtil.toEmu(arc.getRadius()));

		DocumentPart4 document = new DocumentPart4();
		ParagraphFormat8 section = new ParagraphFormat8();
		document.getParagraphs().add(section);

		double sx = ArchiveUtil.toEmu(Float.intBitsToFloat((int) span.getStart())) - geometry.getX();
		double sy = ArchiveUtil.toEmu(GeometryMath.getY(span.getStart())) - geometry.getY();
		section.addSegment(new MoveTo(new SizePair(sx, sy)));

		ArcToGeometry arcShape = new ArcToGeometry();
		arcShape.setWidthRadius(new SizeValue(ArchiveUtil.toEmu(arc.getRadius() / 2.0)));
		arcShape.setHeightRadius(new SizeValue(ArchiveUtil.toEmu(arc.getRadius() / 2.0)));
		arcShape.setStartAngle(new NumericText(ArchiveUtil.toAngleUnits(arc.getStartAngle())));

		// Counterclockwise arcs get a negative swing. For example, a sweep of π/2 becomes π/2 - 2π
		// = -3π/2.
		double swingAngle = arc.getSweepAngle();
		if (!arc.isClockwise())
		{
			swingAngle -= Math.PI * 2;
		}
		arcShape.setSwingAngle(new NumericText(ArchiveUtil.toAngleUnits(swingAngle)));
		section.addSegment(arcShape);

		// The transform sits at the arc origin, angled at the mean of the start and end angles.
		return new ShapeLayout3(document, geometry, new PrismMapper(arc.getOrigin(), Angle.ofScaled((arc.getStartAngle() + arc.getEndAngle()) / 2)));
	}

	/**
	 * An arrow turns clockwise when adjust is negative and a non-arrow when adjust is positive, so
	 * a zero adjust is always counterclockwise. The radius is at least the span length, which
	 * keeps ArcSegment's square-root argument non-negative.
	 */
	private static ArcSegment createArcSegment(AngleSpan span, float adjust, boolean isArrow)
	{
		boolean isClockwise = isArrow ? adjust < 0 : adjust > 0;
		float radius = span.getLength() < Math.abs(adjust) ? Math.abs(adjust) : span.getLength();

		ArcSegment startArc = new ArcSegment(span, radius, true, isClockwise);
		ArcSegment endArc = new ArcSegment(span, radius, false, isClockwise);

		boolean isSmallArc = startArc.getSweepAngle() < Math.PI;
		// Picks one of the two centres through the endpoints. Example: a non-arrow with adjust 3
		// is clockwise, and true ^ true ^ isSmallArc keeps the start candidate only when its sweep
		// is under π.
		return isClockwise ^ !isArrow ^ isSmallArc ? startArc : endArc;
	}

	/**
	 * The preset is fitted to the unrotated bounds, and the bounds' rotation is added to the
	 * fitted rotation by raw value.
	 */
	private static ShapeLayout3 createConnector(AngleSpan span, ConnectorParams navigationMap, ConnectorInfo presetShapeDefinition)
	{
		ShapeGeometry bounds = computeBounds(span, navigationMap);
		ShapeGeometry geometry = ChartSeriesWriter.fit(bounds.getBounds(), presetShapeDefinition.getExtent());
		geometry.setRotation(new Angle(geometry.getRotation().getRawValue() + bounds.getRotation().getRawValue()));

		DocumentPart4 document = ChartSeriesWriter.build(presetShapeDefinition);

		return new ShapeLayout3(document, geometry, new ShapeAdjust(document, geometry));
	}

	/**
	 * Draws one horizontal line through the middle of the box. The tilt comes from the rotation
	 * that computeRotatedBounds stored in the box.
	 */
	private static ShapeLayout3 createRectangle(AngleSpan span, ConnectorParams navigationMap)
	{
		ShapeGeometry geometry = computeBounds(span, navigationMap);

		DocumentPart4 document = new DocumentPart4();
		ParagraphFormat8 section = new ParagraphFormat8();
		document.getParagraphs().add(section);

		section.addSegment(new MoveTo(new SizePair(0, geometry.getHeight() / 2)));
		section.addSegment(new LineTo(new SizePair(geometry.getWidth(), geometry.getHeight() / 2)));

		float centerX = (float) (geometry.getX() + geometry.getWidth() / 2);
		float centerY = (float) (geometry.getY() + geometry.getHeight() / 2);
		// The box midpoint is divided by 36000 before packing, whereas createBasic packs span
		// coordinates directly.
		long center = GeometryMath.makePoint(centerX / 36000, centerY / 36000);

		return new ShapeLayout3(document, geometry, new PrismMapper(center, Angle.ofScaled(span.getAngle())));
	}

	/**
	 * When both ends are styled, this uses a plain rect at 0.6 of the line width with no adjusts.
	 * Otherwise it uses an arrow preset whose adj1 and adj2 are set to fixed values.
	 */
	private static ShapeLayout3 createPresetShape(AngleSpan span, ConnectorParams navigationMap, ConnectorProperties navigationItem)
	{
		float lineWidth = navigationMap.getLineWidth();
		if (!navigationItem.hasBeginStyleNone() && !navigationItem.hasEndStyleNone())
		{
			lineWidth = navigationMap.getLineWidth() * .6f;
		}
		ShapeGeometry geometry = computeScaledBounds(span, navigationMap, lineWidth);

		String presetName;
		if (navigationItem.hasBeginStyleNone() && navigationItem.hasEndStyleNone())
		{
			presetName = "leftRightArrow";
		}
		else if (navigationItem.hasBeginStyleNone())
		{
			presetName = "leftArrow";
		}
		else if (navigationItem.hasEndStyleNone())
		{
			presetName = "rightArrow";
		}
		else
		{
			presetName = "rect";
		}

		DocumentPart4 document = PresetShapes.get(presetName);
		if (navigationItem.hasBeginStyleNone() || navigationItem.hasEndStyleNone())
		{
			putAdjust(document, "adj1", 60000);
			putAdjust(document, "adj2", 50000);
		}

		return new ShapeLayout3(document, geometry, new ShapeAdjust(document, geometry));
	}

	private static ShapeGeometry computeBounds(AngleSpan span, ConnectorParams navigationMap)
	{
		return computeScaledBounds(span, navigationMap, navigationMap.getLineWidth());
	}

	private static ShapeGeometry computeScaledBounds(AngleSpan span, ConnectorParams navigationMap, float lineWidth)
	{
		return computeRotatedBounds(span, navigationMap.getLeftInset(), navigationMap.getTopInset(), navigationMap.getRightInset(), lineWidth);
	}

	/**
	 * With length 10, x1 4, x2 1 and x3 1, x11 is 6, the points sit at distances 4 and 6, and the
	 * width is 2. In general the width is x1 - x2 - x3, which goes negative when x2 plus x3
	 * exceeds x1. The box is centred between the two points, with the line width as its height and
	 * the span angle as its rotation.
	 */
	private static ShapeGeometry computeRotatedBounds(AngleSpan span, float x1, float x2, float x3, float lineWidth)
	{
		float x11 = span.getLength() - x1;
		long startPoint = ArchiveUtil.pointAtDistance(span.getStart(), span.getEnd(), x2 + x11 / 2);
		long endPoint = ArchiveUtil.pointAtDistance(span.getStart(), span.getEnd(), span.getLength() - (x3 + x11 / 2));

		float width = span.getLength() - (x2 + x11 / 2) - (x3 + x11 / 2);

		ShapeGeometry geometry = new ShapeGeometry();
		geometry.setX(ArchiveUtil.toEmu((Float.intBitsToFloat((int) startPoint) + Float.intBitsToFloat((int) endPoint)) / 2 - width / 2));
		geometry.setY(ArchiveUtil.toEmu((GeometryMath.getY(startPoint) + GeometryMath.getY(endPoint)) / 2 - lineWidth / 2));
		geometry.setWidth(ArchiveUtil.toEmu(width));
		geometry.setHeight(ArchiveUtil.toEmu(lineWidth));
		geometry.setRotation(Angle.ofNormalized(ArchiveUtil.toAngleUnits(span.getAngle())));
		return geometry;
	}

	public final DocumentPart4 getGeometry()
	{
		return geometry;
	}

	/**
	 * Only the box width is tested, so a route clamped or built with zero height still counts.
	 */
	public final boolean hasWidth()
	{
		return DoubleComparer.isNonZero(bounds.getWidth());
	}

	public final ShapeGeometry getBounds()
	{
		return bounds;
	}

	public final XrefResolver getTransform()
	{
		return transform;
	}

	/**
	 * One of the two circles through the span endpoints. The start flag picks which side of the
	 * chord the centre lies on, and the angles are measured from that centre.
	 */
	static final class ArcSegment
	{
		private long origin;

		private float radius;

		private double startAngle;

		private double endAngle;

		private boolean clockwise;

		public ArcSegment(AngleSpan span, float radius, boolean start, boolean clockwise)
		{
			origin = 0;
			this.radius = radius;
			this.clockwise = clockwise;

			long center = GeometryMath.makePoint((Float.intBitsToFloat((int) span.getStart()) + Float.intBitsToFloat((int) span.getEnd())) / 2, (GeometryMath.getY(span.getStart()) + GeometryMath.getY(span.getEnd())) / 2);
			// Half the distance from the chord midpoint to the centre, treating radius as a
			// diameter.
			double dist = Math.sqrt(radius * radius - span.getLength() * span.getLength()) / 2;

			// Perpendicular to the span: plus π/2 for the start candidate and minus π/2 for the
			// other.
			double centerAngle = span.getAngle() + Math.PI / 2 * (start ? 1 : -1);

			origin = GeometryMath.makePoint(Float.intBitsToFloat((int) center) + (float) (dist * Math.cos(centerAngle)), GeometryMath.getY(center) + (float) (dist * Math.sin(centerAngle)));

			// Each angle points from the centre to an endpoint via atan2 of the y and x
			// differences, then goes through DoubleComparer.normalizeAngle.
			startAngle = DoubleComparer.normalizeAngle(Math.atan2(GeometryMath.getY(span.getStart()) - GeometryMath.getY(origin), Float.intBitsToFloat((int) span.getStart()) - Float.intBitsToFloat((int) origin)));
			endAngle = DoubleComparer.normalizeAngle(Math.atan2(GeometryMath.getY(span.getEnd()) - GeometryMath.getY(origin), Float.intBitsToFloat((int) span.getEnd()) - Float.intBitsToFloat((int) origin)));
		}

		public final long getOrigin()
		{
			return origin;
		}

		public final float getRadius()
		{
			return radius;
		}

		public final double getStartAngle()
		{
			return startAngle;
		}

		public final double getEndAngle()
		{
			return endAngle;
		}

		/**
		 * The sweep is end minus start, normalized. The clockwise flag does not change it.
		 */
		public final double getSweepAngle()
		{
			return DoubleComparer.normalizeAngle(endAngle - startAngle);
		}

		public final boolean isClockwise()
		{
			return clockwise;
		}
	}

	/**
	 * Holds the start, the end and the bend points of an orthogonal route. The bend array is
	 * stored and returned as passed in, and it may be empty.
	 */
	static final class RouteEndpoints
	{
		private long start = 0;

		private long end = 0;

		private long[] points;

		public RouteEndpoints(long start, long end, long ... points)
		{
			this.start = start;
			this.end = end;
			this.points = points;
		}

		public final long getStart()
		{
			return start;
		}

		public final long getEnd()
		{
			return end;
		}

		public final long[] getPoints()
		{
			return points;
		}
	}
}
