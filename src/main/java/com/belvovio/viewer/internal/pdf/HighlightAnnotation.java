/*
 * Builds the appearance of a highlight annotation. buildAppearance extends the inherited
 * appearance stream with a graphics-state resource named TransGs, which uses Multiply blending and
 * the annotation's opacity for both stroking and filling. createAppearanceOperators emits content
 * that selects TransGs by that same name, sets the color, and fills and strokes one closed
 * four-point path per quadrilateral. sortQuadPoints first puts each quadrilateral's points into
 * drawing order, and every point is shifted so the rectangle's lower-left corner becomes the
 * origin.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.operators.ClosePathOperator;
import com.belvovio.viewer.internal.pdf.operators.FillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.pdf.internal.objects2.IPdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The class of highlighting annotation.
 */
public final class HighlightAnnotation extends MarkupAnnotation2
{
	HighlightAnnotation(PdfReference reference, Document2 document)
	{
		super(reference, document);
	}

	/**
	 * Returns true without any check, so a highlight always asks for a generated appearance.
	 */
	@Override
	boolean isAppearanceRequired()
	{
		return true;
	}

	@Override
	AppearanceStream buildAppearance(String owner,  Annotation2 annotation)
	{
		EngineObjectStore docObjectStore = TypeHelper.safeCast(getDictionary(),EngineObjectStore.class);
		AppearanceStream appearanceStream = super.buildAppearance(owner, annotation);
		IPdfDictionary newGrpDict = new PdfDictionary(docObjectStore);

		IPdfDictionary newExtGState = new PdfDictionary(docObjectStore);
		newExtGState.put("Type", new PdfName("ExtGState"));
		// Under the PDF graphics-state rules, AIS false makes CA and ca act as opacity, and
		// Multiply darkens against the content beneath, so covered text stays visible; CA applies
		// to stroking and ca to filling.
		newExtGState.put("AIS", new PdfBooleanObject(false));
		newExtGState.put("BM", new PdfName("Multiply"));
		newExtGState.put("CA", new PdfReal(getOpacity()));
		newExtGState.put("ca", new PdfReal(getOpacity()));

		newGrpDict.put("TransGs", newExtGState);
		// The key TransGs must match the name given to SetGraphicsStateOperator in
		// createAppearanceOperators, or the content would select a state absent from the
		// resources.
		appearanceStream.getResources().getResourceDictionary().put("ExtGState", newGrpDict);

		return appearanceStream;
	}

	@Override
	List<AppearanceElement> createAppearanceOperators(AppearanceKey id, Annotation2 annotation)
	{
		List<AppearanceElement> operators = new ArrayList<AppearanceElement>();

		// Appearance coordinates are relative to the rectangle's lower-left corner: with llx 100
		// and lly 500, a quad point at (120, 520) is drawn at (20, 20).
		double lly = getRect().getLowerLeftY();
		double llx = getRect().getLowerLeftX();

		// Paired with the final RestoreStateOperator so the blend mode, opacity and colors stay
		// inside this appearance.
		operators.add(new SaveStateOperator());
		operators.add(new SetGraphicsStateOperator("TransGs"));

		// Used only when the dictionary has no C entry.
		PdfColor highlightColor = PdfColor.getDefaultColor();
		if (getDictionary().containsKey("C"))
		{
			highlightColor = getColor();
		}
		operators.add(new RgbColorOperator2(highlightColor.toAwtColor()));

		operators.add(new RgbColorOperator3(highlightColor.toAwtColor()));

		int vertixIndex = 0;

		DoublePoint[] vertixes = sortQuadPoints(getQuadPoints());
		// The quad count is the point count divided by four: with 9 points, two quads are drawn
		// and the last point is ignored; with none, only the state and color operators are
		// emitted.
		for (int i = 0; i < ArrayUtil.wrap((Object) vertixes).getLength() / 4; i++)
		{
			operators.add(new MoveToOperator(vertixes[vertixIndex].getX() - llx, vertixes[vertixIndex].getY() - lly));
			vertixIndex++;

			operators.add(new LineToOperator(vertixes[vertixIndex].getX() - llx, vertixes[vertixIndex].getY() - lly));
			vertixIndex++;

			operators.add(new LineToOperator(vertixes[vertixIndex].getX() - llx, vertixes[vertixIndex].getY() - lly));
			vertixIndex++;

			operators.add(new LineToOperator(vertixes[vertixIndex].getX() - llx, vertixes[vertixIndex].getY() - lly));
			vertixIndex++;

			// Each quad is closed back to its first point, then filled and stroked on its own.
			operators.add(new ClosePathOperator());
			operators.add(new FillStrokeOperator());
		}

		operators.add(new RestoreStateOperator());

		return operators;
	}

	/**
	 * Sorts each group of four by y, then x, and takes the sorted points in the order 0, 1, 3, 2.
	 * For (0,10), (50,10), (0,0), (50,0) the sort gives (0,0), (50,0), (0,10), (50,10), and the
	 * result is (0,0), (50,0), (50,10), (0,10): a rectangle outline rather than a crossed path.
	 */
	private static DoublePoint[] sortQuadPoints(DoublePoint[] quadPoints)
	{
		// Same length as the input; slots past the last full group of four stay null.
		DoublePoint[] res = new DoublePoint[ArrayUtil.wrap((Object) quadPoints).getLength()];

		int idx = 0;
		GenericList<DoublePoint> pts = new GenericList<DoublePoint>();
		for (int i = 0; i < ArrayUtil.wrap((Object) quadPoints).getLength() / 4; i++)
		{
			pts.clear();

			pts.addItem(quadPoints[idx++]);
			pts.addItem(quadPoints[idx++]);
			pts.addItem(quadPoints[idx++]);
			pts.addItem(quadPoints[idx++]);

			pts.sort(new PointComparator());

			res[4 * i] = pts.get_Item(0);
			res[4 * i + 1] = pts.get_Item(1);
			res[4 * i + 2] = pts.get_Item(3);
			res[4 * i + 3] = pts.get_Item(2);
		}

		return res;
	}

	@Override
	public AnnotationType getAnnotationType()
	{
		return AnnotationType.Highlight;
	}

	/**
	 * Orders points ascending by y, breaking ties by ascending x, and returns 0 only when both
	 * coordinates compare equal.
	 */
	private static class PointComparator implements Serializable, Comparator
	{
		public int comparePoints(DoublePoint p1, DoublePoint p2)
		{
			if (Double.compare(p1.getY(), p2.getY()) == 0 && Double.compare(p1.getX(), p2.getX()) == 0)
			{
				return 0;
			}
			else if (Double.compare(p1.getY(), p2.getY()) > 0
					|| (Double.compare(p1.getY(), p2.getY()) == 0 && Double.compare(p1.getX(), p2.getX()) > 0))
			{
				return 1;
			}
			return -1;
		}

		@Override
		public int compare(Object arg1, Object arg2)
		{

			// Raw Comparator: an argument that is not a DoublePoint fails the cast with
			// ClassCastException.
			return comparePoints((DoublePoint) arg1, (DoublePoint) arg2);
		};
	}
}
