/*
 * Turns SVG-style transform attribute text into a TransformMatrix, and computes the matrices that
 * fit a viewBox or viewport to a target size under a preserveAspectRatio-style alignment.
 * parseTransformList splits the string into named entries with float arguments, converting
 * translate and matrix offsets through the LengthConverter given at construction. parseTransform
 * folds those entries into one matrix, and applyTransform hands that matrix to a path, figure or
 * text node. TRANSFORM_NAMES is shared by both halves: its positions 0 to 14 are the case labels
 * in every switch here, so its order must not change.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.c.a.i.internal.archive.MatrixUtils;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.GraphicsState;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.SvgElement;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class TransformParser
{
	
	static final String ALIGN_XMAX_YMAX = "xMaxYMax";
	
	static final String ALIGN_XMAX_YMID = "xMaxYMid";
	
	static final String ALIGN_XMAX_YMIN = "xMaxYMin";
	
	static final String ALIGN_XMID_YMAX = "xMidYMax";
	
	static final String ALIGN_XMID_YMID = "xMidYMid";
	
	static final String ALIGN_XMID_YMIN = "xMidYMin";
	
	static final String ALIGN_XMIN_YMAX = "xMinYMax";
	
	static final String ALIGN_XMIN_YMID = "xMinYMid";
	
	static final String ALIGN_XMIN_YMIN = "xMinYMin";
	
	static final String ALIGN_NONE = "none";
	
	/**
	 * Converts length strings to pixels for translate offsets, the centre of a three-argument
	 * rotate and the last two matrix values; scale, shear, skew and angles never pass through it.
	 */
	private final LengthConverter context;
	
	private static final String TRANSLATE_NAME = "translate";
	
	private static final String MATRIX_NAME = "matrix";
	
	private static final String ROTATE_NAME = "rotate";
	
	// transform names first, then the aspect ratio alignments
	private static final StringIndex TRANSFORM_NAMES = new StringIndex(
			ROTATE_NAME, TRANSLATE_NAME,
			"scale", "shear", "skew", MATRIX_NAME, ALIGN_XMIN_YMIN, ALIGN_XMIN_YMID, ALIGN_XMIN_YMAX,
			ALIGN_XMID_YMIN, ALIGN_XMID_YMID,
			ALIGN_XMID_YMAX, ALIGN_XMAX_YMIN, ALIGN_XMAX_YMID, ALIGN_XMAX_YMAX);
	
	TransformParser(LengthConverter context)
	{
		this.context = context;
	}
	
	/**
	 * Writes the parsed value into outValues and reports success, so callers pass a one-element
	 * array as an out parameter.
	 */
	static boolean tryParseFloats(String string, float[] outValues)
	{
		return NumberParser.tryParse(string, 164,
				InvokeContext
						.getInvariantCulture(), outValues);
	}
	
	static float parseFloatOrDefault(String value, float defaultFloat)
	{
		float[] buf = new float[] { 0 };
		// Text that does not parse yields defaultFloat, e.g. parseFloatOrDefault("x", 1) returns
		// 1.
		return tryParseFloats(value, buf) ? buf[0] : defaultFloat;
	}
	
	static float parseFloat(String value)
	{
		// Unparsable text reads as 0.
		return parseFloatOrDefault(value, 0);
	}
	
	void applyTransform(SvgElement node, Node2 graphicsNode, GraphicsState renderState)
	{
		Matrix2 matrix = MatrixUtils
				.toMatrix2(parseTransform(node.getAttributes().getItem("transform").toString(), renderState));
		// Node types other than these three receive nothing.
		if (graphicsNode instanceof GraphicsPath)
			((GraphicsPath) graphicsNode).transform(matrix);
		else if (graphicsNode instanceof Figure)
			((Figure) graphicsNode).render(matrix);
		else if (graphicsNode instanceof TextItem) ((TextItem) graphicsNode).setOutline(matrix);
	}
	
	public TransformMatrix parseTransform(String transform, GraphicsState renderState)
	{
		// Any RuntimeException from splitting, number parsing or a short argument array, e.g.
		// matrix(1 0 0), turns the whole attribute into the identity instead of stopping at the
		// bad entry.
		try
		{
			TransformMatrix result = new TransformMatrix();
			IndexedCollection<TransformEntry> transformList = parseTransformList(transform, renderState);
			for (int i = 0; i < transformList.size(); i++)
			{
				TransformEntry entry = transformList.get(i);
				String transformName = entry.name;
				
				float[] args = entry.args;
				// Indexes 0 to 5 are rotate, translate, scale, shear, skew and matrix; a name the
				// index lacks (-1) is skipped, and an alignment name (6 and up) matches no case
				// and is also ignored.
				switch (TRANSFORM_NAMES.indexOf(transformName))
				{
					case -1:
						continue;
					case 0:
						// Only args[0] is used, although a one- or two-argument rotate still
						// stores two slots.
						result.rotate(args[(0)]);
						break;
					case 2:
						result.scale(args[(0)], args[(1)]);
						break;
					case 1:
						result.translate(args[(0)], args[(1)]);
						break;
					case 3:
						// shear takes its factors as given, while skew below converts degrees.
						result.shear(args[0], args[1]);
						break;
					
					case 4:
						// Degrees to radians, then the tangent: skewX(45) arrives as {45, 0} and
						// becomes shear(1, 0).
						result.shear((float) MathHelper.tan(args[0] / 180.0 * Math.PI),
								(float) MathHelper.tan(args[1] / 180.0 * Math.PI));
						break;
					case 5:
						// Arguments arrive in a b c d e f order as stored by parseTransformList.
						result.multiply(new TransformMatrix(args[0], args[1], args[2], args[3], args[4], args[5]));
						break;
				}
				
			}
			return result;
		}
		catch (RuntimeException ex)
		{
			
			return new TransformMatrix();
		}
	}
	
	IndexedCollection<TransformEntry> parseTransformList(String transform, GraphicsState renderState)
	{
		IndexedCollection<TransformEntry> transforms = new IndexedCollection<TransformEntry>();
		
		// Splitting on the transform names drops them, leaving pieces like "(10, 20) " whose name
		// must be recovered from the original string; skew also matches the front of skewX and
		// skewY.
		String[] transformCommands = StringHelper.split(
				transform,
				new String[] { ROTATE_NAME, TRANSLATE_NAME, "scale", "shear", "skew", MATRIX_NAME }, 1);
		int count = 0;
		
		int p0 = 0;
		int searchFrom = 0;
		for (String prf : transformCommands)
		{
			
			// Whitespace between transforms carries no arguments.
			if (StringHelper.trim(prf).length() == 0) continue;
			
			// walk back from the arguments to the start of the transform name
			int p1 = transform.indexOf(prf, searchFrom);
			// Moving searchFrom past each found piece keeps identical argument text, as in
			// scale(2) scale(2), from matching the first occurrence twice.
			searchFrom = p1 + prf.length();
			// Walks left from the piece until a separator or index 0, so p0 lands on the character
			// just before the name or on the start of the string.
			for (int k = p1; k >= 0; k--)
			{
				p0 = k;
				if (transform.charAt(k) == ' ' || transform.charAt(k) == ',' || transform.charAt(k) == ')')
				
				{
					break;
				}
			}
			
			// Example: in "translate(5) rotate(30)" the piece "(30)" follows a space, so the
			// substring from that space to the piece is " rotate", trimmed to "rotate".
			String transformName = StringHelper
					.replace(
							StringHelper
									.replace(StringHelper
											.trim(StringHelper
													.substring(transform, p0, p1
															- p0)),
											"(",
											StringHelper.EMPTY),
							")", StringHelper.EMPTY);
			String sArgs = StringHelper
					.trim(StringHelper
							.replace(
									StringHelper
											.replace(
													prf, "(", StringHelper.EMPTY),
									")", StringHelper.EMPTY));
			// skewX and skewY leave their axis letter at the start of the piece.
			char skewAxis = 0;
			if ("skew".equals(transformName) && (sArgs.startsWith("X") || sArgs.startsWith("Y")))
			{
				skewAxis = sArgs.charAt(0);
				sArgs = StringHelper.trim(sArgs.substring(1));
			}
			
			// translate and matrix offsets may carry units, so they go through the
			// LengthConverter; every other transform's numbers are plain floats.
			boolean useFloat = (!TRANSLATE_NAME.equals(transformName) && !MATRIX_NAME.equals(transformName));
			String[] args = StringHelper.split(sArgs,
					new String[] { ",", " " }, 1);
			// One or two arguments make a two-slot entry; with more, only rotate with exactly
			// three or matrix add entries, and other names add nothing.
			if (args.length <= 2)
			{
				float p = useFloat ? parseFloat(args[0]) : context.toPixels(args[0], StringHelper.EMPTY, null);
				// A missing second argument is 0 for translate and skew and a copy of the first otherwise,
				// so scale(2) becomes (2, 2).
				float q = args.length > 1 ? (useFloat ? parseFloat(args[1]) : context.toPixels(args[1], StringHelper.EMPTY, null))
						: (transformName.equals(TRANSLATE_NAME) || transformName.equals("skew") ? 0 : p);
				// skewX shears along x only and skewY along y only.
				if (skewAxis == 'Y')
				{
					// skewY(30) gives {0, 30}, so shear's y factor gets the angle.
					q = p;
					p = 0;
				}
				transforms.insert(count++, new TransformEntry(transformName, new float[] { p, q }));
			}
			else if (args.length == 3 && ROTATE_NAME.equals(transformName))
			{
				// rotation around a point: move there, rotate, move back
				transforms.insert(count++,
						new TransformEntry(TRANSLATE_NAME, new float[] { context.toPixels(
								args[1], StringHelper.EMPTY, null), context.toPixels(
										args[2], StringHelper.EMPTY, null) }));
				transforms.insert(count++, new TransformEntry(ROTATE_NAME, new float[] { parseFloat(args[0]) }));
				transforms.insert(count++,
						new TransformEntry(TRANSLATE_NAME, new float[] { -context.toPixels(args[1], StringHelper.EMPTY, null),
								-context.toPixels(args[2], StringHelper.EMPTY, null) }));
			}
			else if (MATRIX_NAME.equals(transformName))
			{
				// An unparsable a or d falls back to 1 rather than 0, keeping that axis unscaled.
				transforms.insert(count++, new TransformEntry(MATRIX_NAME, new float[] {
						parseFloatOrDefault(args[0], 1), parseFloat(args[1]), parseFloat(args[2]),
						parseFloatOrDefault(args[3], 1), context.toPixels(args[4], StringHelper.EMPTY, null),
						context.toPixels(args[5], StringHelper.EMPTY, null) }));
			}
		}
		return transforms;
	}
	
	/**
	 * viewBox holds x, y, width and height; vpr and r compare the content and target aspect ratios
	 * to decide which axis fixes the uniform scale.
	 */
	static Matrix2 computeViewBoxTransform(float[] viewBox, float width, float height, String aspectRatio)
	{
		Matrix2 result = new Matrix2();
		float vpr = viewBox[2] / viewBox[3];
		float r = width / height;
		if (ALIGN_NONE.equals(aspectRatio))
		{
			// none stretches each axis separately; a zero size gives infinite or NaN factors
			// rather than an exception.
			result.scale(width / viewBox[2], height / viewBox[3]);
			result.translate(-viewBox[0], -viewBox[1]);
		}
		else if (vpr < r)
		{
			// The target is relatively wider, so height sets the scale and the x alignment places
			// the leftover width.
			float s = height / viewBox[3];
			result.scale(s, s);
			
			// 6 to 8 are xMin and 9 to 11 xMid; xMax and any other index take the default, full
			// right alignment.
			switch (TRANSFORM_NAMES.indexOf(aspectRatio))
			{
				case 6:
				case 7:
				case 8:
					result.translate(-viewBox[0], -viewBox[1]);
					break;
				case 9:
				case 10:
				case 11:
					// Example: viewBox 0 0 100 100 into 200 by 100 gives vpr 1 < r 2, s = 1, and
					// an x shift of -(100 - 200)/2 = 50.
					result.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height) / 2,
							-viewBox[1]);
					break;
				default:
					
					result.translate(-viewBox[0] - (viewBox[2] - width * viewBox[3] / height),
							-viewBox[1]);
					break;
			}
		}
		else
		{
			// Width sets the scale here, including equal ratios, where the offsets below come to
			// 0.
			float s = width / viewBox[2];
			result.scale(s, s);
			
			// Here the y part decides: 6, 9 and 12 are YMin, 7, 10 and 13 YMid, and YMax or any
			// other index take the default bottom alignment.
			switch (TRANSFORM_NAMES.indexOf(aspectRatio))
			{
				case 6:
				case 9:
				case 12:
					result.translate(-viewBox[0], -viewBox[1]);
					break;
				case 7:
				case 10:
				case 13:
					result.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - height * viewBox[2] / width) / 2);
					break;
				default:
					
					result.translate(-viewBox[0], -viewBox[1] - (viewBox[3] - height * viewBox[2] / width));
					break;
			}
		}
		return result;
	}
	
	/**
	 * Squeezes one axis of the viewport about its own origin: translate to the origin, scale,
	 * offset by alignment, translate back.
	 */
	public static Matrix2 computeViewportTransform(float width, float height, RectF viewPort, String align)
	{
		Matrix2 result = new Matrix2();
		float r0 = width / height;
		float r1 = viewPort.getWidth() / viewPort.getHeight();
		
		// none returns the identity without even the origin translation.
		if (ALIGN_NONE.equals(align)) return result;
		
		result.translate(-viewPort.getX(), -viewPort.getY(), 1);
		
		if (r0 < r1)
		{
			// Example: 100 by 100 (r0 = 1) into a 200 by 100 viewport (r1 = 2) halves x, and xMid
			// then adds (200 - 100)/2 = 50.
			result.scale(r0 / r1, 1, 1);
			
			// These switches have no default, so an unrecognised alignment leaves the area at the
			// viewport's left or top edge, where computeViewBoxTransform would align to the far
			// edge.
			switch (TRANSFORM_NAMES.indexOf(align))
			{
				case 6:
				case 7:
				case 8:
					break;
				case 9:
				case 10:
				case 11:
					result.translate((viewPort.getWidth() - r0 * viewPort.getHeight())
							/ 2, 0, 1);
					break;
				case 12:
				case 13:
				case 14:
					result.translate(viewPort.getWidth() - r0 * viewPort.getHeight(), 0, 1);
					break;
			}
			
		}
		else
		{
			result.scale(1, r1 / r0, 1);
			
			switch (TRANSFORM_NAMES.indexOf(align))
			{
				case 6:
				case 9:
				case 12:
					break;
				case 7:
				case 10:
				case 13:
					result.translate(0, (viewPort.getHeight() - viewPort.getWidth() / r0) / 2, 1);
					break;
				case 8:
				case 11:
				case 14:
					result.translate(0, viewPort.getHeight() - viewPort.getWidth() / r0, 1);
					break;
			}
			
		}
		result.translate(viewPort.getX(), viewPort.getY(), 1);
		return result;
	}
	
}
