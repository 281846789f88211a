package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TransformConverter;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.svg.element.SvgElement;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Parses SVG transform attributes into {@link AffineMatrix} objects.
 */
public class TransformParser {
	private LengthResolver lengthResolver;

	/**
	 * Parses with the invariant culture, so '.' is always the decimal separator.
	 */
	static boolean tryParseFloat(String source, float[] result) {
		return FloatUtils.tryParseFloat(source, 164, Binder.getInvariantCulture(), result);
	}

	/**
	 * Returns defaultValue whenever the text does not parse; parseFloat uses 0.
	 */
	static float parseFloatOr(String s, float defaultValue) {
		float result = 0f;
		float[] resultHolder = new float[] { result };
		boolean isFloat = tryParseFloat(s, resultHolder);
		result = resultHolder[0];
		return isFloat ? result : defaultValue;
	}

	static float parseFloat(String s) {
		return parseFloatOr(s, 0f);
	}

	TransformParser(LengthResolver lengthResolver) {
		this.lengthResolver = lengthResolver;
	}

	/**
	 * Graphics paths and subpaths have their geometry transformed, and text elements get the
	 * matrix set. Any other element type is left unchanged.
	 */
	final void applyTransform(final SvgElement element, final Element2 path, FloatDimension dimension) {
		String value = element.getAttributes().get("transform").toString();
		AffineMatrix matrix = parseTransform(value, dimension.copy());
		final Matrix2 realMatrix = TransformConverter.fromTransformMatrix(matrix);

		if (TypeHelper.isInstance(path, GraphicsPath.class)) {
			((GraphicsPath) path).transform(realMatrix);
		} else if (TypeHelper.isInstance(path, Subpath.class)) {
			((Subpath) path).transform(realMatrix);
		} else if (TypeHelper.isInstance(path, TextElement3.class)) {
			((TextElement3) path).setMatrix(realMatrix);
		}
	}

	/**
	 * Get the transformation formed by parsing SVG transform commands
	 * 
	 * @param value The string representing the transformation command
	 * @return An {@link AffineMatrix}
	 */
	final AffineMatrix parseTransform(String value, FloatDimension dim) {
		// Any runtime failure while tokenizing or applying discards every step and returns a fresh
		// AffineMatrix.
		try {
			AffineMatrix result = new AffineMatrix();

			IntKeyedMap<TransformToken> tokens = tokenizeTransform(value, dim.copy());

			// Tokens are stored under increasing indexes, so they are applied in the order they
			// appear in the attribute.
			for (int i = 0; i < tokens.count(); i++) {
				TransformToken pair = tokens.get(i);
				String type = pair.name;
				float[] args = pair.values;

				// Case numbers are positions in transformNames, so rotate is 0 and translate is 1.
				switch (transformNames.indexOf(type)) {
				case 1: // translate
					result.translate6(args[0], args[1]);
					break;
				case 0: // rotate
					result.rotate3(args[0]);
					break;
				case 2: // scale
					result.scale(args[0], args[1]);
					break;
				case 3: // shear
					result.shear2(args[0], args[1]);
					break;
				case 4: // skew
					// Angles are in degrees and are turned into radians before the tangent.
					// skew(45, 0) shears by (1, 0).
					result.shear2(
							(float) MathOps.tan((args[0] / 180f * Math.PI)),
							(float) MathOps.tan((args[1] / 180f * Math.PI)));
					break;
				case 5: // matrix
					result.append(new AffineMatrix(args[0], args[1], args[2], args[3], args[4], args[5]));
					break;
				}
			}

			return result;
		} catch (RuntimeException e) {
			return new AffineMatrix();
		}
	}

	/**
	 * Create a list of tokens from the string containing the commands
	 *
	 * @param value
	 * @return A list of pairs ("command", [float] {values})
	 */
	final IntKeyedMap<TransformToken> tokenizeTransform(String value, FloatDimension dim) {
		// The text is split at command names, so each piece holds one argument list. The name is
		// recovered by scanning back from the piece's position to the previous space, comma or
		// ')'. For "translate(10,20) rotate(45)", the piece "(45)" starts at 23, and the scan
		// stops at the space at 16, giving "rotate".
		int index = 0;
		int searchFrom = 0;

		IntKeyedMap<TransformToken> tokens = new IntKeyedMap<TransformToken>();

		String[] tokenStrings = Strings.split(value, new String[] {
				"rotate",
				"translate",
				"scale",
				"shear",
				"skew",
				"matrix" }, 1);

		for (int i = 0; i < tokenStrings.length; i++) {
			String token = tokenStrings[i];
			// Blank pieces are skipped, such as the empty piece before the first command name.
			if (Strings.trim(token).length() == 0) {
				continue;
			}
			int end = value.indexOf(token, searchFrom); // position of the end
			searchFrom = end + token.length();
			int start = end;

			for (int j = end; j >= 0; j--) {
				start = j;
				if (value.charAt(j) == ' ' ||
						value.charAt(j) == ',' ||
						value.charAt(j) == ')') {
					break;
				}
			}

			String command = Strings.replace(
					Strings.replace(
							Strings.trim(
									Strings.substring(value, start, end - start)),
							"(", Strings.EMPTY),
					")", Strings.EMPTY);

			String valueString = Strings.trim(
					Strings.replace(Strings.replace(token,
							"(", Strings.EMPTY),
							")", Strings.EMPTY));

			// skewX and skewY leave their axis letter at the start of the piece.
			char skewAxis = 0;
			if ("skew".equals(command) && (valueString.startsWith("X") || valueString.startsWith("Y"))) {
				skewAxis = valueString.charAt(0);
				valueString = Strings.trim(valueString.substring(1));
			}

			// translate values go through the length resolver, so units such as "10px" are
			// accepted. The other commands take plain numbers.
			boolean isNumeric = !"translate".equals(command) &&
					!"matrix".equals(command);

			String[] valueStrings = Strings.split(valueString, new String[] { ", ", " ", "," }, 1);

			// A single value is repeated for the second argument, except for translate and skew,
			// which get 0. So "scale(2)" gives (2, 2) and "translate(5)" gives (5, 0).
			if (valueStrings.length <= 2) {
				float value0 = isNumeric ? parseFloat(valueStrings[0]) : lengthResolver.toPixels(valueStrings[0],
						Strings.EMPTY, null);

				float value1 = 0;
				if (valueStrings.length > 1) {
					value1 = isNumeric ? parseFloat(valueStrings[1]) : lengthResolver.toPixels(valueStrings[1],
							Strings.EMPTY, null);
				} else {
					value1 = "translate".equals(command) || "skew".equals(command) ? 0 : value0;
				}

				// skewX shears along x only and skewY along y only.
				if (skewAxis == 'Y') {
					value1 = value0;
					value0 = 0;
				}

				tokens.insert(index++, new TransformToken(command, new float[] {
						value0, value1
				}));
			} else if (valueStrings.length == 3 && "rotate".equals(command)) {
				// rotate(a, x, y) is expanded to: translate(x,y) rotate(a) translate(-x,-y)
				tokens.insert(index++, new TransformToken("translate", new float[] {
						lengthResolver.toPixels(valueStrings[1], Strings.EMPTY, null),
						lengthResolver.toPixels(valueStrings[2], Strings.EMPTY, null)
				}));

				tokens.insert(index++, new TransformToken("rotate", new float[] {
						parseFloat(valueStrings[0])
				}));

				tokens.insert(index++, new TransformToken("translate", new float[] {
						-lengthResolver.toPixels(valueStrings[1], Strings.EMPTY, null),
						-lengthResolver.toPixels(valueStrings[2], Strings.EMPTY, null)
				}));
			} else if ("matrix".equals(command)) {
				// values = [a, b, c, d, e, f]
				tokens.insert(index++, new TransformToken("matrix", new float[] {
						parseFloatOr(valueStrings[0], 1),
						parseFloat(valueStrings[1]),
						parseFloat(valueStrings[2]),
						parseFloatOr(valueStrings[3], 1),
						lengthResolver.toPixels(valueStrings[4], Strings.EMPTY, null),
						lengthResolver.toPixels(valueStrings[5], Strings.EMPTY, null)
				}));
			}
		}

		return tokens;
	}

	/**
	 * Get the matrix for a viewBox with the given viewport size and
	 * preserveAspectRatio value.
	 *
	 * @param viewBox the viewBox [x, y, w, h].
	 * @param width   the width of the viewport.
	 * @param height  the height of the viewport.
	 * @param align   the preserveAspectRatio alignment.
	 * @return the transformation matrix.
	 */
	final Matrix2 viewBoxTransform(float[] viewBox, float width, float height, String align) {
		// viewBox[2], viewBox[3] and height are divisors. "none" scales each axis separately.
		// Otherwise the uniform scale follows the tighter axis, and the offset is in viewBox
		// units. For viewBox [0,0,100,50] in a 400×100 viewport, the scale is 2 and xMid shifts by
		// +50 units, which is 100 px, centring the 200 px content.
		Matrix2 m = new Matrix2();

		float viewBoxAspectRatio = viewBox[2] / viewBox[3];
		float viewPortAspectRatio = width / height;

		if ("none".equals(align)) {
			m.scale(width / viewBox[2], height / viewBox[3]);
			m.translate(-viewBox[0], -viewBox[1]);
		} else if (viewBoxAspectRatio < viewPortAspectRatio) {
			m.scale(height / viewBox[3], height / viewBox[3]);
			// The viewport is relatively wider here, so only the x part of align matters. Any
			// value not listed, including xMax*, takes the default branch.
			switch (transformNames.indexOf(align)) {
			case 6: // xMinYMin
			case 7: // xMinYMid
			case 8: // xMinYMax
				m.translate(-viewBox[0], -viewBox[1]);
				break;
			case 9: // xMidYMin
			case 10: // xMidYMid
			case 11: // xMidYMax
				m.translate(
						-viewBox[0] - (viewBox[2] - viewBox[3] * width / height) / 2f,
						-viewBox[1]);
				break;
			default: // xMax*
				m.translate(
						-viewBox[0] - (viewBox[2] - viewBox[3] * width / height),
						-viewBox[1]);
				break;
			}
		} else {
			m.scale(width / viewBox[2], width / viewBox[2]);
			// The viewport is relatively taller here, so only the y part of align matters. Any
			// value not listed, including *YMax, takes the default branch.
			switch (transformNames.indexOf(align)) {
			case 6: // xMinYMin
			case 9: // xMidYMin
			case 12: // xMaxYMin
				m.translate(-viewBox[0], -viewBox[1]);
				break;
			case 7: // xMinYMid
			case 10: // xMidYMid
			case 13: // xMaxYMid
				m.translate(
						-viewBox[0],
						-viewBox[1] - (viewBox[3] - viewBox[2] * height / width) / 2f);
				break;
			default: // *YMax
				m.translate(
						-viewBox[0],
						-viewBox[1] - (viewBox[3] - viewBox[2] * height / width));
				break;
			}
		}

		return m;
	}

	/**
	 * Apply the effects of the preserveAspectRatio attribute.
	 *
	 * @param width  width of viewBox
	 * @param height height of viewBox
	 * @param rect   the target rectangle.
	 * @param align  the preserveAspectRatio alignment.
	 * @return the Matrix2 that scales the viewBox into the rectangle.
	 */
	final Matrix2 aspectRatioTransform(float width, float height, FloatRectangle rect, String align) {
		// "none" returns an untouched Matrix2. Otherwise the rect is moved to the origin, one axis
		// is squeezed, the align offset is added, and the rect is moved back. Every step is
		// appended, so they apply in the order written. For a 100×100 view in a 200×100 rect, the
		// scale is (0.5, 1) and xMid offsets by 50.
		Matrix2 m = new Matrix2();

		// aspect ratios
		float viewAR = width / height;
		float rectAR = rect.getWidth() / rect.getHeight();

		if ("none".equals(align)) {
			return m;
		}

		// align
		m.translate(-rect.getX(), -rect.getY(), MatrixOrder.Append);

		if (viewAR < rectAR) {
			// scale
			m.scale(viewAR / rectAR, 1, MatrixOrder.Append);

			// xMin* values have no case, so they get no horizontal offset.
			switch (transformNames.indexOf(align)) {
			case 9: // xMidYMin
			case 10: // xMidYMid
			case 11: // xMidYMax
				m.translate((rect.getWidth() - viewAR * rect.getHeight()) / 2, 0,
						MatrixOrder.Append);
				break;
			case 12: // xMaxYMin
			case 13: // xMaxYMid
			case 14: // xMaxYMax
				m.translate(rect.getWidth() - viewAR * rect.getHeight(), 0,
						MatrixOrder.Append);
				break;
			}
		} else {
			// scale
			m.scale(1, rectAR / viewAR, MatrixOrder.Append);

			// *YMin values have no case, so they get no vertical offset.
			switch (transformNames.indexOf(align)) {
			case 7: // xMinYMid
			case 10: // xMidYMid
			case 13: // xMaxYMid
				m.translate(0, (rect.getHeight() - rect.getWidth() / viewAR) / 2,
						MatrixOrder.Append);
				break;
			case 8: // xMinYMax
			case 11: // xMidYMax
			case 14: // xMaxYMax
				m.translate(0, rect.getHeight() - rect.getWidth() / viewAR,
						MatrixOrder.Append);
				break;
			}
		}

		// align
		m.translate(rect.getX(), rect.getY(), MatrixOrder.Append);

		return m;
	}

	/**
	 * Positions are the case labels used above: 0–5 are transform commands and 6–14 are
	 * alignments. Reordering changes every switch.
	 */
	private static final StringIndexMap transformNames = new StringIndexMap(
		"rotate",
		"translate",
		"scale",
		"shear",
		"skew",
		"matrix",
		"xMinYMin",
		"xMinYMid",
		"xMinYMax",
		"xMidYMin",
		"xMidYMid",
		"xMidYMax",
		"xMaxYMin",
		"xMaxYMid",
		"xMaxYMax"
	); // 15 elements
}
