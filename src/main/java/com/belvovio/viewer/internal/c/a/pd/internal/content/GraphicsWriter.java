/*
 * Writes brush, dash and image operators into a PDF content stream. Solid brushes set a color
 * through the context's resources, other brushes become pattern resources selected in the Pattern
 * color space, and images are registered as resources and painted with Do after a cm transform.
 * The static helpers turn pen settings and dash styles into PDF values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ISolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.image2.ImageObject;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamWriter;

public class GraphicsWriter {
	private static final float[] EMPTY_DASH = new float[0];
	private static final float[] DASH_3_1 = new float[] { 3, 1 };
	private static final float[] DASH_1_1 = new float[] { 1, 1 };
	private static final float[] DASH_3_1_1_1 = new float[] { 3, 1, 1, 1 };
	private static final float[] DASH_3_1_1_1_1_1 = new float[] { 3, 1, 1, 1, 1, 1 };

	private final PdfContext context;
	private final ContentStream writer;
	private final PdfResources resources;

	public GraphicsWriter(PdfContext context, PdfResources resources, ContentStream writer) {
		this.context = context;
		this.resources = resources;
		this.writer = writer;
	}

	/**
	 * Writes the dash array, then the phase, then d, the operand order PDF requires.
	 */
	private static void writeDashPattern(float[] dashArray, float phase, ContentStream writer) {
		writer.writeFloats(dashArray);
		writer.writeRaw(" ");
		writer.writeRaw(PdfStreamWriter.floatToString(phase));
		writer.writeRaw(" d ");
	}

	/**
	 * The start cap decides when it is 1 or 2, mapped to 2 and 1; otherwise the end cap is checked
	 * the same way, and 0 is returned when neither matches.
	 */
	private static int toPdfLineCap(Pen pen) {
		switch (pen.getStartCap()) {
		case 1:
			return 2;
		case 2:
			return 1;
		}

		switch (pen.getEndCap()) {
		case 1:
			return 2;
		case 2:
			return 1;
		}

		return 0;
	}

	private static int toPdfLineJoin(Pen pen) {
		switch (pen.getLineJoin()) {
		case 1:
			return 2;
		case 2:
			return 1;
		default:
			return 0;
		}
	}

	private static int toPdfFillRule(Pen pen) {
		switch (pen.getDashCap()) {
		case 2:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * Style 5 uses the caller's array; the result is a scaled deep copy, so neither the shared
	 * constants nor the caller's array change. Style 1 with scale 0.5 and no outset gives [1.5,
	 * 0.5].
	 */
	public static float[] createDashArray(int dashStyle, float[] customPattern, float scale, boolean isOutsetStroke) {
		float[] pattern;
		switch (dashStyle) {
		case 1:
			pattern = DASH_3_1;
			break;
		case 2:
			pattern = DASH_1_1;
			break;
		case 3:
			pattern = DASH_3_1_1_1;
			break;
		case 4:
			pattern = DASH_3_1_1_1_1_1;
			break;
		case 0:
			pattern = EMPTY_DASH;
			break;
		case 5:
			pattern = customPattern;
			break;
		default:
			throw new InitializationException("Unknown dash style.");
		}

		float[] scaledPattern = TypeHelper.cast(ArrayUtil.wrap(pattern).deepClone(), float[].class);
		scaleDashArray(scale, scaledPattern, isOutsetStroke);

		return scaledPattern;
	}

	private static void scaleDashArray(float scale, float[] array, boolean isOutsetStroke) {
		// A scale above 1 acts as 1. In PDF, even entries are dash lengths and odd ones gaps, so
		// with outset and scale 2, [3, 1] becomes [2, 2].
		scale = MathHelper.minimum(scale, 1);

		for (int i = 0; i < array.length; ++i) {
			// Для внешней обводки нечётные элементы удлиняются на 1, чётные укорачиваются на 1.
			if (Utils.isOdd(i)) {
				array[i] = (!isOutsetStroke ? array[i] : (array[i] + 1)) * scale;
			} else {
				array[i] = (!isOutsetStroke ? array[i] : array[i] - 1) * scale;
			}
		}
	}

	/**
	 * Копирует настройки текущей кисти в поток.
	 *
	 * @param brush
	 *            Кисть данных.
	 */
	public void setBrush(IBrush brush, boolean isStroking) {
		// Type 0 is treated as a solid color; any other type is resolved to a pattern resource and
		// set with SCN when stroking or scn when filling.
		switch (brush.getType()) {
		case 0:
			setSolidBrush((ISolidBrush) brush, isStroking);
			return;
		default:

			BrushPattern brushPattern = resources.getBrushPattern(brush);
			context.getResources().createExtGState().getFillAlpha();
			context.getResources().writeColorSpace(ColorSpace2.getPattern(), isStroking);
			writer.writeOperatorLine("/{0} {1}", brushPattern.getResourceName(), isStroking ? "SCN" : "scn");
			break;
		}
	}

	private void setSolidBrush(ISolidBrush brush, boolean isStroking) {
		Color2 color = Color2.fromDrawingColor(brush.getColor().toDrawingColor());
		// Under PDF/A, a color whose alpha, masked to 0–255, is below 255 is blended with opaque
		// white.
		if (context.isPdfA() && (brush.getColor().getAlpha() & 0xFF) < 255) {
			color = Color2.blend(color, new Color2(255, 255, 255, 255));
		}

		context.getResources().setColor(color.toDrawingColor().toArgb(), isStroking);
	}

	/**
	 * Рисует данные изображения в прямоугольной области {@code srcRect}.
	 * 
	 * @param image
	 *            Данные изображения.
	 * @param srcRect
	 *            Область, куда нужно нарисовать.
	 * @param shouldFlipY
	 *            Изображение будет перевернутым, если {@code true}
	 */
	public void drawImage(byte[] image, Rectangle2 srcRect, boolean shouldFlipY) {
		// The matrix maps the unit square onto srcRect; flipping negates the height and moves the
		// origin to the top edge, so rect (10, 20, 100, 50) gives [100 0 0 -50 10 70].
		Matrix2 matrix;
		if (shouldFlipY) {
			matrix = new Matrix2(srcRect.getWidth(), 0, 0, -srcRect.getHeight(), srcRect.getX(),
					srcRect.getY() + srcRect.getHeight());
		} else {
			matrix = new Matrix2(srcRect.getWidth(), 0, 0, srcRect.getHeight(), srcRect.getX(), srcRect.getY());
		}

		// cm stays in effect for later operators unless the caller saves and restores graphics
		// state around this call.
		writer.writeMatrixOperator(matrix, "cm");
		ImageObject imageObj = resources.getImage(image);

		writer.writeOperatorLine("/{0} Do", imageObj.getResourceName());
	}
}
