/*
 * Builds a drawing brush from a linear gradient element. createPaint multiplies every
 * gradientTransform entry into one matrix and maps x1, y1, x2 and y2 to two transformed end
 * points. From those points it derives a rectangle and a direction angle in degrees. Depending on
 * spreadMethod, it then passes both either to a curve builder picked by the angle's quadrant or to
 * a GradientBrush. Attribute values come from the inherited getAttribute, which resolves names
 * through the getter map from createAttributeMap and the href fallback chain. The private getters
 * read the animated value of each attribute.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg.gradient;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGLinearGradientElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.render.curve.BezierCurveBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.render.curve.EndAnchoredCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.render.curve.ForwardGradientStops;
import com.belvovio.viewer.internal.c.a.pd.internal.render.curve.ReversedGradientStops;
import com.belvovio.viewer.internal.c.a.pd.internal.render.curve.StartAnchoredCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Paint server for linear gradients. The stop list and its opacity scaling come from the inherited
 * getStops and scaleStops.
 */
public class LinearGradient extends SvgGradientPaint<SVGLinearGradientElement>
{

	public LinearGradient(SVGLinearGradientElement element)
	{
		super(element);
	}

	@Override
	public Brush2 createPaint(RenderContext2 context, float opacity)
	{
		// With no stops there is nothing to paint, so null is returned before any geometry work.
		if (getStops().length == 0)
			return null;

		Rectangle2 bounds = Rectangle2.EMPTY.copy();
		PointF2 start, end;
		Matrix2 transformationMatrix = new Matrix2();
		float angle = 0.0f;

		{
			// Each transform's matrix is multiplied in list order, so both end points below are
			// mapped by the whole gradientTransform in a single call each.
			Iterator iterator = getGradientTransform().iterator();
			while (iterator.hasNext())
			{
				transformationMatrix.multiply(((SVGTransform) iterator.next()).getMatrix().Matrix);
			}
		}
		start = new PointF2();
		end = new PointF2();
		{	
			// When gradientUnits is 2, coordinates are scaled by the context bounding box. Only
			// this branch later shifts the rectangle by the box origin.
			if (this.getGradientUnits() == 2)
			{
				{
					// With zero width or height every scaled coordinate on that axis would be
					// zero, so no brush is made.
					if (context.getLengthContext().getBoundingBox().getHeight() == 0 || context
							.getLengthContext().getBoundingBox().getWidth() == 0)
						return null;
				}
				float lift = 0.0f, topValue = 0.0f, rightValue = 0.0f, bottomValue = 0.0f;
				// Unit type 2 is used as a percentage of the box size, so 25 on a 200 px wide box
				// gives 50. Any other unit is converted to pixels and then multiplied by the box
				// size, so 0.5 on the same box gives 100.
				if (this.getX1().getUnitType() == 2)
					lift = this.getX1().getValue() / 100.0f * context
							.getLengthContext().getBoundingBox().getWidth();

				else
					lift = (float) (UnitConverter
							.convertSvgLength(this.getX1())).getValue(
									UnitType.PX)
							* context.getLengthContext().getBoundingBox().getWidth();
				if (this.getY1().getUnitType() == 2)
					topValue = this.getY1().getValue() / 100.0f * context
							.getLengthContext().getBoundingBox().getHeight();
				else
					topValue = (float) (UnitConverter
							.convertSvgLength(this.getY1())).getValue(
									UnitType.PX)
							* context.getLengthContext().getBoundingBox().getHeight();
				if (this.getX2().getUnitType() == 2)
					rightValue = this.getX2().getValue() / 100.0f * context
							.getLengthContext().getBoundingBox().getWidth();
				else
					rightValue = (float) (UnitConverter
							.convertSvgLength(this.getX2())).getValue(
									UnitType.PX)
							* context.getLengthContext().getBoundingBox().getWidth();
				if (this.getY2().getUnitType() == 2)
					bottomValue = this.getY2().getValue() / 100.0f * context
							.getLengthContext().getBoundingBox().getHeight();
				else
					bottomValue = (float) (UnitConverter
							.convertSvgLength(this.getY2())).getValue(
									UnitType.PX)
							* context.getLengthContext().getBoundingBox().getHeight();
				// Scaling to the box happens before the transform, so gradientTransform acts on
				// box-relative pixel coordinates.
				transformationMatrix.transformPoint(new PointF2(lift, topValue))
						.copyTo(start);
				transformationMatrix.transformPoint(new PointF2(rightValue, bottomValue))
						.copyTo(end);
				// the size fields first hold the far corner, then become width and height
				bounds.setX(start.getX() > end.getX() ? end.getX() : start
						.getX());
				bounds.setY(start.getY() > end.getY() ? end.getY() : start
						.getY());
				bounds.setWidth(start.getX() > end.getX() ? start.getX()
						: end.getX());
				bounds.setHeight(start.getY() > end.getY() ? start.getY() : end
						.getY());
				bounds.setHeight(bounds.getHeight() - bounds.getY());
				bounds.setWidth(bounds.getWidth() - bounds.getX());
				// The start and end points stay box-relative, but the rectangle is moved to the
				// box's position in the context.
				bounds.setX(bounds.getX() + context
						.getLengthContext().getBoundingBox().getX());
				bounds.setY(bounds.getY() + context.getLengthContext()
						.getBoundingBox().getY());
				// atan of the slope gives an angle between -90 and 90 degrees. The checks after
				// both branches replace it for vertical and horizontal lines and move other
				// results into the 0 to 360 range.
				angle = (float) (MathHelper.atan((end.getY() - start.getY()) / (
						end.getX() - start.getX())) * 180.0 / Math.PI);
			}
			else if (this.getGradientUnits() == 1)
			{
				// When gradientUnits is 1, coordinates are used as pixels. Only percentage lengths
				// depend on the box size, and the rectangle is not offset by the box origin.
				float x1 = 0.0f, y1 = 0.0f, x2 = 0.0f, y2 = 0.0f;
				if (this.getX1().getUnitType() == 2)
					x1 = this.getX1().getValue() / 100.0f * context
							.getLengthContext().getBoundingBox().getWidth();
				else
					x1 = (float) UnitConverter.convertSvgLength(this.getX1())
							.getValue(UnitType.PX);
				if (this.getY1().getUnitType() == 2)
					y1 = this.getY1().getValue() / 100.0f * context
							.getLengthContext().getBoundingBox().getHeight();
				else
					y1 = (float) UnitConverter.convertSvgLength(this.getY1())
							.getValue(UnitType.PX);
				if (this.getX2().getUnitType() == 2)
					x2 = this.getX2().getValue() / 100.0f * context
							.getLengthContext().getBoundingBox().getWidth();
				else
					x2 = (float) UnitConverter.convertSvgLength(this.getX2())
							.getValue(UnitType.PX);
				if (this.getY2().getUnitType() == 2)
					y2 = this.getY2().getValue() / 100.0f * context
							.getLengthContext().getBoundingBox().getHeight();
				else
					y2 = (float) UnitConverter.convertSvgLength(this.getY2())
							.getValue(UnitType.PX);
				// Same order as the other branch: the lengths are resolved first, then
				// transformed.
				transformationMatrix.transformPoint(new PointF2(x1, y1)).copyTo(start);
				transformationMatrix.transformPoint(new PointF2(x2, y2)).copyTo(end);
				bounds.setX(start.getX() > end.getX() ? end.getX() : start
						.getX());
				bounds.setY(start.getY() > end.getY() ? end.getY() : start
						.getY());
				bounds.setWidth(start.getX() > end.getX() ? start.getX()
						: end.getX());
				bounds.setHeight(start.getY() > end.getY() ? start.getY() : end
						.getY());
				bounds.setHeight(bounds.getHeight() - bounds.getY());
				bounds.setWidth(bounds.getWidth() - bounds.getX());
				angle = (float) (MathHelper.atan((end.getY() - start.getY()) / (
						end.getX() - start.getX())) * 180.0 / Math.PI);
			}
			else
			{
				// Any other gradientUnits value yields no paint.
				return null;
			}
			// For example, (0,0) to (-10,10) gives atan(10/-10) = -45, and because start.x > end.x
			// this becomes 135. For (0,10) to (10,0), atan(-10/10) = -45, and because start.y >
			// end.y this becomes 315.
			if (start.getX() == end.getX())
			{
				// Coincident end points have no direction, so the paint is a single color taken
				// from the first scaled stop.
				if (start.getY() == end.getY())
					return new ColorOperator(
							scaleStops(opacity)[0].getColor());
				angle = start.getY() > end.getY() ? 270.0f : 90.0f;
			}
			else if (start.getY() == end.getY())
			{
				angle = start.getX() > end.getX() ? 180.0f : 0.0f;
			}
			else if (start.getX() > end.getX())
			{
				angle += 180.0f;
			}
			else if (start.getY() > end.getY())
			{
				angle += 360.0f;
			}
		}
		// A spreadMethod of 1 builds the gradient as curves over the context box and the end-point
		// rectangle. Any other value uses a GradientBrush whose rectangle is first converted from
		// pixels to points.
		if (this.getSpreadMethod() == 1)
		{
			GenericList<GradientStop2> stops = new GenericList<GradientStop2>(
					ArrayUtil.toEnumerable(scaleStops(opacity)));
			BezierCurveBuilder curveBuilder = createGradientShader(stops,
					context.getLengthContext().getBoundingBox().copy(), bounds
							.copy(), angle);
			return curveBuilder.buildCurve();
		}
		else
		{
			GradientBrush gradientBrush = new GradientBrush(
					UnitConverter.pixelsToPointsRect(bounds.copy()).copy(), angle, false);
			gradientBrush.setSegments(scaleStops(opacity));
			gradientBrush.setStartColor(mapSpreadMethod(getSpreadMethod()));
			return gradientBrush;
		}
	}

	/**
	 * Picks the builder by the angle's quadrant. Boundary angles fall into the lower range, so
	 * exactly 90 uses ForwardGradientStops and exactly 180 uses StartAnchoredCurve. Each builder
	 * receives its own copies of both rectangles.
	 */
	private BezierCurveBuilder createGradientShader(
			GenericList<GradientStop2> stops,
			Rectangle2 clientRectangle, Rectangle2 paintRectangle,
			float angle)
	{
		if (angle <= 90.0f)
			return new ForwardGradientStops(stops, clientRectangle.copy(),
					paintRectangle.copy(), angle);
		else if (angle <= 180.0f)
			return new StartAnchoredCurve(stops, clientRectangle.copy(),
					paintRectangle.copy(), angle);
		else if (angle <= 270.0f)
			return new EndAnchoredCurve(stops, clientRectangle.copy(),
					paintRectangle.copy(), angle);
		else
			return new ReversedGradientStops(stops, clientRectangle.copy(),
					paintRectangle.copy(), angle);
	}

	@Override
	public int getPaintType()
	{
		// SvgPaintServer.getFallback compares this code bit by bit against a referring server's
		// accepted types. A server may use this one as its href fallback only if its accepted
		// types contain every bit of 5.
		return 5;
	}

	@Override
	protected Dictionary3<String, AsyncFunc1<SVGLinearGradientElement, SVGValueType>> createAttributeMap()
	{
		// Each entry maps an attribute name to the element getter for it. lookupAttribute consults
		// this element only for listed names. getAttribute calls the same getter when no server in
		// the fallback chain has the attribute set.
		Dictionary3<String, AsyncFunc1<SVGLinearGradientElement, SVGValueType>> attributes = new Dictionary3<String, AsyncFunc1<SVGLinearGradientElement, SVGValueType>>();
		attributes.addItem("x1", new AsyncFunc1<SVGLinearGradientElement, SVGValueType>()
		{
			@Override
			public SVGValueType invoke(
					SVGLinearGradientElement x)
			{
				return x.getX1();
			}
		});
		attributes.addItem("y1", new AsyncFunc1<SVGLinearGradientElement, SVGValueType>()
		{
			@Override
			public SVGValueType invoke(
					SVGLinearGradientElement x)
			{
				return x.getY1();
			}
		});
		attributes.addItem("x2", new AsyncFunc1<SVGLinearGradientElement, SVGValueType>()
		{
			@Override
			public SVGValueType invoke(
					SVGLinearGradientElement x)
			{
				return x.getX2();
			}
		});
		attributes.addItem("y2", new AsyncFunc1<SVGLinearGradientElement, SVGValueType>()
		{
			@Override
			public SVGValueType invoke(
					SVGLinearGradientElement x)
			{
				return x.getY2();
			}
		});
		attributes
				.addItem(
						"gradientTransform",
						new AsyncFunc1<SVGLinearGradientElement, SVGValueType>()
						{
							@Override
							public SVGValueType invoke(
									SVGLinearGradientElement x)
							{
								return x.getGradientTransform();
							}
						});
		attributes.addItem("gradientUnits", new AsyncFunc1<SVGLinearGradientElement, SVGValueType>()
		{
			@Override
			public SVGValueType invoke(
					SVGLinearGradientElement x)
			{
				return x.getGradientUnits();
			}
		});
		attributes.addItem("spreadMethod", new AsyncFunc1<SVGLinearGradientElement, SVGValueType>()
		{
			@Override
			public SVGValueType invoke(
					SVGLinearGradientElement x)
			{
				return x.getSpreadMethod();
			}
		});
		return attributes;
	}

	private SVGLength getX1()
	{
		// The cast relies on the map's x1 getter returning an SVGAnimatedLength, and the animated
		// value is the one read. The other three length getters follow the same pattern.
		return ((SVGAnimatedLength) this.getAttribute("x1")).getAnimVal();
	}

	private SVGLength getY1()
	{
		return ((SVGAnimatedLength) this.getAttribute("y1")).getAnimVal();
	}

	private SVGLength getX2()
	{
		return ((SVGAnimatedLength) this.getAttribute("x2")).getAnimVal();
	}

	private SVGLength getY2()
	{
		return ((SVGAnimatedLength) this.getAttribute("y2")).getAnimVal();
	}

	private SVGTransformList getGradientTransform()
	{
		return ((SVGAnimatedTransformList) this
				.getAttribute("gradientTransform")).getAnimVal();
	}

	private int getGradientUnits()
	{
		// The enumeration's animated value is returned as the int code that createPaint compares
		// against 1 and 2.
		return ((SVGAnimatedEnumeration) this.getAttribute("gradientUnits"))
				.getAnimVal().intValue();
	}

	private int getSpreadMethod()
	{
		return ((SVGAnimatedEnumeration) this.getAttribute("spreadMethod"))
				.getAnimVal().intValue();
	}

}
