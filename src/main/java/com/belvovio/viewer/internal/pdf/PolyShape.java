/*
 * Base for vertex-based markup annotations: it reads the Vertices array from the annotation
 * dictionary as points and draws a stroked path through them in the annotation color.
 * buildAppearance takes the base appearance and computes the bounding box of the vertices. It sets
 * that box as both the appearance BBox and the annotation rectangle, then shifts the drawing by
 * the box's lower-left corner. createAppearanceOperators routes to createContentOperators.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract public class PolyShape extends MarkupAnnotation
{
	private static final Logger logger7 = Diagnostics.createLogger(PolyShape.class.getName());
	protected ChartShape shape = null;
	PolyShape(PdfReference reference, Document2 document) {
		super(reference, document);
	}

	/**
	 * Pairs consecutive numbers into points, as in [x0 y0 x1 y1 ...]; an odd trailing number is
	 * dropped by the integer division. An ArgumentException2 raised while reading is logged at
	 * INFO and yields null.
	 */
	public DoublePoint[] getVertices()
	{
		try {
			PdfArray array = getDictionary().getOrDefault("Vertices").asArray();
			DoublePoint[] result = new DoublePoint[array.getCount() / 2];
			for (int i = 0; i < result.length; i++) {
				result[i] = new DoublePoint(array.get(2 * i).asNumber().doubleValue(), array.get(2 * i + 1).asNumber().doubleValue());
			}

			return result;
		} catch (ArgumentException2 ex) {
			logger7.log(Level.INFO, "Exception occur", ex);
			return null;
		}
	}

	@Override
	boolean isAppearanceRequired() {
		// An appearance is required only while the inherited regenerating flag is set.
		return regenerating;
	}

	/**
	 * Wraps the path in save and restore state so the color change stays local. The first vertex
	 * starts the path with a move, each later vertex adds a line, and the path is then stroked.
	 * Both color operators take the annotation color's components.
	 */
	GenericList<AppearanceElement> createContentOperators(AppearanceKey key, AnnotationBase annotation) {
		GenericList<AppearanceElement> operators = new GenericList<AppearanceElement>();

		operators.addItem(new SaveStateOperator());
		operators.addItem(new RgbColorOperator2(this.getColor().getComponents()));
		operators.addItem(new RgbColorOperator3(this.getColor().getComponents()));

		int pointNumber = 0;

		for (DoublePoint p : this.getVertices()) {
			if (pointNumber == 0) {
				operators.addItem(new MoveToOperator(p.getX(), p.getY()));
			} else {
				operators.addItem(new LineToOperator(p.getX(), p.getY()));
			}

			pointNumber++;
		}

		operators.addItem(new StrokeOperator());
		operators.addItem(new RestoreStateOperator());

		return operators;
	}

	@Override
	AppearanceStream buildAppearance(String dictionaryKey, AnnotationBase annotation) {
		AppearanceStream appearance = super.buildAppearance(dictionaryKey, annotation);
		Rectangle3 boundingBox = null;

		// Starts with a zero-size box at the first vertex and widens it for each further vertex.
		// For example, (10,20) and (30,5) give a lower-left corner of (10,5) and an upper-right
		// corner of (30,20).
		for (DoublePoint point : this.getVertices()) {
			if (boundingBox == null) {
				boundingBox = new Rectangle3(point.getX(), point.getY(), point.getX(), point.getY());
			} else {
				double minX = MathHelper.min(boundingBox.getLowerLeftX(), point.getX());
				double minY = MathHelper.min(boundingBox.getLowerLeftY(), point.getY());

				double maxX = MathHelper.max(boundingBox.getUpperRightX(), point.getX());
				double maxY = MathHelper.max(boundingBox.getUpperRightY(), point.getY());

				boundingBox.setLowerLeftX(minX);
				boundingBox.setLowerLeftY(minY);
				boundingBox.setUpperRightX(maxX);
				boundingBox.setUpperRightY(maxY);
			}
		}

		// With no vertices, the base appearance is returned without a BBox, rectangle or shift.
		if (boundingBox == null) {
			return appearance;
		}

		appearance.setBBox(boundingBox);
		this.setRect(boundingBox);

		// Translates by the negated lower-left corner, so in the example the drawing moves by
		// (-10,-5) and the lowest-left extent lands at (0,0).
		appearance.applyMatrix(new Matrix2(1, 0, 0, 1, -boundingBox.getLowerLeftX(), -boundingBox.getLowerLeftY()));

		return appearance;
	}

	@Override
	List createAppearanceOperators(AppearanceKey key, AnnotationBase annotation) {
		return createContentOperators(key, annotation);
	}
}
