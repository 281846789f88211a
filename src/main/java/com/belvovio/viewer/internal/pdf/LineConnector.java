/*
 * Models a line annotation whose endpoints are stored in the dictionary entry "L" as four numbers
 * (start x, start y, end x, end y) and whose end styles are stored in "LE", and turns them into an
 * appearance. buildAppearance sizes the appearance box around both endpoints.
 * createAppearanceOperators delegates to buildLinePath, which emits save state, colours, width and
 * dash settings, the stroked shaft, a decoration for each styled end, and a final restore state.
 * buildArrowhead supplies the arrow decorations, and onPageChanged moves both endpoints and the
 * annotation rectangle together. Each point setter rewrites the whole "L" array, reading the other
 * endpoint back from the dictionary first.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.operators.DashOperator;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LineConnector extends MarkupAnnotation
{
	/**
	 * Reads entries 0 and 1 of "L". A missing key, short array or non-number entry is caught,
	 * logged at INFO and answered with the origin rather than passed on as an exception.
	 */
	public DoublePoint getStartPoint()
	{
		try
		{
			PdfArray arrayPoint = getDictionary().getValue("L").asArray();

			return new DoublePoint(arrayPoint.get(0).asNumber().toDouble(),
				arrayPoint.get(1).asNumber().toDouble());
		}
		catch (Exception exception)
		{
			logger6.log(Level.INFO, "Exception occur", exception);
			return DoublePoint.origin();
		}
	}

	/**
	 * Builds a fresh four-number array from the new start and the current end, so the current end
	 * is read back before the old array is replaced.
	 */
	public void setStartPoint(DoublePoint value)
	{
		PdfArray arrayPoint = new PdfArrayWrapper(getAnnotationObject());
		arrayPoint.add(new PdfReal(value.getX()));
		arrayPoint.add(new PdfReal(value.getY()));
		arrayPoint.add(new PdfReal(getEndPoint().getX()));
		arrayPoint.add(new PdfReal(getEndPoint().getY()));

		getDictionary().put("L", arrayPoint);
	}

	/**
	 * Reads entry 0 of "LE" as a name and parses it to a number. It returns 0, the no-decoration
	 * case, when "LE" is absent or not an array.
	 */
	public int getStartCapType()
	{
		if ((getDictionary().containsKey("LE")) && (getDictionary().getEntry("LE").asArray() != null))
		{
			PdfArray arrayCaps = getDictionary().getValue("LE").asArray();
			return NumberParser.parse(arrayCaps.get(0).asName().toString());
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Unlike getStartPoint, this checks for the key instead of catching, and returns the origin
	 * when "L" is absent or not an array.
	 */
	public DoublePoint getEndPoint()
	{
		if ((getDictionary().containsKey("L")) && (getDictionary().getEntry("L").asArray() != null))
		{
			PdfArray arrayPoint = getDictionary().getValue("L").asArray();

			return new DoublePoint(arrayPoint.get(2).asNumber().toDouble(),
				arrayPoint.get(3).asNumber().toDouble());
		}
		else
		{
			return DoublePoint.origin();
		}
	}

	public void setEndPoint(DoublePoint value)
	{
		PdfArray arrayPoint = new PdfArrayWrapper(getAnnotationObject());
		arrayPoint.add(new PdfReal(getStartPoint().getX()));
		arrayPoint.add(new PdfReal(getStartPoint().getY()));
		arrayPoint.add(new PdfReal(value.getX()));
		arrayPoint.add(new PdfReal(value.getY()));

		getDictionary().put("L", arrayPoint);
	}

	/**
	 * Works like getStartCapType but reads entry 1 of "LE".
	 */
	public int getEndCapType()
	{
		if ((getDictionary().containsKey("LE")) && (getDictionary().getEntry("LE").asArray() != null))
		{
			PdfArray arrayCaps = getDictionary().getValue("LE").asArray();
			return NumberParser.parse(arrayCaps.get(1).asName().toString());
		}
		else
		{
			return 0;
		}
	}

	LineConnector(PdfReference reference, Document2 document)
	{
		super(reference, document);
	}

	@Override
	boolean isAppearanceRequired()
	{
		return true;
	}

	@Override
	AppearanceStream buildAppearance(String appearanceName, Annotation2 annotation)
	{
		AppearanceStream appearance = super.buildAppearance(appearanceName, annotation);

		double cornerOffset = ensureCreationDate();

		// The box is the endpoints' min/max widened on every side by cornerOffset. For example,
		// points (100,200) and (150,180) with a base size of 1 give an offset of 5 and the box
		// (95,175)-(155,205).
		appearance.setBBox(new Rectangle3(MathHelper.min(getStartPoint().getX(), getEndPoint().getX()) - cornerOffset,
			MathHelper.min(getStartPoint().getY(), getEndPoint().getY()) - cornerOffset,
			MathHelper.max(getStartPoint().getX(), getEndPoint().getX()) + cornerOffset,
			MathHelper.max(getStartPoint().getY(), getEndPoint().getY()) + cornerOffset));

		// The matrix translates by minus the box's lower-left corner, so in that example
		// everything shifts by (-95,-175) and the box corner lands on the origin.
		appearance.setMatrix(new Matrix2(
			1.0, 0.0, 0.0, 1.0, -appearance.getBBox().getLLX(), -appearance.getBBox().getLLY()));

		// The annotation rectangle takes the same box, so the rectangle and the appearance cover
		// the same area.
		annotation.setRect(appearance.getBBox());
		return appearance;
	}

	GenericList<AppearanceElement> buildLinePath(Annotation2.AppearanceKey appearanceKey,
												 Annotation2 annotation) {
		GenericList path = new GenericList();

		path.addItem(new SaveStateOperator());
		path.addItem(new RgbColorOperator2(getColor().toRgb()));
		path.addItem(new RgbColorOperator3(getColor().toRgb()));

		// The direction from start to end is normalised to length 1 and, when a border style
		// exists, scaled to the border width. With start (0,0), end (10,0) and width 2 it becomes
		// (2,0).
		double deltaX = getEndPoint().getX() - getStartPoint().getX();
		double deltaY = getEndPoint().getY() - getStartPoint().getY();
		double length = MathHelper.sqrt(deltaX * deltaX + deltaY * deltaY);

		double unitX = deltaX / length;
		double unitY = deltaY / length;

		if (getBorderStyle() != null) {
			unitX *= getBorderStyle().getWidth();
			unitY *= getBorderStyle().getWidth();
		}

		DoublePoint startPoint = getStartPoint();

		// An end with a decoration pulls the shaft in by that vector, so in the example with both
		// ends styled the shaft runs from (2,0) to (8,0).
		if (getStartCapType() != 0)
			startPoint = new DoublePoint(getStartPoint().getX() + unitX, getStartPoint().getY() + unitY);

		DoublePoint endPoint = getEndPoint();

		if (getEndCapType() != 0)
			endPoint = new DoublePoint(getEndPoint().getX() - unitX, getEndPoint().getY() - unitY);

		// Cap points sit one step further inward, (4,0) and (6,0) in the example. Each end's
		// decoration is drawn from its own cap point, aimed at the other one.
		DoublePoint startCapPoint = new DoublePoint(startPoint.getX() + unitX, startPoint.getY() + unitY);
		DoublePoint endCapPoint = new DoublePoint(endPoint.getX() - unitX, endPoint.getY() - unitY);

		if (getBorderStyle() != null)
		{
			path.addItem(new LineWidthOperator2(getBorderStyle().getWidth()));
			// The dash array holds the on and off lengths with phase 0, and is set before the
			// shaft is drawn so it applies to that stroke.
			if (getBorderStyle().getDashPattern() != null)
			{
				path.addItem(new DashOperator(new int[]{getBorderStyle().getDashPattern().getOn(),
						getBorderStyle().getDashPattern().getOff()},
					0));
			}
			path.addItem(new LineWidthOperator2(getBorderStyle().getWidth()));
		}

		path.addItem(new MoveToOperator(startPoint.getX(),
			startPoint.getY()));
		path.addItem(new LineToOperator(endPoint.getX(),
			endPoint.getY()));
		path.addItem(new StrokeOperator());

		// Style 4 draws an arrowhead as two open wings, and style 5 also closes them. Any other
		// non-zero style is passed to buildLineEnding together with its number.
		switch (getStartCapType()) {
			case 0:
				break;
			case 4:
				path.addRange(buildArrowhead(startCapPoint, endCapPoint, false));
				break;
			case 5:
				path.addRange(buildArrowhead(startCapPoint, endCapPoint, true));
				break;
			default:
				path.addRange(buildLineEnding(startCapPoint, endCapPoint, getStartCapType()));
		}

		// The end decoration receives the cap points in swapped order, so it is drawn at the end
		// cap point and faces the start.
		switch (getEndCapType()) {
			case 0:
				break;
			case 4:
				path.addRange(buildArrowhead(endCapPoint, startCapPoint, false));
				break;
			case 5:
				path.addRange(buildArrowhead(endCapPoint, startCapPoint, true));
				break;
			default:
				path.addRange(buildLineEnding(endCapPoint, startCapPoint, getEndCapType()));
		}
		// The restore pairs with the save at the top, so the colour, width and dash changes stay
		// inside this annotation's operators.
		path.addItem(new RestoreStateOperator());

		return path;
	}

	/**
	 * Padding used around the endpoints, equal to five times the base size.
	 */
	private double ensureCreationDate() {
		return getBaseSize() * 5.0;
	}

	@Override
	void onPageChanged(Page2 page, Rectangle3 newRect)
	{
		// The lower-left of the endpoints' extent is moved onto newRect's lower-left corner. Both
		// points shift by the same offset, so the line keeps its length and direction.
		double deltaX = MathHelper.min(getStartPoint().getX(), getEndPoint().getX());
		double deltaY = MathHelper.min(getStartPoint().getY(), getEndPoint().getY());

		double offsetX = newRect.getLLX() - deltaX;
		double offsetY = newRect.getLLY() - deltaY;

		// Order matters here: setStartPoint writes the new start with the old end, then
		// setEndPoint reads that new start back, so both points end up shifted.
		setStartPoint(new DoublePoint(getStartPoint().getX() + offsetX, getStartPoint().getY() + offsetY));
		setEndPoint(new DoublePoint(getEndPoint().getX() + offsetX, getEndPoint().getY() + offsetY));

		double cornerOffset = ensureCreationDate();

		// The rectangle is newRect grown by the same padding buildAppearance uses. For example,
		// newRect (10,10)-(60,40) with base size 1 becomes (5,5)-(65,45).
		double newLeft = newRect.getLLX() - cornerOffset;
		double newTop = newRect.getLLY() - cornerOffset;
		double newRight = newRect.getURX() + cornerOffset;
		double newBottom = newRect.getURY() + cornerOffset;

		setRect(new Rectangle3(newLeft, newTop, newRight, newBottom));
	}

	@Override
	public AnnotationType getAnnotationType()
	{
		return AnnotationType.Line;
	}

	@Override
	List createAppearanceOperators(Annotation2.AppearanceKey appearanceKey, Annotation2 annotation)
	{
		return buildLinePath(appearanceKey, annotation);
	}

	/**
	 * Draws the arrowhead with its tip at startPoint and its wings reaching back toward endPoint.
	 */
	final GenericList<AppearanceElement> buildArrowhead(DoublePoint startPoint, DoublePoint endPoint, boolean fillFlag)
	{
		final double LineCapLength = 22.0D;
		final double LineSize = 2.1D;
		final double LineAngleEnsure = 16.0D / 100.0D;

		GenericList path = new GenericList();
		final double LineAngle = 0.3839724354387525D;
		double deltaX = endPoint.getX() - startPoint.getX();
		double deltaY = endPoint.getY() - startPoint.getY();

		double length = MathHelper.sqrt(deltaX * deltaX + deltaY * deltaY);
		// Wing length is the base size times 2.1. It does not depend on the distance between the
		// two points, because the direction is normalised before scaling.
		double arrowLength = getBaseSize() * LineSize;

		double unitX = deltaX * arrowLength / length;
		double unitY = deltaY * arrowLength / length;

		// the two wings are the shaft direction rotated by +LineAngle and -LineAngle
		double xOffset1 = unitX * MathHelper.cos(LineAngle) + unitY * MathHelper.sin(LineAngle);
		double yOffset1 = -unitX * MathHelper.sin(LineAngle) + unitY * MathHelper.cos(LineAngle);

		double xOffset2 = unitX * MathHelper.cos(-LineAngle) + unitY * MathHelper.sin(-LineAngle);
		double yOffset2 = -unitX * MathHelper.sin(-LineAngle) + unitY * MathHelper.cos(-LineAngle);

		// The border's dash pattern, if there is one, is applied again to the arrow strokes.
		if (getBorderStyle() != null) {
			if (getBorderStyle().getDashPattern() != null)
				path.addItem(new DashOperator(new int[] { getBorderStyle().getDashPattern().getOn(),
						getBorderStyle().getDashPattern().getOff() },
						0));
		}
		// The path runs from one wing to a point just behind the tip (0.16 of the wing vector past
		// startPoint, away from endPoint), then to the other wing. With fillFlag, a last segment
		// back to the first wing closes the shape before stroking.
		path.addItem(new MoveToOperator(startPoint.getX() + xOffset2, startPoint.getY() + yOffset2));
		path.addItem(new LineToOperator(startPoint.getX() - unitX * LineAngleEnsure, startPoint.getY() - unitY * LineAngleEnsure));
		path.addItem(new LineToOperator(startPoint.getX() + xOffset1, startPoint.getY() + yOffset1));

		if (fillFlag) {
			path.addItem(new LineToOperator(startPoint.getX() + xOffset2, startPoint.getY() + yOffset2));
		}

		path.addItem(new StrokeOperator());

		return path;
	}

	/**
	 * Receives the exceptions swallowed by getStartPoint.
	 */
	private static final Logger logger6 = Diagnostics.createLogger(
			LineConnector.class.getName());

	private ChartShape cachedStyle = null;
}
